package com.teldadex.zhihui.main.model;

import java.io.Serializable;

/**
 * Write-only: the action and body can be set but not read back through this class.
 */
public class CustomcmdModel implements Serializable {
    private String action;
    private String body;

    public void setAction(String action) {
        this.action = action;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
