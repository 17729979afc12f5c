package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.Category;

import java.util.ArrayList;

/**
 * Reports a start, then the task's result, the server's success flag, its message and the
 * categories.
 */
public interface ItemsListener {
    void onStart();

    void onItems(String result, String success, String message, ArrayList<Category> array);
}
