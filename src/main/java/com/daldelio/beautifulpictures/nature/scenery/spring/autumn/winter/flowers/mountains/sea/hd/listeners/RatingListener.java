package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

/**
 * Reports a start, then the rating and success flag for an id.
 */
public interface RatingListener {
    void onStart();

    void onRating(String id, String success, float rating);
}
