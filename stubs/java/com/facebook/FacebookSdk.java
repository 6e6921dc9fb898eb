package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (sign-in and ads are not part of this app): it only hands back the
 * application context that the app gave it at start.
 */
public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
