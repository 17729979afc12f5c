package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

/**
 * Reports a start, then the task's result, the server's success flag, its message and the
 * user's id and name.
 */
public interface RequestListener {
    void onStart();

    void onRequest(String result, String success, String message, String userId, String userName);
}
