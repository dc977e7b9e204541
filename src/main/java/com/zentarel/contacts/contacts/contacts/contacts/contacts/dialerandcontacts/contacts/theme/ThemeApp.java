/*
 * Model of one theme, built either from a JSON string with name, packageName, pathImage, newTheme
 * and hotTheme keys, or from explicit values. isInstal and isUsing do not return the stored instal
 * flag; they check files under Const.FOLDER_THEME and the shared preferences each time they are
 * called, and ThemeAdapter calls them on every bind and click.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.theme;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.App;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.Const;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeApp {
    private String data;
    private String name, packageName, pathImage;
    private boolean newTheme, hotTheme;
    private boolean instal = false, using = false;
    private final String
            NAME = "name",
            PACKAGE_NAME = "packageName",
            PATH_IMAGE = "pathImage",
            NEW_THEME = "newTheme",
            HOT_THEME = "hotTheme",
            INSTAL = "instal";

    public ThemeApp() {
    }

    /**
     * The JSON is parsed once per key; a missing key or bad JSON yields "", so the boolean flags
     * come out false.
     */
    public ThemeApp(String data) {
        this.data = data;
        name = getData(data, NAME);
        packageName = getData(data, PACKAGE_NAME);
        pathImage = getData(data, PATH_IMAGE);
        newTheme = Boolean.parseBoolean(getData(data, NEW_THEME));
        hotTheme = Boolean.parseBoolean(getData(data, HOT_THEME));
        instal = false;
        // Replaces one host name in pathImage with another and keeps the rest of the URL.
        if (pathImage.contains("www.dropbox.com")) {
            pathImage = pathImage.replace("www.dropbox.com", "dl.dropboxusercontent.com");
        }
    }

    /**
     * Values given directly; instal is set true.
     */
    public ThemeApp(String name, String packageName, String pathImage, boolean newTheme, boolean hotTheme) {
        this.name = name;
        this.packageName = packageName;
        this.pathImage = pathImage;
        this.newTheme = newTheme;
        this.hotTheme = hotTheme;
        this.instal = true;
    }

    /**
     * Returns the string value for key, or "" when parsing fails or the key is absent.
     */
    private String getData(String data, String key) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            return jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isNewTheme() {
        return newTheme;
    }

    public void setNewTheme(boolean newTheme) {
        this.newTheme = newTheme;
    }

    public boolean isHotTheme() {
        return hotTheme;
    }

    public void setHotTheme(boolean hotTheme) {
        this.hotTheme = hotTheme;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPathImage() {
        return pathImage;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

    /**
     * "DEFAULT" counts as installed without checking files. Otherwise both
     * FOLDER_THEME/packageName and FOLDER_THEME/packageName/name/icon/icon_theme.png must exist:
     * for package p and name Blue that is FOLDER_THEME/p/Blue/icon/icon_theme.png.
     */
    public boolean isInstal() {
        if (!name.equals("DEFAULT")) {
            boolean checkPackage = checkInstalFile(Const.FOLDER_THEME + File.separator + packageName);
            boolean checkName = checkInstalFile(Const.FOLDER_THEME + File.separator + packageName + File.separator + name + "/icon/icon_theme.png");
            return (checkPackage && checkName) ? true : false;
        } else {
            return true;
        }
    }

    public void setInstal(boolean instal) {
        this.instal = instal;
    }

    private boolean checkInstalFile(String path) {
        File f = new File(path);
        return f.exists();
    }

    /**
     * Using means USE_THEME is true and PATH_THEME (package/name) contains this packageName, or
     * the flag set by setUsing (the default theme while no theme is in use). Preferences are read
     * on each call.
     */
    public boolean isUsing() {
        if (UtilShareFrefence.getInstance(App.getInstance()).getBoolen("USE_THEME", false)) {
            String key = UtilShareFrefence.getInstance(App.getInstance()).getString("PATH_THEME", "");
            if (key.contains(packageName)) return true;
        }
        return using;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }
}
