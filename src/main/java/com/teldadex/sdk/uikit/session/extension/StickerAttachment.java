/*
 * Sticker attachment naming a sticker set (catalog) and one sticker in it (chartlet), packed and
 * parsed under those two keys.
 */
package com.teldadex.sdk.uikit.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 贴图：贴图集名 + 贴图名（去掉扩展名）。
 */
public class StickerAttachment extends CustomAttachment {

    private String catalog;
    private String chartlet;

    StickerAttachment() {
        super(CustomAttachmentType.Sticker);
    }

    public StickerAttachment(String catalog, String chartlet) {
        this();
        this.catalog = catalog;
        // The extension is stripped only when the last dot comes after the first character:
        // "smile.png" becomes "smile", while ".png" and "smile" stay as given and null stays null.
        int dot = chartlet == null ? -1 : chartlet.lastIndexOf('.');
        this.chartlet = dot > 0 ? chartlet.substring(0, dot) : chartlet;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }

    @Override
    protected void parseData(JSONObject data) {
        catalog = data.getString("catalog");
        chartlet = data.getString("chartlet");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("catalog", catalog);
        data.put("chartlet", chartlet);
        return data;
    }
}
