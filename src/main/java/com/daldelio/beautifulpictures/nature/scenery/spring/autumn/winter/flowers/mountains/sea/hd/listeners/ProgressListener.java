package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

/**
 * Reports a start, then whether the request worked ("true"), a message and the rating.
 */
public interface ProgressListener {
    void onStart();

    void onProgress(String success, String message, float rating);
}
