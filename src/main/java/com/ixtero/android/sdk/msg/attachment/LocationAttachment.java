/*
 * Map-location attachment made of latitude, longitude and an optional address, stored in JSON
 * under "lat", "lng" and "title". The parsing constructor and toJson use the same keys, so text
 * written by one can be read back by the other.
 */
package com.ixtero.android.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationAttachment implements MsgAttachment {

    private double latitude;
    private double longitude;
    private String address;

    public LocationAttachment() {
    }

    public LocationAttachment(String attach) {
        // On malformed text the stack trace is printed and the fields keep their defaults, which
        // are 0.0 coordinates and a null address.
        try {
            JSONObject json = new JSONObject(attach);
            // optDouble gives NaN, not 0, when a key is missing.
            latitude = json.optDouble("lat");
            longitude = json.optDouble("lng");
            address = json.optString("title", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            json.put("lat", latitude);
            json.put("lng", longitude);
            // Leaving out title when the address is null means a parsed copy gets null back
            // through the constructor's null fallback.
            if (address != null) {
                json.put("title", address);
            }
        } catch (JSONException e) {
            // put rejects NaN or infinite coordinates with JSONException, and the returned text
            // then holds only the keys added before the failure.
            e.printStackTrace();
        }
        return json.toString();
    }
}
