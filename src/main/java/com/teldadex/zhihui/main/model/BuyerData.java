/*
 * Groups three buyer-side summaries: supplier counts, contract counts and amounts, and order
 * counts. Each is a nested class with public fields and zero or empty-string defaults. The outer
 * getters return the nested objects as stored, so they are null until set. toString at each level
 * concatenates the nested toString results into one line.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class BuyerData implements Serializable {

    private SupplierTotal supplierTotal;
    private ContractTotal contractTotal;
    private OrderTotal orderTotal;

    public ContractTotal getContractTotal() {
        return contractTotal;
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public SupplierTotal getSupplierTotal() {
        return supplierTotal;
    }

    public void setContractTotal(ContractTotal contractTotal) {
        this.contractTotal = contractTotal;
    }

    public void setOrderTotal(OrderTotal orderTotal) {
        this.orderTotal = orderTotal;
    }

    public void setSupplierTotal(SupplierTotal supplierTotal) {
        this.supplierTotal = supplierTotal;
    }

    @Override
    public String toString() {
        return "BuyerData{" +
                "supplierTotal=" + supplierTotal +
                ", contractTotal=" + contractTotal +
                ", orderTotal=" + orderTotal +
                '}';
    }

    /**
     * Counts are ints defaulting to 0, so missing values read as zero.
     */
    public static class OrderTotal implements Serializable {
        /**
         * pendingInvoiceOrderTotal : 3
         * receivedOrderTotal : 0
         */

        public int pendingInvoiceOrderTotal = 0;   //待支付
        public int receivedOrderTotal = 0;         //待收到

        @Override
        public String toString() {
            return "OrderTotal{" +
                    "pendingInvoiceOrderTotal=" + pendingInvoiceOrderTotal +
                    ", receivedOrderTotal=" + receivedOrderTotal +
                    '}';
        }
    }

    /**
     * Money totals are kept as strings that start empty, while the matching counts are ints that
     * start at 0. Callers that need numbers must parse the amounts themselves and handle the empty
     * default.
     */
    public static class ContractTotal implements Serializable {
        /**
         * agreeAmountTotal :
         * agreeTotal : 0
         * amountTotal :
         * purchaseAmountTotal :
         * purchaseTotal : 0
         * supplementAmountTotal :
         * supplementTotal : 0
         */

        public String agreeAmountTotal = "";       //同意合同总额
        public int agreeTotal = 0;                 //待同意合同
        public String amountTotal = "";            //总合同金额
        public String purchaseAmountTotal = "";    //认购合同总额
        public int purchaseTotal = 0;              //待签认购合同
        public String supplementAmountTotal = "";  //补充合同总额
        public int supplementTotal = 0;            //待签补充合同

        @Override
        public String toString() {
            return "ContractTotal{" +
                    "agreeAmountTotal='" + agreeAmountTotal + '\'' +
                    ", agreeTotal=" + agreeTotal +
                    ", amountTotal='" + amountTotal + '\'' +
                    ", purchaseAmountTotal='" + purchaseAmountTotal + '\'' +
                    ", purchaseTotal=" + purchaseTotal +
                    ", supplementAmountTotal='" + supplementAmountTotal + '\'' +
                    ", supplementTotal=" + supplementTotal +
                    '}';
        }
    }

    /**
     * Two counts that start at 0; toString prints both.
     */
    public static class SupplierTotal implements Serializable {
        /**
         * agentTotal : 54
         * manufacturesTotal : 14
         */

        public int agentTotal = 0;    //代理商
        public int manufacturesTotal = 0;  //供应商

        @Override
        public String toString() {
            return "SupplierTotal{" +
                    "agentTotal=" + agentTotal +
                    ", manufacturesTotal=" + manufacturesTotal +
                    '}';
        }
    }
}
