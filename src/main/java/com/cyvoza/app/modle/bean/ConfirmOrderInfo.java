/*
 * Only getters are offered, apart from CouponInfo.setSellected, so the chosen coupon is the one
 * thing a screen can record in a received preview. The boolean flags and tripleDoubl say which
 * buyer details are asked for, and the amounts carry the money side. list groups the goods by
 * warehouse, while useList and notuseList split the offered coupons.
 */
package com.cyvoza.app.modle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 确认订单: the order preview the server computes before an order is created. It travels to the
 * preview screen as a Serializable extra, so every nested type is Serializable too.
 */
public class ConfirmOrderInfo implements Serializable {
    /**
     * Kept as a string, exactly as received.
     */
    private String previewId;
    private boolean isfl;           // 是否只需填写实名与地区，不用收货地址
    private boolean isRealName;     // 是否需要填写实名
    private boolean isArea;         // 是否需要填写地区
    private boolean isIdcard;       // 是否需要身份证
    private boolean isIdcardPositive; // 是否需要身份证照片
    private int tripleDoubl;        // 1 收货人 2 支付人 3 收货人与支付人一致
    /**
     * userAddress and userIdentity have no default, so either is null when the preview carries
     * none.
     */
    private AddressInfo userAddress;
    private IdentityListInfo userIdentity;
    /**
     * Primitive fields read 0 or false when a value is missing, so a missing amount cannot be told
     * from a real zero. Amounts are doubles, so summing them can show binary rounding, e.g. 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private double totalPrice;
    private double totalDutyFee;
    private double freight;
    private double subtractAmount;
    private double deductPrice;
    private int deductIntegral;
    /**
     * These three stay strings as received; any arithmetic on them needs parsing first.
     */
    private String balanceDeductDesc;
    private String balanceDeductRatio;
    private String userBalance;
    /**
     * The deposit amounts are doubles here, while GoodDetailInfo.PreSale holds values of the same
     * names as strings.
     */
    private int handselStatus;
    private double handsel;
    private double handselDeductPrice;
    private String tailPayTime;
    /**
     * The lists have no default either, so each is null, not empty, when absent, unlike the Kotlin
     * beans that start with empty lists.
     */
    private List<StoreInfo> list;
    private List<CouponInfo> useList;
    private List<CouponInfo> notuseList;

    public String getPreviewId() {
        return previewId;
    }

    public boolean isIsfl() {
        return isfl;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public boolean isArea() {
        return isArea;
    }

    public boolean isIdcard() {
        return isIdcard;
    }

    public boolean isIdcardPositive() {
        return isIdcardPositive;
    }

    /**
     * Returns the code as received; it is 0 when absent, which is none of the three listed codes.
     */
    public int getTripleDoubl() {
        return tripleDoubl;
    }

    public AddressInfo getUserAddress() {
        return userAddress;
    }

    public IdentityListInfo getUserIdentity() {
        return userIdentity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTotalDutyFee() {
        return totalDutyFee;
    }

    public double getFreight() {
        return freight;
    }

    public double getSubtractAmount() {
        return subtractAmount;
    }

    public double getDeductPrice() {
        return deductPrice;
    }

    public int getDeductIntegral() {
        return deductIntegral;
    }

    public String getBalanceDeductDesc() {
        return balanceDeductDesc;
    }

    public String getBalanceDeductRatio() {
        return balanceDeductRatio;
    }

    public String getUserBalance() {
        return userBalance;
    }

    public int getHandselStatus() {
        return handselStatus;
    }

    public double getHandsel() {
        return handsel;
    }

    public double getHandselDeductPrice() {
        return handselDeductPrice;
    }

    public String getTailPayTime() {
        return tailPayTime;
    }

    public List<StoreInfo> getList() {
        return list;
    }

    public List<CouponInfo> getUseList() {
        return useList;
    }

    public List<CouponInfo> getNotuseList() {
        return notuseList;
    }

    /**
     * The goods of one warehouse.
     */
    public static class StoreInfo implements Serializable {
        /**
         * warehouseName and detailList are null when absent, as is any reference-typed field of
         * DetailListBean.
         */
        private String warehouseName;
        private List<DetailListBean> detailList;

        public String getWarehouseName() {
            return warehouseName;
        }

        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        public static class DetailListBean implements Serializable {
            private String logoPath;
            private String commodityName;
            private double price;
            private int quantity;
            private String propertyValue;
            private boolean isPreSal;           // 是否预售
            /**
             * 0 when absent, which matches neither listed type.
             */
            private int commodityActivityType;  // 1 满赠 2 赠品

            public String getLogoPath() {
                return logoPath;
            }

            public String getCommodityName() {
                return commodityName;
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

            public boolean isPreSal() {
                return isPreSal;
            }

            public int getCommodityActivityType() {
                return commodityActivityType;
            }
        }
    }

    /**
     * A coupon offered for this order; isSellected marks the one the user picked in the dialog.
     */
    public static class CouponInfo implements Serializable {
        /**
         * This nested type shares its simple name with the Kotlin CouponInfo bean but differs from
         * it: subtractAmount is a double here and a string there, so code must name which one it
         * means.
         */
        private int userCouponId;
        private String couponName;
        private double subtractAmount;
        private String fullAmount;
        private String startTime;
        private String endTime;
        /**
         * False as received; nothing here clears the flag on other coupons, so keeping at most one
         * selected is the caller's job.
         */
        private boolean isSellected;

        public int getUserCouponId() {
            return userCouponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public double getSubtractAmount() {
            return subtractAmount;
        }

        public String getFullAmount() {
            return fullAmount;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public boolean isSellected() {
            return isSellected;
        }

        /**
         * Changes only this instance; a copy made by serializing the preview keeps the value it
         * had when copied.
         */
        public void setSellected(boolean sellected) {
            isSellected = sellected;
        }
    }
}
