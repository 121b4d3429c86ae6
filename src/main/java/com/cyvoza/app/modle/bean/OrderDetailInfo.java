/*
 * Holds one order's detail as plain fields read through getters: its state and times, the receiver
 * and address, the money breakdown, presale and group-buy data, and the goods grouped by warehouse
 * into WarehouseListBean and ListBean. None of these classes has a setter or constructor, so the
 * shown code never writes a field. Each field keeps Java's default (0, false, null) until
 * reflection fills it, as a JSON mapper matching keys to field names does, so renaming a field
 * changes what it reads.
 */
package com.cyvoza.app.modle.bean;

import java.util.List;

/**
 * 订单详情. status: 0 closed, 1 unpaid, 2 to ship, 3 shipped, 4 to comment, 5 done. handselStatus
 * is non-zero for a presale order: 1 deposit due, 2 tail payment; isPayIngTail 1 means the tail
 * payment has not opened yet, 2 that it is open until endPayTime.
 */
public class OrderDetailInfo {
    private int orderId;
    private String orderCode;
    /**
     * A status missing from the data stays 0, which the class comment reads as closed, so such a
     * response shows as a closed order.
     */
    private int status;
    private String createTime;
    private String payTime;
    private String payWay;
    private String source;
    /**
     * seconds, serverTime and endPayTime are only stored and returned; this class does no
     * countdown or comparison between them.
     */
    private long seconds;               // 剩余支付秒数
    private long serverTime;
    /**
     * These three flags are false when absent, the same as an explicit no. The getter for
     * isFreeLogistic is isIsFreeLogistic, while isRefund and isVirtual reuse their field names as
     * getters.
     */
    private boolean isRefund;           // 是否可售后
    private boolean isFreeLogistic;     // 是否无物流
    private boolean isVirtual;          // 是否虚拟商品订单
    // 收货地址
    private String realName;
    private String phone;
    private String province;
    private String city;
    private String district;
    private String deliveryAddress;
    // 金额
    private double totalPrice;
    private double freight;
    private double dutyFee;
    private double deductPrice;
    private double couponPrice;
    private double payPrice;
    private double preferenPrice;
    private String balancePrice;
    private String thirdPartyPrice;
    // 预售
    private int handselStatus;
    private String handsel;
    private String handselDeductPrice;
    private int isPayIngTail;
    private long endPayTime;
    private String stage1Name;
    private String stage2Name;
    private String stageDesc;
    // 拼团
    private int groupBuyingId;
    private int groupListId;
    private String groupStatus;
    private String groupStatusDesc;
    /**
     * Required and current counts are stored independently, and nothing here keeps current at or
     * below required. A remaining count such as 3 - 1 = 2 is left to the caller.
     */
    private int groupRequireNumber;
    private int groupCurrentNumber;
    /**
     * Reuses GoodDetailInfo.GroupBean, so a change to that class changes what this list reads.
     */
    private List<GoodDetailInfo.GroupBean> groupBuyingPersonList;
    /**
     * Null, not empty, when the data has no such key, so loops over it must check first.
     */
    private List<WarehouseListBean> warehouseList;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getSource() {
        return source;
    }

    public long getSeconds() {
        return seconds;
    }

    public long getServerTime() {
        return serverTime;
    }

    public boolean isRefund() {
        return isRefund;
    }

    public boolean isIsFreeLogistic() {
        return isFreeLogistic;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getFreight() {
        return freight;
    }

    public double getDutyFee() {
        return dutyFee;
    }

    public double getDeductPrice() {
        return deductPrice;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public double getPreferenPrice() {
        return preferenPrice;
    }

    public String getBalancePrice() {
        return balancePrice;
    }

    public String getThirdPartyPrice() {
        return thirdPartyPrice;
    }

    public int getHandselStatus() {
        return handselStatus;
    }

    public String getHandsel() {
        return handsel;
    }

    public String getHandselDeductPrice() {
        return handselDeductPrice;
    }

    public int getIsPayIngTail() {
        return isPayIngTail;
    }

    public long getEndPayTime() {
        return endPayTime;
    }

    public String getStage1Name() {
        return stage1Name;
    }

    public String getStage2Name() {
        return stage2Name;
    }

    public String getStageDesc() {
        return stageDesc;
    }

    public int getGroupBuyingId() {
        return groupBuyingId;
    }

    public int getGroupListId() {
        return groupListId;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public String getGroupStatusDesc() {
        return groupStatusDesc;
    }

    public int getGroupRequireNumber() {
        return groupRequireNumber;
    }

    public int getGroupCurrentNumber() {
        return groupCurrentNumber;
    }

    public List<GoodDetailInfo.GroupBean> getGroupBuyingPersonList() {
        return groupBuyingPersonList;
    }

    public List<WarehouseListBean> getWarehouseList() {
        return warehouseList;
    }

    /**
     * The goods of one warehouse.
     */
    public static class WarehouseListBean {
        /**
         * list holds this warehouse's goods and is null when absent.
         */
        private String warehouseName;
        private List<ListBean> list;

        public String getWarehouseName() {
            return warehouseName;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * refundStatus: 1 after-sales may be applied for, 2 in after-sales, other refunded;
         * commodityActivityType: 1 满赠, 2 赠品.
         */
        public static class ListBean {
            /**
             * Identifies one order line; after-sales state is kept per line through refundStatus,
             * not per order.
             */
            private int orderDetailId;
            private int commodityId;
            private String commodityName;
            private String logoPath;
            /**
             * price is per unit and no line total is stored, so a caller multiplies by quantity,
             * e.g. 12.5 × 2 = 25.0.
             */
            private double price;
            private int quantity;
            private String propertyValue;
            private boolean isPreSale;
            /**
             * 0 when absent, which is neither of the two activity types in the class comment.
             */
            private int commodityActivityType;
            /**
             * A missing refundStatus stays 0, which is neither 1 nor 2, so under the class comment
             * it falls under "other", i.e. refunded.
             */
            private int refundStatus;

            public int getOrderDetailId() {
                return orderDetailId;
            }

            public int getCommodityId() {
                return commodityId;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public String getLogoPath() {
                return logoPath;
            }

            public double getPrice() {
                return price;
            }

            public int getQuantity() {
                return quantity;
            }

            public String getPropertyValue() {
                return propertyValue;
            }

            public boolean isPreSale() {
                return isPreSale;
            }

            public int getCommodityActivityType() {
                return commodityActivityType;
            }

            public int getRefundStatus() {
                return refundStatus;
            }
        }
    }
}
