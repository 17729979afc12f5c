package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.CategoryItem;

import java.util.ArrayList;

/**
 * Reports a start, then a message with its list of category items.
 */
public interface GroupListener {
    void onStart();

    void onGroup(String message, ArrayList<CategoryItem> items);
}
