/*
 * An immutable wallpaper record. The constructor stores twelve server strings and the getters
 * return them unchanged, with no parsing. Counts and the average stay text, and colors stays a
 * single comma-separated string, so callers split and parse them.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models;

import java.io.Serializable;

/**
 * A wallpaper from the server lists; colors is a comma-separated list of colour ids and type its
 * orientation.
 */
public class Wallpaper implements Serializable {

    private String id;
    private String categoryId;
    private String categoryName;
    private String imagePath;
    private String imageThumb;
    /**
     * For example, "1,3" lists two colour ids; nothing here splits the string.
     */
    private String colors;
    private String totalViews;
    private String totalRate;
    private String averageRate;
    private String userId;
    private String tags;
    private String type;

    /**
     * The argument order must match the field order. All twelve parameters are Strings, so the
     * compiler cannot catch a swapped pair.
     */
    public Wallpaper(String id, String categoryId, String categoryName, String imagePath, String imageThumb,
            String colors, String totalViews, String totalRate, String averageRate, String userId, String tags,
            String type) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.imagePath = imagePath;
        this.imageThumb = imageThumb;
        this.colors = colors;
        this.totalViews = totalViews;
        this.totalRate = totalRate;
        this.averageRate = averageRate;
        this.userId = userId;
        this.tags = tags;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Either a full URL or a bare file name; ActivityHelper.getImageUrl turns a bare name into a
     * URL.
     */
    public String getImagePath() {
        return imagePath;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public String getColors() {
        return colors;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public String getTotalRate() {
        return totalRate;
    }

    public String getAverageRate() {
        return averageRate;
    }

    public String getUserId() {
        return userId;
    }

    public String getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }
}
