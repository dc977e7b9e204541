/*
 * Application subclass that, at process start, keeps a static reference to itself, installs
 * multidex and, when the stored USE_THEME flag is true and PATH_THEME is non-empty, loads that
 * theme through CreatImage.getInstance. This way the icon map and font are ready before any screen
 * asks for them.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.application;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

public class App extends MultiDexApplication {

    private UtilShareFrefence utilShareFrefence;
    private static App app;

    /**
     * Returns the instance stored in onCreate, so it is null if called before onCreate has run.
     */
    public static App seft() {
        return  app;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        app = this;
        MultiDex.install(this);

        utilShareFrefence = UtilShareFrefence.getInstance(this);

        // The empty-path check keeps CreatImage from being built on the bare ContactAndDialer
        // folder; load failures such as a missing list_icon.xml or malformed XML are only printed,
        // so startup still continues.
        if (utilShareFrefence.getBoolen("USE_THEME", false) == true && !
                utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
