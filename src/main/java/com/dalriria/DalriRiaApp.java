/*
 * Opens one private preferences file when the app starts and offers static string get and save
 * helpers over it, so any screen can reach it without a Context.
 */
package com.dalriria;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class DalriRiaApp extends Application {
    private static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("dalriria", Context.MODE_PRIVATE);
    }

    public static String getPreferences(String key, String defValue) {
        // Works only after onCreate has set preferences; before that the field is null.
        return preferences.getString(key, defValue);
    }

    /** A null value removes the key. */
    public static void savePreferences(String key, String value) {
        // apply updates the in-memory value at once and writes to disk later, so a getPreferences
        // right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
