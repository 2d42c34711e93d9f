/*
 * Phone contact with mobile, name and username. Its identity is the mobile number alone, so it can
 * be matched, and stored in hash-based sets and maps, by number.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class LocalContacts implements Serializable {
    private String mobile;
    private String name;
    private String username;

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** The same phone contact: DiscoverFriendsActivity finds the server's answer among its own by this. */
    @Override
    public boolean equals(Object o) {
        // name and username are ignored, so the same number under different names matches; a null
        // mobile matches nothing.
        return o instanceof LocalContacts && mobile != null && mobile.equals(((LocalContacts) o).mobile);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, with 0 for a null mobile.
        return mobile == null ? 0 : mobile.hashCode();
    }
}
