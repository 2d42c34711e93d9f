package com.teldadex.zhihui.main.model;

import java.io.Serializable;

/**
 * Serializable trade and daily price, both held as text rather than numbers.
 */
public class ConstructionWorkerRecruitModel implements Serializable {
    private String dailyPrice;
    private String professional;

    public String getDailyPrice() {
        return dailyPrice;
    }

    public String getProfessional() {
        return professional;
    }
}
