package com.teldadex.zhihui.main.model;

import java.io.Serializable;

/**
 * Serializable item name and price; the price is text, not a number.
 */
public class Commodity implements Serializable {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
