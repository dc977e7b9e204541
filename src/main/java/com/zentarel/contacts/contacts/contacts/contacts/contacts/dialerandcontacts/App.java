/*
 * Holds the application object in a static field, set in onCreateApp, that getInstance returns.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import com.base.scale.ScApp;

public class App extends ScApp {


    private static App app;

    public static App getInstance() {
        return app;
    }

    @Override
    protected void onCreateApp() {
        app = this;
    }
}
