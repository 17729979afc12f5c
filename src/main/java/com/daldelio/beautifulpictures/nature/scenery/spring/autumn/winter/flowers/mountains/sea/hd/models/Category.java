/*
 * An immutable category record built from server strings. Every value, the count included, stays a
 * String, so callers parse it before doing any arithmetic.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models;

import java.io.Serializable;

/**
 * A wallpaper category; count is the number of wallpapers in it.
 */
public class Category implements Serializable {

    private String id;
    private String name;
    private String imagePath;
    private String imageThumb;
    /**
     * Kept as text, e.g. "42"; nothing here parses it.
     */
    private String count;

    public Category(String id, String name, String imagePath, String imageThumb, String count) {
        this.id = id;
        this.name = name;
        this.imagePath = imagePath;
        this.imageThumb = imageThumb;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public String getCount() {
        return count;
    }
}
