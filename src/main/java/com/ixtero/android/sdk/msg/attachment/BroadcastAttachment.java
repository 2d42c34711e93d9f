package com.ixtero.android.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared article or notice: a theme (title), the url of its detail page and the resource it
 * came from, besides an optional file (picture).
 */
public class BroadcastAttachment extends FileAttachment {

    private String theme;
    private String detailUrl;
    private String resource;

    public BroadcastAttachment() {
    }

    public BroadcastAttachment(String attach) {
        super(attach);
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getResource() {
        return resource;
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        putOpt(json, "theme", theme);
        putOpt(json, "detailUrl", detailUrl);
        putOpt(json, "resource", resource);
    }

    @Override
    protected void load(JSONObject json) {
        theme = json.optString("theme", null);
        detailUrl = json.optString("detailUrl", null);
        resource = json.optString("resource", null);
    }
}
