package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

/**
 * Reports a start, then the task's result, the server's success flag and its message.
 */
public interface ResultListener {
    void onStart();

    void onResult(String result, String success, String message);
}
