/*
 * Serializable value object of four strings (company name, name, photo, username) with getters
 * only; no code here assigns the fields, so each stays null unless set from outside.
 */
package com.teldadex.zhihui.ally.model;

import java.io.Serializable;

public class CommercialSpecialist implements Serializable {
    private String companyName;
    private String name;
    private String userPhoto;
    private String username;

    public String getCompanyName() {
        return companyName;
    }

    public String getName() {
        return name;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUsername() {
        return username;
    }
}
