package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

import com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models.CategoryItem;

import java.util.ArrayList;

/**
 * Reports a start, then the task's result and the items read.
 */
public interface GroupListener {
    void onStart();

    void onGroup(String result, ArrayList<CategoryItem> items);
}
