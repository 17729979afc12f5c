package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

/**
 * Reports a start, then whether the request worked ("true"), the server's message and the new
 * rating.
 */
public interface RatingListener {
    void onStart();

    void onRating(String success, String message, float rating);
}
