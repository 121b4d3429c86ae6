/*
 * Holds one team order for a list: the order's state, name, amounts and isBuy flag, with its goods
 * as ListBean lines carrying price, quantity and fee. Fields are read through getters and keep
 * Java defaults until reflection fills them; list is null when absent.
 */
package com.cyvoza.app.modle.bean;

import java.util.List;

/**
 * One order of the team order list; isBuy tells a purchase (the fee is a saving) from a sale (the
 * fee is an income).
 */
public class TeamOrderInfo {
    private int orderId;
    private int status;
    private int handselStatus;
    private String createTime;
    private String realName;
    /**
     * payPrice and handsel are doubles here, unlike the string handsel of the order detail bean.
     */
    private double payPrice;
    private double handsel;
    /**
     * False when absent, so an order without the flag reads as a sale and its fees as income.
     */
    private boolean isBuy;
    private List<ListBean> list;

    public int getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public int getHandselStatus() {
        return handselStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRealName() {
        return realName;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public double getHandsel() {
        return handsel;
    }

    public boolean isIsBuy() {
        return isBuy;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int orderDetailId;
        private String commodityName;
        private String logoPath;
        private String propertyValue;
        private double price;
        private int quantity;
        /**
         * totalPrice and payPrice are sent per line, not computed here from price and quantity.
         */
        private double totalPrice;
        private double payPrice;
        /**
         * The line does not carry isBuy, so whether fee is a saving or an income comes from the
         * parent order's flag.
         */
        private double fee;
        private boolean isPreSale;
        private int commodityActivityType;  // 1 满赠 2 赠品

        public int getOrderDetailId() {
            return orderDetailId;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public String getPropertyValue() {
            return propertyValue;
        }

        public double getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getPayPrice() {
            return payPrice;
        }

        public double getFee() {
            return fee;
        }

        public boolean isPreSale() {
            return isPreSale;
        }

        public int getCommodityActivityType() {
            return commodityActivityType;
        }
    }
}
