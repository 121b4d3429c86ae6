/*
 * Mutable data holder for one product entry: its id, logo address, name, subtitle and two prices,
 * reached only through plain getters and setters with no checks or derived values.
 */
package com.cyvoza.app.modle.bean;

public class InviteFansInfo {
    private int commodityId;    //商品Id
    private String logoPath;    //商品额Logo地址
    private String commodityName;   //商品名字
    private String subtitle;    //商品副标题
    /**
     * Both prices are double, so decimal amounts are held only approximately; for example 0.1 +
     * 0.2 yields 0.30000000000000004, so round before display or comparison.
     */
    private double costPrice;   //原价
    private double dealPrice; //拼团价格

    public int getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public double getDealPrice() {
        return dealPrice;
    }

    public void setDealPrice(double dealPrice) {
        this.dealPrice = dealPrice;
    }
}
