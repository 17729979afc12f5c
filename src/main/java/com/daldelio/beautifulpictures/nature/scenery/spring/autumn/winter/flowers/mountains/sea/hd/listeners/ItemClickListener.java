package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

/**
 * The fragment opens the details screen at index and ignores type.
 */
public interface ItemClickListener {
    void onItemClick(int index, String type);
}
