/*
 * Builds and keeps one shared list of contact themes. The constructor first adds three fixed
 * entries: the app's own default, THEME_IOS and THEME_SS. It then adds one entry for each folder
 * found under FOLDER_THEME, so the folder scan can skip package names already in the list.
 * loadDataFromserver later appends entries parsed from the JSON at LINK_THEME, on the main thread,
 * and reports each new index through a callback. Each bundled entry is marked installed or in use
 * from folder existence and from the USE_THEME and PATH_THEME preferences.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.theme;

import android.os.Handler;
import android.os.Looper;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.App;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.Const;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeContactUtils {
    /**
     * Created on the first getInstance call, so that call does the disk reads and folder creation
     * the constructor performs.
     */
    private static ThemeContactUtils themeContactUtils;
    /**
     * Order is index 0 DEFAULT, 1 THEME_IOS, 2 THEME_SS, then offline folders, then server
     * entries; both adders check package names first, so each package name appears once.
     */
    private List<ThemeApp> themeAppList = new ArrayList<>();

    public static ThemeContactUtils getInstance() {
        if (themeContactUtils == null) {
            themeContactUtils = new ThemeContactUtils();
        }
        return themeContactUtils;
    }

    /**
     * Default entries must be added before the folder scan, because getThemeOffline skips any
     * package name already listed, which keeps bundled theme folders from being added twice.
     */
    public ThemeContactUtils() {
        getThemeDefault();
        getThemeOffline();
    }

    /**
     * Lấy theme default
     */
    private void getThemeDefault() {
        // Uses the app's own package name and an empty icon path; its installed and using flags
        // are set further down, just before THEME_SS is appended.
        ThemeApp themeMaterial = new ThemeApp("DEFAULT", App.getInstance().getPackageName(), "", false, false);
        themeAppList.add(themeMaterial);

        // thêm theme ios
        ThemeApp themeIOS = new ThemeApp("Theme_IOS", Const.THEME_IOS, "", false, true);
        // A bundled theme counts as installed only when a folder named after its package exists
        // directly inside FOLDER_THEME.
        File fIos = new File(Const.FOLDER_THEME + File.separator + themeIOS.getPackageName());
        if (fIos.exists()) {
            themeIOS.setInstal(true);
            // Substring match: a saved PATH_THEME of FOLDER_THEME/<THEME_IOS package>/x marks this
            // theme in use, while the empty default marks none.
            String path = UtilShareFrefence.getInstance(App.getInstance()).getString(Const.PATH_THEME, "");
            if (path.contains(themeIOS.getPackageName())) {
                themeIOS.setUsing(true);
            } else {
                themeIOS.setUsing(false);
            }
        } else {
            themeIOS.setInstal(false);
            themeIOS.setUsing(false);
        }
        themeAppList.add(themeIOS);

        // thêm theme ss
        ThemeApp themeSS = new ThemeApp("Theme_SS", Const.THEME_SS, "", false, true);
        File fSS = new File(Const.FOLDER_THEME + File.separator + themeSS.getPackageName());
        if (fSS.exists()) {
            themeSS.setInstal(true);
            String path = UtilShareFrefence.getInstance(App.getInstance()).getString(Const.PATH_THEME, "");
            if (path.contains(themeSS.getPackageName())) {
                themeSS.setUsing(true);
            } else {
                themeSS.setUsing(false);
            }
        } else {
            themeSS.setInstal(false);
            themeSS.setUsing(false);
        }
        // The default theme is always installed, and it is in use whenever USE_THEME is unset or
        // false.
        themeMaterial.setInstal(true);
        if (!UtilShareFrefence.getInstance(App.getInstance()).getBoolen(Const.USE_THEME, false)) {
            themeMaterial.setUsing(true);
        }
        themeAppList.add(themeSS);
    }

    /**
     * Returns the live list, not a copy; the indices passed to addNewData point into this same
     * list.
     */
    public List<ThemeApp> getThemeAppList() {
        return this.themeAppList;
    }

    private void getThemeOffline() {
        File files = new File(Const.FOLDER_THEME);
        if (!files.exists()) {
            // Creates the theme folder on first run so the later list() call has a directory to
            // read.
            files.mkdirs();
        }
        String[] temp = files.list();
        // list() returns null when the folder can't be read
        if (temp == null) {
            return;
        }
        for (int i = 0; i < temp.length; i++) {
            try {
                String packageName = temp[i];
                // Each child folder name is taken as a package name, and the first entry inside it
                // as the theme name; the icon is then read from
                // <package>/<name>/icon/icon_theme.png. An empty child folder or a plain file
                // makes list() null or index 0 fail; the empty catch then skips only that entry.
                String name = new File(files.toString() + File.separator + packageName).list()[0];
                String pathIcon = files.toString() + File.separator + packageName + File.separator + name + File.separator + "icon/icon_theme.png";
                ThemeApp themeApp = new ThemeApp(name, packageName, pathIcon, false, false);
                // Skips folders whose names match entries already listed, such as the THEME_IOS
                // and THEME_SS folders added by getThemeDefault.
                if (!checkExitTheme(themeApp)) {
                    themeAppList.add(themeApp);
                }
            } catch (Exception ex) {
            }
        }
    }

    private boolean checkExitTheme(ThemeApp themeApp) {
        for (ThemeApp theme : themeAppList) {
            if (theme.getPackageName().equals(themeApp.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public interface IThemeContactUtils {
        void addNewData(int position);
    }

    /**
     * Each server theme with a new package name is appended and reported with its index. Because
     * loadDataJson posts each delivery to the main looper, these callbacks run on the UI thread.
     */
    public void loadDataFromserver(final IThemeContactUtils iThemeContactUtils) {
        loadDataJson(Const.LINK_THEME, new IGetJsonLink() {
            @Override
            public void onResponData(ThemeApp themeApp) {
                if (!checkExitSource(themeApp)) {
                    themeAppList.add(themeApp);
                    // The index of the entry just added; with 5 entries listed before the add, the
                    // callback gets 4.
                    iThemeContactUtils.addNewData(themeAppList.size() - 1);
                }
            }
        });
    }

    private boolean checkExitSource(ThemeApp themeApp) {
        for (int i = 0; i < themeAppList.size(); i++) {
            if (themeApp.getPackageName().equals(themeAppList.get(i).getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public interface IGetJsonLink {
        public void onResponData(ThemeApp themeApp);
    }

    private void loadDataJson(final String link, final IGetJsonLink iGetJsonLink) {
        // Bound to the main looper, so every delivery runs on the UI thread whichever thread
        // called loadDataFromserver.
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Lines are appended without separators, which is harmless for JSON because
                // newlines there are only whitespace.
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL(link);
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    url.openStream()));
                    try {
                        String inputLine;
                        while ((inputLine = in.readLine()) != null)
                            result.append(inputLine);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // After a read error the text may be empty or cut short; the parse below then
                    // throws and is logged, and nothing is delivered.
                    e.printStackTrace();
                }

                try {
                    JSONArray list = new JSONArray(result.toString());
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject js = list.getJSONObject(i);
                        // Each array element is turned into a ThemeApp from its own JSON text on
                        // the worker thread. If element 3 fails, elements 0 to 2 have already been
                        // posted, and the rest are dropped.
                        final ThemeApp themeApp = new ThemeApp(js.toString());

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                iGetJsonLink.onResponData(themeApp);
                            }
                        });
                    }

                } catch (Exception ex) {
                    UtilLog.log("loadDataFromserver: RESULT: " + result.toString());
                    ex.printStackTrace();
                }

            }
        });
        // No reference to the thread is kept, so a fetch can't be cancelled. Two calls fetch
        // twice, but the duplicate check runs at delivery on the main thread, so no package name
        // is added twice.
        thread.start();
    }
}
