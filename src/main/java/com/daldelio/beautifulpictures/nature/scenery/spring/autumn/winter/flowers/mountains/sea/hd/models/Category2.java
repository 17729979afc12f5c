/*
 * A GIF record whose identity fields are fixed at construction while its counters and details
 * change later through setters. The constructor fills the fields from the server list; views,
 * downloads, average and user rating, resolution and size are then overwritten as further answers
 * arrive. Every value is a String, so callers parse numbers such as an average of "3.5"
 * themselves.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models;

import java.io.Serializable;

/**
 * A GIF. Downloads start at "0", the user's rating at "0" until the user rates, and resolution
 * and size empty until the details are loaded.
 */
public class Category2 implements Serializable {

    private String id;
    private String imageUrl;
    private String totalViews;
    private String totalRate;
    private String averageRating;
    private String categoryName;
    private String tags;
    /**
     * The constructor never assigns these four fields, so a new object always starts with these
     * initial values.
     */
    private String totalDownload = "0";
    private String userRating = "0";
    private String resolution = "";
    private String size = "";

    public Category2(String id, String imageUrl, String totalViews, String totalRate, String averageRating,
            String categoryName, String tags) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.totalViews = totalViews;
        this.totalRate = totalRate;
        this.averageRating = averageRating;
        this.categoryName = categoryName;
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTags() {
        return tags;
    }

    public String getTotalRate() {
        return totalRate;
    }

    public String getTotalViews() {
        return totalViews;
    }

    /**
     * The setters do no checking; any string, null included, replaces the old value.
     */
    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    public String getTotalDownload() {
        return totalDownload;
    }

    public void setTotalDownload(String totalDownload) {
        this.totalDownload = totalDownload;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(String averageRating) {
        this.averageRating = averageRating;
    }

    public String getUserRating() {
        return userRating;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
