/*
 * Serializable, getter-only record of one submitted application: its name, icon, submit time and
 * uri, each kept as text.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class ApplyOrderModel implements Serializable {
    private String applicationName;
    private String icon;
    private String subTime;
    private String uri;

    public String getApplicationName() {
        return applicationName;
    }

    public String getIcon() {
        return icon;
    }

    public String getSubTime() {
        return subTime;
    }

    public String getUri() {
        return uri;
    }
}
