package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

/**
 * Reports a start, then a success flag, message and origin.
 */
public interface ResultListener {
    void onStart();

    void onResult(String success, String message, String from);
}
