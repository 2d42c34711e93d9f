package com.teldadex.zhihui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Details of one work status; the first detail's id is sent when the status is set.
 */
public class WorkStatusDetailVO implements Serializable {
    private List<Detail> data;

    public List<Detail> getData() {
        return data;
    }

    public static class Detail implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }
}
