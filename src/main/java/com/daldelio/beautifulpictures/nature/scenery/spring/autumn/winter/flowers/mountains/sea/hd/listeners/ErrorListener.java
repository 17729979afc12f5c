package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

/**
 * Reports a start, then the task's result, the server's success flag and its message.
 */
public interface ErrorListener {
    void onStart();

    void onError(String result, String status, String message);
}
