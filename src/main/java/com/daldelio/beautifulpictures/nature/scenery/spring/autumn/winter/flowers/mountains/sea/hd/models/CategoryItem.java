/*
 * A recommended entry whose type, package and website are fixed at construction. Only the image
 * URL has a getter.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models;

import java.io.Serializable;

/**
 * A recommended entry: type "1" points to an app package, any other type to a website.
 */
public class CategoryItem implements Serializable {

    private String type;
    private String imageUrl;
    private String packageName;
    private String websiteUrl;

    public CategoryItem(String type, String imageUrl, String packageName, String websiteUrl) {
        this.type = type;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
        this.websiteUrl = websiteUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
