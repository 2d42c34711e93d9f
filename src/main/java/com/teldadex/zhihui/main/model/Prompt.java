/*
 * Holds badge counts keyed by string and a list of Popup entries; the getters never return null.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Prompt implements Serializable {
    private Map<String, Integer> badge;
    private List<Popup> popup;

    public Map<String, Integer> getBadge() {
        // The empty HashMap made here is not stored, so while badge is null each call returns a
        // new map and entries put into it are lost.
        return badge == null ? new HashMap<>() : badge;
    }

    public List<Popup> getPopup() {
        // Unlike getBadge, the empty list is saved, so items added through the returned list
        // persist.
        if (popup == null) popup = new ArrayList<>();
        return popup;
    }

    public void setBadge(Map<String, Integer> badge) {
        this.badge = badge;
    }

    public void setPopup(List<Popup> popup) {
        this.popup = popup;
    }

    /**
     * An inner, non-static class, so each Popup holds a reference to an enclosing Prompt and needs
     * one to be created; getters map null to "" while setters store null unchanged.
     */
    public class Popup implements Serializable {
        private String url;
        private String img;
        private String type;
        private String title;

        public String getImg() {
            return img == null ? "" : img;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public String getUrl() {
            return url == null ? "" : url;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
