/*
 * Declares the callback that reports a load starting, then the result, success flag, message and
 * Category2 items returned.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category2;

import java.util.ArrayList;

public interface PagedListener {
    void onStart();

    void onPage(String result, String success, String message, ArrayList<Category2> array);
}
