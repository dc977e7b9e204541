// Stand-in for the maker's SDK class com.runstronger.build.Wallpaper (not served); its purpose is
// not visible from the app, so Init does nothing.
package com.runstronger.build;

import android.content.Context;

public class Wallpaper {

    public static void Init(Context context) {
    }
}
