package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

/**
 * Reports a start, then a success flag, message and error type.
 */
public interface ErrorListener {
    void onStart();

    void onError(String success, String message, String type);
}
