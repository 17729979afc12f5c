package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category;

import java.util.ArrayList;

/**
 * Reports a start, then a success flag, message, type and categories.
 */
public interface ItemsListener {
    void onStart();

    void onItems(String success, String message, String type, ArrayList<Category> array);
}
