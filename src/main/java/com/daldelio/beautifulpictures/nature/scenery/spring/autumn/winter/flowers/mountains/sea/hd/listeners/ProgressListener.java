package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

/**
 * Reports a start, then named progress with an image path and percent.
 */
public interface ProgressListener {
    void onStart();

    void onProgress(String name, String imagePath, float percent);
}
