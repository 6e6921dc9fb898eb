package com.qualaro.robin.kotlin;

import android.util.Log;

/**
 * The app's error reporting. The crash-report service is not part of this app: errors are logged.
 */
public final class MyApplicationKt {
    private static final String TAG = "KShopy";

    private MyApplicationKt() {
    }

    public static void reportException(Exception e, boolean fatal) {
        logException(e, fatal);
    }

    public static void logException(Exception e, boolean fatal) {
        Log.e(TAG, (fatal ? "Fatal: " : "") + e, e);
    }
}
