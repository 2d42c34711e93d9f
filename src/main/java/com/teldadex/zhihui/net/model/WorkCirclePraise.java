/*
 * Read-only record of one praise on a work circle post: the name and the praise id.
 */
package com.teldadex.zhihui.net.model;

import java.io.Serializable;

public class WorkCirclePraise implements Serializable {
    private String name;
    private String praiseId;

    public String getName() {
        return name;
    }

    public String getPraiseId() {
        return praiseId;
    }
}
