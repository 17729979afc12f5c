/*
 * Declares a single callback fired when some work completes.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.listeners;

public interface CompleteListener {
    void onComplete();
}
