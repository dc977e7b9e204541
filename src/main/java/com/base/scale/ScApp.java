package com.base.scale;

import android.app.Application;

/**
 * Base application: subclasses do their start-up work in onCreateApp, which runs from onCreate.
 */
public abstract class ScApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        onCreateApp();
    }

    protected abstract void onCreateApp();
}
