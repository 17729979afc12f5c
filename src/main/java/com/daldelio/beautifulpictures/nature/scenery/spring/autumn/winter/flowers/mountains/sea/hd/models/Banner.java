/*
 * An immutable pair of colour id and colour code, with no setters. It is Serializable so it can
 * travel in a Bundle or Intent extra.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models;

import java.io.Serializable;

/**
 * A colour filter entry: the colour id and its code, e.g. ("3", "#FF0000").
 */
public class Banner implements Serializable {

    private String id;
    private String colorCode;

    public Banner(String id, String colorCode) {
        this.id = id;
        this.colorCode = colorCode;
    }

    public String getId() {
        return id;
    }

    public String getColorCode() {
        return colorCode;
    }
}
