/*
 * Holds the shopping cart as sent: cart-wide totals and tips, the valid goods grouped into
 * ListBean entries (a warehouse or a full-reduction group), and the invalid goods as a flat
 * DetailListBean list. Every class is read through getters and has no setters, so fields keep Java
 * defaults until reflection fills them. Lists are null when absent.
 */
package com.cyvoza.app.modle.bean;

import java.util.List;

/**
 * 购物车: the goods grouped by warehouse, the totals of the checked goods and the goods that are
 * no longer valid.
 */
public class ShopCarInfo {
    /**
     * Only stored here; this class compares it with nothing, including the spike times of the
     * goods.
     */
    private long serverTime;
    /**
     * totalPrice and totalDutyFee are taken as given. They are not recomputed from the goods'
     * prices, duty fees or isCheck flags.
     */
    private double totalPrice;
    private double totalDutyFee;
    private String subtractAmount;          // 活动已减
    private String freightTips;             // 运费提示
    private boolean freightTipsIsClick;     // 运费提示可点去凑单
    private List<ListBean> list;
    /**
     * Uses the same DetailListBean as valid goods but is not grouped, so these goods carry no
     * warehouse name, type or group check flag.
     */
    private List<ListBean.DetailListBean> invalidList;

    public long getServerTime() {
        return serverTime;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTotalDutyFee() {
        return totalDutyFee;
    }

    public String getSubtractAmount() {
        return subtractAmount;
    }

    public String getFreightTips() {
        return freightTips;
    }

    public boolean isFreightTipsIsClick() {
        return freightTipsIsClick;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<ListBean.DetailListBean> getInvalidList() {
        return invalidList;
    }

    /**
     * One warehouse; warehouseType 2 is a full-reduction group shown with its label, tips and
     * otherInfo instead of the warehouse name.
     */
    public static class ListBean {
        private String warehouseName;
        /**
         * 0 when absent; any value other than 2 is shown as a plain warehouse under the class
         * rule.
         */
        private int warehouseType;
        private String label;
        private String tips;
        private String otherInfo;
        /**
         * fullActivityId is 0 and isFull false when the data omits them.
         */
        private int fullActivityId;
        private boolean isFull;
        /**
         * The group's isCheck is stored beside each good's isCheck, and nothing here derives one
         * from the other. A group marked checked may therefore hold unchecked goods unless the
         * data keeps them in step.
         */
        private boolean isCheck;
        private List<DetailListBean> detailList;

        public String getWarehouseName() {
            return warehouseName;
        }

        public int getWarehouseType() {
            return warehouseType;
        }

        public String getLabel() {
            return label;
        }

        public String getTips() {
            return tips;
        }

        public String getOtherInfo() {
            return otherInfo;
        }

        public int getFullActivityId() {
            return fullActivityId;
        }

        public boolean isFull() {
            return isFull;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        /**
         * One good in the cart; fullCommodityType 2 is a gift, which can't be selected or
         * changed. propertyValue reads "name:value".
         */
        public static class DetailListBean {
            private int shopcarId;
            private int commodityId;
            private int commodityDetailId;
            private String commodityName;
            private String logoPath;
            private String propertyValue;
            /**
             * price is a double, while spikePrice is a string that may be null. isActivity and
             * isSpiking are flags sent beside the spike start and end times, which are longs not
             * interpreted here.
             */
            private double price;
            private String spikePrice;
            private double dutyFee;
            private int quantity;
            /**
             * 0 when absent, so such a good is not a gift under the class rule and stays
             * selectable.
             */
            private int fullCommodityType;
            private boolean isCheck;
            private boolean isActivity;
            private boolean isSpiking;
            private long spikeStartTime;
            private long spikeEndTime;

            public int getShopcarId() {
                return shopcarId;
            }

            public int getCommodityId() {
                return commodityId;
            }

            public int getCommodityDetailId() {
                return commodityDetailId;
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

            public String getSpikePrice() {
                return spikePrice;
            }

            public double getDutyFee() {
                return dutyFee;
            }

            public int getQuantity() {
                return quantity;
            }

            public int getFullCommodityType() {
                return fullCommodityType;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public boolean isActivity() {
                return isActivity;
            }

            public boolean isSpiking() {
                return isSpiking;
            }

            public long getSpikeStartTime() {
                return spikeStartTime;
            }

            public long getSpikeEndTime() {
                return spikeEndTime;
            }
        }
    }
}
