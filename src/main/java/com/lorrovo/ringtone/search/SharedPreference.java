package com.lorrovo.ringtone.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorrovo.ringtone.model.UserResponse;

/**
 * Keeps the signed-in user (the content API's login answer) between starts.
 */
public class SharedPreference {
    private static final String PREFS_NAME = "ringtone_user";
    private static final String USER = "user";

    public static void storeUser(UserResponse user, Context context) {
        prefs(context).edit().putString(USER, new Gson().toJson(user)).apply();
    }

    public static UserResponse getUser(Context context) {
        String json = prefs(context).getString(USER, null);
        return json == null ? null : new Gson().fromJson(json, UserResponse.class);
    }

    public static void removeUser(Context context) {
        prefs(context).edit().remove(USER).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
