/*
 * Holds a latitude and longitude fixed at construction, plus address parts that are filled in
 * later through setters. It also keeps a status that starts at HAS_LOCATION and a flag for a
 * cached result. toJson renders the position and six address parts as a JSON string for a web
 * page. The class is Serializable, so an instance can be put into an Intent or Bundle.
 */
package com.teldadex.zhihui.location.model;

import java.io.Serializable;

/**
 * A position and, once LocationResolver has looked it up, its address.
 */
public class IxteroLocation implements Serializable {

    public enum Status {
        HAS_LOCATION, HAS_LOCATION_ADDRESS
    }

    private final double latitude;
    private final double longitude;
    /**
     * Starts at HAS_LOCATION; setStatus is the only way it changes.
     */
    private Status status = Status.HAS_LOCATION;
    private boolean fromCache;
    private String countryName;
    private String countryCode;
    private String adminArea;
    private String locality;
    private String subLocality;
    private String thoroughfare;
    private String featureName;

    public IxteroLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The position and address as JSON for a web page, e.g.
     * {"latitude":..,"longitude":..,"country":..,"province":..,"city":..,"district":..,"street":..,"address":..}.
     */
    public String toJson() {
        // Gson's addProperty writes a JSON null for a null string, so address parts that were
        // never set appear as null rather than being left out.
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        // Coordinates are written as JSON numbers, for example 31.23, not as strings.
        json.addProperty("latitude", latitude);
        json.addProperty("longitude", longitude);
        // The keys use the page's names: adminArea becomes province, locality city, subLocality
        // district, thoroughfare street and featureName address.
        json.addProperty("country", countryName);
        json.addProperty("province", adminArea);
        json.addProperty("city", locality);
        json.addProperty("district", subLocality);
        json.addProperty("street", thoroughfare);
        json.addProperty("address", featureName);
        return json.toString();
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }
}
