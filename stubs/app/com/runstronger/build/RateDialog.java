// Stand-in for the maker's SDK class com.runstronger.build.RateDialog (not served): shows nothing
// and never takes the back press.
package com.runstronger.build;

import android.app.Activity;

public class RateDialog {

    public static RateDialog build(Activity activity) {
        return new RateDialog();
    }

    /**
     * True would mean the dialog took the back press; this stand-in shows nothing and answers false.
     */
    public boolean showRateNew(Activity activity) {
        return false;
    }
}
