package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

/**
 * Reports a start, then the raw response plus status, message, type, name.
 */
public interface RequestListener {
    void onStart();

    void onRequest(String response, String success, String message, String type, String name);
}
