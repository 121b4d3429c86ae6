/*
 * Holds the spec choices as read-only values, each field with only a getter. propertyList gives
 * the rows and the values to pick from. A picked value's propertyValueId is the key into detail,
 * which gives that value's sku.
 */
package com.cyvoza.app.modle.bean;

import java.util.List;
import java.util.Map;

/**
 * 商品规格: the property rows offered in the spec dialog, and in detail the sku of each property
 * value, keyed by its propertyValueId. limitNum 0 means no purchase limit.
 */
public class GoodSpecInfo {
    /**
     * Ids, stock and prices are typed differently here and in DetailItem (string versus int,
     * double versus string), so comparing them needs a conversion first.
     */
    private String commodityDetailId;   // 无规格时的商品详情id
    private String inventory;
    private int limitNum;               // 每人限购数量，0 不限
    private String logoPath;
    /**
     * The only price held as a double; spikePrice and groupPrice are strings.
     */
    private double dealPrice;
    private String spikePrice;
    private String groupPrice;
    private boolean isSpiking;          // 是否在秒杀中
    private boolean isGrouping;         // 是否在拼团中
    /**
     * propertyList, detail and each list inside are null when absent.
     */
    private List<PropertyListBean> propertyList;
    /**
     * Keys are Integers, so look entries up by the int propertyValueId, e.g. detail.get(12), not
     * by a string id; a value with no entry yields null.
     */
    private Map<Integer, DetailItem> detail;
    private double spePrice;            // 旧版详情页(GoodDetailActivity)选定规格的售价
    private String totalInventory;      // 旧版详情页选定规格的库存

    public String getCommodityDetailId() {
        return commodityDetailId;
    }

    public String getInventory() {
        return inventory;
    }

    /**
     * A cap check must treat 0 as no cap: with limitNum 2, a quantity of 3 is over the limit,
     * while with 0 it is not.
     */
    public int getLimitNum() {
        return limitNum;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public double getDealPrice() {
        return dealPrice;
    }

    public String getSpikePrice() {
        return spikePrice;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public boolean isSpiking() {
        return isSpiking;
    }

    public boolean isGrouping() {
        return isGrouping;
    }

    public List<PropertyListBean> getPropertyList() {
        return propertyList;
    }

    public Map<Integer, DetailItem> getDetail() {
        return detail;
    }

    public double getSpePrice() {
        return spePrice;
    }

    public String getTotalInventory() {
        return totalInventory;
    }

    public static class PropertyListBean {
        private int propertyId;             // 旧版列表页(GoodListActivity)按属性id记录选择
        private String propertyName;
        private List<PropertyValueListBean> propertyValueList;

        public int getPropertyId() {
            return propertyId;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public List<PropertyValueListBean> getPropertyValueList() {
            return propertyValueList;
        }

        public static class PropertyValueListBean {
            /**
             * The key into the outer detail map.
             */
            private int propertyValueId;
            private String propertyValue;
            private String valueName;           // 旧版详情页的规格值名称
            private int commodityDetailId;      // 旧版详情页: 选完规格后的商品详情id

            public int getPropertyValueId() {
                return propertyValueId;
            }

            public String getValueName() {
                return valueName;
            }

            public int getCommodityDetailId() {
                return commodityDetailId;
            }

            public String getPropertyValue() {
                return propertyValue;
            }
        }
    }

    /**
     * The sku of one property value.
     */
    public static class DetailItem {
        /**
         * Per-sku numbers: inventory is an int count here, while the top-level inventory is a
         * string; the prices are strings.
         */
        private int commodityDetailId;
        private int inventory;
        private String dealPrice;
        private String spikePrice;
        private String groupPrice;

        public int getCommodityDetailId() {
            return commodityDetailId;
        }

        public int getInventory() {
            return inventory;
        }

        public String getDealPrice() {
            return dealPrice;
        }

        public String getSpikePrice() {
            return spikePrice;
        }

        public String getGroupPrice() {
            return groupPrice;
        }
    }
}
