/*
 * Declares the callback that reports a load starting, then the success flag, verify status,
 * message and wallpapers returned.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Wallpaper;

import java.util.ArrayList;

public interface CatalogListener {
    void onStart();

    void onCatalog(String success, String verifyStatus, String message, ArrayList<Wallpaper> array);
}
