/*
 * Three-level area tree in which every level is read-only with a name. subList points down one
 * level, and only the area level carries a code.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the area tree, with its cities and their areas.
 */
public class ProvinceInfoModel implements Serializable {
    private String name;
    /**
     * subList has no default, so it is null when no data set it; check it before iterating.
     */
    private List<CityInfoModel> subList;

    public String getName() {
        return name;
    }

    public List<CityInfoModel> getSubList() {
        return subList;
    }

    public static class CityInfoModel implements Serializable {
        private String name;
        private List<AreaInfoModel> subList;

        public String getName() {
            return name;
        }

        public List<AreaInfoModel> getSubList() {
            return subList;
        }
    }

    public static class AreaInfoModel implements Serializable {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
