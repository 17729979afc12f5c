/*
 * Holds the descriptive app settings as strings fixed at construction. It has no accessors, so the
 * values stay inside the object; being Serializable, it can be put in a Bundle or Intent extra.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models;

import java.io.Serializable;

/**
 * The app settings' descriptive fields.
 */
public class AppInfo implements Serializable {

    private String name;
    private String logo;
    private String description;
    private String version;
    private String author;
    private String contact;
    private String email;
    private String website;
    private String privacyPolicy;
    private String developedBy;

    /**
     * Each argument is stored exactly as given, null included.
     */
    public AppInfo(String name, String logo, String description, String version, String author, String contact,
            String email, String website, String privacyPolicy, String developedBy) {
        this.name = name;
        this.logo = logo;
        this.description = description;
        this.version = version;
        this.author = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacyPolicy = privacyPolicy;
        this.developedBy = developedBy;
    }
}
