/*
 * Serializable holder of one banner picture's image address.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class BannerModel implements Serializable {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
