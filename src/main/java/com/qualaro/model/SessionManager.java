package com.qualaro.model;

import android.content.SharedPreferences;

import com.qualaro.robin.kotlin.MyApplication;

/**
 * The signed-in user is whatever the session store holds. Sign-in itself is not part of this app.
 */
public class SessionManager {
    public static final String PREFS = "session";

    public static class User {
        public String id;
    }

    public static User getCurrentUser() {
        SharedPreferences prefs = MyApplication.appContext.getSharedPreferences(PREFS, 0);
        String id = prefs.getString("user_id", null);
        if (id == null)
            return null;
        User user = new User();
        user.id = id;
        return user;
    }
}
