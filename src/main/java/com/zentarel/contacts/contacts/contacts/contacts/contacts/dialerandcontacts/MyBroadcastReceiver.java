/*
 * Keeps the stored theme choice in step with theme folders on disk. On a theme-change broadcast it
 * writes the theme path and its icon path to shared preferences, but only after the folder built
 * from the extra resolves under Const.FOLDER_THEME. On a package removal that is not a
 * replacement, it clears the stored choice when that choice names the package, then deletes the
 * package's folder on a background task. Both branches pass paths built from broadcast data
 * through isInsideThemeFolder before using them.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.Const;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import java.io.File;
import java.io.IOException;

/**
 * Handles three actions: a theme-change broadcast, package removal (not a replacement), and boot
 * completion, which currently does nothing.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    private UtilShareFrefence utilShareFrefence;

    private String ACTION_CHANGE_THEME = "com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.CHANGE_THEME";
    private String ACTION_REMOVE_THEME = "android.intent.action.PACKAGE_REMOVED";

    @Override
    public void onReceive(Context context, Intent intent) {

        utilShareFrefence = UtilShareFrefence.getInstance(context);

        if (intent.getAction().equals(ACTION_CHANGE_THEME)) {
            String path = intent.getStringExtra("PATH_THEME");
            if (path == null || path.equals("")) return;
            // The extra is joined to the theme folder and checked in canonical form, so a value
            // whose relative segments lead out of that folder is dropped before anything is
            // stored.
            if (!isInsideThemeFolder(new File(Const.FOLDER_THEME + File.separator + path))) return;
            utilShareFrefence.putBoolean("USE_THEME", true);
            utilShareFrefence.putString("PATH_THEME", intent.getStringExtra("PATH_THEME"));

            // The icon path is derived from the same checked value; for example, path "blue" gives
            // FOLDER_THEME/blue/icon/icon_theme.png.
            String pathIcon = Const.FOLDER_THEME + File.separator + path + File.separator + "icon/" + "icon_theme.png";
            utilShareFrefence.putString("IMAGE_THEME", pathIcon);
        }

        // An update of the theme app is sent as a removal marked as a replacement: it stays installed.
        if (intent.getAction().equals(ACTION_REMOVE_THEME) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // The data URI has the form "package:<name>", so taking everything after the first
            // colon leaves the bare package name, e.g. "package:com.example.theme" gives
            // "com.example.theme".
            String packageName = intent.getData().toString();
            packageName = packageName.substring(packageName.indexOf(":") + 1);


            // The test is a substring match, so any stored theme path that contains the package
            // name anywhere resets the selection.
            String path = utilShareFrefence.getString("PATH_THEME", "");
            if (path != null) {
                if (path.contains(packageName)) {
                    utilShareFrefence.putBoolean("USE_THEME", false);
                    utilShareFrefence.putString("PATH_THEME", "");
                }
            }

            // The folder is removed only when it exists and resolves inside the theme folder; the
            // recursive delete runs in an AsyncTask so it stays off the main thread that onReceive
            // runs on.
            File file = new File(Const.FOLDER_THEME + File.separator + packageName);
            if (file.exists() && isInsideThemeFolder(file)) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... aVoid) {
                        deleteFile(file);
                        return null;
                    }
                }.execute();
            }


        }

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
        }
    }

    /**
     * Both paths are made canonical, so ".." segments and symbolic links are resolved before the
     * prefix test, and an IOException counts as outside.
     */
    private boolean isInsideThemeFolder(File file) {
        try {
            String basePath = new File(Const.FOLDER_THEME).getCanonicalPath();
            // The trailing separator keeps a sibling such as base "/x/t2" from matching base
            // "/x/t"; the base folder itself then fails the test, and only entries below it pass.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes depth first: children go before their directory, because File.delete fails on a
     * non-empty directory. A null child list skips straight to the delete attempt, and every
     * delete result is ignored.
     */
    private void deleteFile(File file) {
        if (file != null) {

            if (file.isDirectory()) {
                String[] children = file.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        deleteFile(new File(file, children[i]));
                    }
                }
                file.delete();
            } else {
                file.delete();
            }

        }
    }


}
