/*
 * Holds a contract count and three BigDecimal totals. Each BigDecimal getter replaces a null field
 * with a stored zero, so callers can do arithmetic on the result without a null check. The count
 * is an int and reads as 0 when never set.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class LabourServiceResponse implements Serializable {
    private int contractNum;
    private BigDecimal totalContractAmount;
    private BigDecimal totalOutput;
    private BigDecimal monthTotalOutput;

    public int getContractNum() {
        return contractNum;
    }

    public BigDecimal getMonthTotalOutput() {
        if (null == monthTotalOutput) {
            // The zero has scale 0, and BigDecimal.equals compares scale, so this value does not
            // equal a set value of 0.00; use compareTo for zero checks.
            monthTotalOutput = new BigDecimal(0);
        }
        return monthTotalOutput;
    }

    public BigDecimal getTotalContractAmount() {
        if (null == totalContractAmount) {
            totalContractAmount = new BigDecimal(0);
        }
        return totalContractAmount;
    }

    public BigDecimal getTotalOutput() {
        if (null == totalOutput) {
            totalOutput = new BigDecimal(0);
        }
        return totalOutput;
    }

    public void setContractNum(int contractNum) {
        this.contractNum = contractNum;
    }

    public void setMonthTotalOutput(BigDecimal monthTotalOutput) {
        this.monthTotalOutput = monthTotalOutput;
    }

    public void setTotalContractAmount(BigDecimal totalContractAmount) {
        this.totalContractAmount = totalContractAmount;
    }

    public void setTotalOutput(BigDecimal totalOutput) {
        this.totalOutput = totalOutput;
    }
}
