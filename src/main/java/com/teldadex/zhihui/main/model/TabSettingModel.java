package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.List;

/**
 * The main-screen menu the server gives (queryTabsSetting): a version and the tabs, each with
 * its code (see MainTabItem), name, position and whether it is shown.
 */
public class TabSettingModel implements Serializable {
    private String version;
    private List<Tab> tabs;

    public String getVersion() {
        return version;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public static class Tab implements Serializable {
        private String code;
        private String name;
        private int sort;
        private boolean visible;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getSort() {
            return sort;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
