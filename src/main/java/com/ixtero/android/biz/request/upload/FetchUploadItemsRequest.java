/*
 * Asks the link for a batch of upload slots ("uploadItems", count 20) and passes them to
 * HttpUploadManager. It overrides onResponse, so no transaction is completed; the manager is
 * called whatever the answer.
 */
package com.ixtero.android.biz.request.upload;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.biz.response.Response;
import com.ixtero.android.net.http.upload.HttpUploadManager;
import com.ixtero.android.net.http.upload.core.UploadItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Link request "uploadItems": new upload slots, handed to HttpUploadManager (none when refused).
 */
public class FetchUploadItemsRequest extends BaseRequest {

    /**
     * Fixed at 20; nothing here changes it.
     */
    private int count = 20;

    /**
     * Returns the same instance unchanged, so it can be chained after the constructor.
     */
    public FetchUploadItemsRequest build() {
        return this;
    }

    @Override
    public String getType() {
        return "uploadItems";
    }

    @Override
    public JSONObject toBody() throws org.json.JSONException {
        return new JSONObject().put("count", count);
    }

    @Override
    public void onResponse(Response response) {
        List<UploadItem> items = new ArrayList<>();
        JSONArray array = response.getBody().optJSONArray("items");
        // Items are parsed only on a success code with an items array. Otherwise the list stays
        // empty.
        if (response.isSuccess() && array != null) {
            items = UploadItem.parseList(array.toString());
        }
        // Called on every answer, failure included, so the manager always hears back, with an
        // empty list when refused.
        HttpUploadManager.getInstance().enqueueItems(items);
    }
}
