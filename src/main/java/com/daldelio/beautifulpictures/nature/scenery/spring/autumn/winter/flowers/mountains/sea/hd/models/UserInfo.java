/*
 * An immutable user record from the server. Only the id is exposed; the name, email and phone stay
 * inside the object.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.models;

import java.io.Serializable;

/**
 * The signed-in user.
 */
public class UserInfo implements Serializable {

    private String id;
    private String name;
    private String email;
    private String phone;

    public UserInfo(String id, String name, String email, String phone) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getId() {
        return id;
    }
}
