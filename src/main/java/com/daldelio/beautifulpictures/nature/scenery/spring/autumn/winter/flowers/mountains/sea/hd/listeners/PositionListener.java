/*
 * Declares a callback that receives a single int position.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

public interface PositionListener {
    void onPosition(int position);
}
