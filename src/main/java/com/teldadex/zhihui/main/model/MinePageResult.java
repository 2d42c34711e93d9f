/*
 * Public-field holder for three loosely typed maps (order, favorite, cart) and a MemberInfo with a
 * member flag and two strings; there are no accessors or defaults.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.Map;

public class MinePageResult implements Serializable {

    public Map<String, Object> order;
    public Map<String, Object> favorite;
    public Map<String, Object> cart;
    public MemberInfo member;

    public static class MemberInfo implements Serializable {

        public boolean isMember;
        public String img;
        public String url;
    }

}
