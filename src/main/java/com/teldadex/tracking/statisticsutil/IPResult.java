/*
 * Gson target for the location lookup answer; fields are filled by matching name.
 */
package com.teldadex.tracking.statisticsutil;

/**
 * Answer of /umsagent/iplocation.
 */
class IPResult {
    String country;
    String province;
    String city;
    String ip;
}
