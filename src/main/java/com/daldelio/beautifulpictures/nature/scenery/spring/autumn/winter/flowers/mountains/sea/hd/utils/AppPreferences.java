/*
 * Wraps the app's private "settings" SharedPreferences file and reads or writes the wallpaper
 * orientation under one key. setOrientation saves with apply, and getOrientation falls back to the
 * app's portrait string resource while no value is stored.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.images.R;

/**
 * The user's settings kept in SharedPreferences.
 */
public class AppPreferences {

    private Context context;
    private SharedPreferences preferences;

    public AppPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The chosen wallpaper orientation, portrait until one is set.
     */
    public String getOrientation() {
        // The default comes from resources on each call and is never written back, so the file
        // stays empty until setOrientation runs.
        return preferences.getString("orientation", context.getString(R.string.portrait));
    }

    public void setOrientation(String orientation) {
        preferences.edit().putString("orientation", orientation).apply();
    }
}
