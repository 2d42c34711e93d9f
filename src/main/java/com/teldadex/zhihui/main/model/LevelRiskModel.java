/*
 * Holds a data-model key and display name with a list of RiskInfo rows, one per risk value, each
 * with a count and a color. The list getter creates and stores an empty ArrayList on first null,
 * so callers can add rows. Every String getter in both classes returns "" for null, while the
 * setters store values as given.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LevelRiskModel implements Serializable {

    public String getDataModel() {
        return dataModel == null ? "" : dataModel;
    }

    public String getDataModelName() {
        return dataModelName == null ? "" : dataModelName;
    }

    public List<RiskInfo> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setDataModel(String dataModel) {
        this.dataModel = dataModel;
    }

    public void setDataModelName(String dataModelName) {
        this.dataModelName = dataModelName;
    }

    public void setList(List<RiskInfo> list) {
        this.list = list;
    }

    /**
     * dataModel : crEvalRpt
     * dataModelName : 危险性评价报告
     * list : [{"count":2,"dataModel":"crEvalRpt","riskIndexValueColor":"#F4655B","riskValue":"4"},{"count":0,"dataModel":"crEvalRpt","riskIndexValueColor":"#FBC561","riskValue":"3"},{"count":0,"dataModel":"crEvalRpt","riskIndexValueColor":"#BD9D6F","riskValue":"2-3.5"},{"count":6,"dataModel":"crEvalRpt","riskIndexValueColor":"#84CA77","riskValue":"2"}]
     */

    private String dataModel;
    private String dataModelName;
    /**
     * Each row carries its own dataModel; nothing makes it match the parent's key.
     */
    private List<RiskInfo> list;

    /**
     * A static nested class, so rows can be built and serialized without an enclosing
     * LevelRiskModel.
     */
    public static class RiskInfo implements Serializable {
        /**
         * count : 2
         * dataModel : crEvalRpt
         * riskIndexValueColor : #F4655B
         * riskValue : 4
         */

        private int count;
        private String dataModel;
        /**
         * Held as a hex color string; because the getter returns "" for null, any color parsing
         * has to handle an empty string.
         */
        private String riskIndexValueColor;
        /**
         * Kept as text because it may hold a range such as "2-3.5", which a plain numeric parse
         * would reject.
         */
        private String riskValue;

        public int getCount() {
            return count;
        }

        public String getDataModel() {
            return dataModel == null ? "" : dataModel;
        }

        public String getRiskIndexValueColor() {
            return riskIndexValueColor == null ? "" : riskIndexValueColor;
        }

        public String getRiskValue() {
            return riskValue == null ? "" : riskValue;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDataModel(String dataModel) {
            this.dataModel = dataModel;
        }

        public void setRiskIndexValueColor(String riskIndexValueColor) {
            this.riskIndexValueColor = riskIndexValueColor;
        }

        public void setRiskValue(String riskValue) {
            this.riskValue = riskValue;
        }
    }

}
