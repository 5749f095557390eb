// Stand-in for the Umeng social SDK (a sign-in service, not rebuilt): only the members that are called.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static boolean IsToastTip = true;
    /** Shown while the platform's app is asked. */
    public static Dialog dialog;
}
