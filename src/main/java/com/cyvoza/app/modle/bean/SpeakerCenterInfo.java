/*
 * Carries the figures for a personal-center screen: balance and income, sales totals, counts of
 * shops, invites and refunds, two sets of four order-status counters, principal amounts, a note,
 * an advert list, and network-wide VIP and fan counts. Every field has a plain getter and setter
 * with no checks, so each value is exactly what was last set. It implements Serializable, so
 * writing it needs each non-transient field to be serializable, including the Advert elements of
 * vipAdvertList.
 */
package com.cyvoza.app.modle.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SpeakerCenterInfo implements Serializable {
    /**
     * balance is numeric, but expectFee, totalFee, totalSalesAmount and monthSalesAmount are
     * Strings, so any arithmetic on those needs parsing first.
     */
    private double balance;     //账户余额
    /**
     * An int flag rather than a boolean; other values besides 1 and 0 are not rejected.
     */
    private int messageReddot;  //是否有未读消息 1 有 0 无
    /**
     * Unset int counters keep Java's default of 0, so a missing count reads the same as a real
     * zero.
     */
    private int shopCount;      //招募商家的数量
    private int inviteCount;    //邀请粉丝的数量
    private int refundCount;    //粉丝退款的数量
    private String expectFee;   //预计收入
    private String totalFee;    //累计收入
    private String totalSalesAmount;    //总销售额
    /**
     * Held as a String, so comparing remaining days numerically needs parsing first.
     */
    private String daysRemaining;       //剩余天数
    private int teamRefundCount;    //本团退款数
    private String monthSalesAmount;    //当月销售额
    /**
     * oc1 to oc4 count this team's fans' orders by status in the order unpaid, paid, awaiting
     * settlement, settled; toc1 to toc4 use the same order for fans across the whole network.
     */
    private int oc1;        //团粉未支付订单总数
    private int oc2;        //团粉已支付订单总数
    private int oc3;        //团粉待结算订单总数
    private int oc4;        //团粉已结算订单总数

    private int toc1;        //全网粉丝未支付订单总数
    private int toc2;        //全网粉丝已支付订单总数
    private int toc3;        //全网粉丝待结算订单总数
    private int toc4;        //全网粉丝已结算订单总数


    /**
     * The three principal amounts are Strings and stay null until set.
     */
    private String principalBalance;        // 本金余额
    private String principalFreeze;         // 本金冻结
    private String principalSell;           // 本金卖掉
    private String centerNotes;                 //	个人中心备注
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList, and the
     * reference is kept as given, not copied.
     */
    private ArrayList<Advert> vipAdvertList;    // 个人中心广告
    private int vipNumber;  //	VIP人数（全网）
    private int fansNumber; //	粉丝人数（全网）

    public int getFansNumber() {
        return fansNumber;
    }

    public void setFansNumber(int fansNumber) {
        this.fansNumber = fansNumber;
    }

    public int getVipNumber() {
        return vipNumber;
    }

    public void setVipNumber(int vipNumber) {
        this.vipNumber = vipNumber;
    }

    public String getCenterNotes() {
        return centerNotes;
    }

    public void setCenterNotes(String centerNotes) {
        this.centerNotes = centerNotes;
    }

    public String getPrincipalBalance() {
        return principalBalance;
    }

    public void setPrincipalBalance(String principalBalance) {
        this.principalBalance = principalBalance;
    }

    public String getPrincipalFreeze() {
        return principalFreeze;
    }

    public void setPrincipalFreeze(String principalFreeze) {
        this.principalFreeze = principalFreeze;
    }

    public String getPrincipalSell() {
        return principalSell;
    }

    public void setPrincipalSell(String principalSell) {
        this.principalSell = principalSell;
    }

    public ArrayList<Advert> getVipAdvertList() {
        return vipAdvertList;
    }

    public void setVipAdvertList(ArrayList<Advert> vipAdvertList) {
        this.vipAdvertList = vipAdvertList;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * Returns the raw flag, so a caller checking for unread messages compares it to 1.
     */
    public int getMessageReddot() {
        return messageReddot;
    }

    public void setMessageReddot(int messageReddot) {
        this.messageReddot = messageReddot;
    }

    public int getShopCount() {
        return shopCount;
    }

    public void setShopCount(int shopCount) {
        this.shopCount = shopCount;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }

    public String getExpectFee() {
        return expectFee;
    }

    public void setExpectFee(String expectFee) {
        this.expectFee = expectFee;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getTotalSalesAmount() {
        return totalSalesAmount;
    }

    public void setTotalSalesAmount(String totalSalesAmount) {
        this.totalSalesAmount = totalSalesAmount;
    }

    public String getDaysRemaining() {
        return daysRemaining;
    }

    public void setDaysRemaining(String daysRemaining) {
        this.daysRemaining = daysRemaining;
    }

    public int getTeamRefundCount() {
        return teamRefundCount;
    }

    public void setTeamRefundCount(int teamRefundCount) {
        this.teamRefundCount = teamRefundCount;
    }

    public String getMonthSalesAmount() {
        return monthSalesAmount;
    }

    public void setMonthSalesAmount(String monthSalesAmount) {
        this.monthSalesAmount = monthSalesAmount;
    }

    /**
     * These counter accessors are plain; nothing checks that a counter is non-negative or that the
     * four add up to any total.
     */
    public int getOc1() {
        return oc1;
    }

    public void setOc1(int oc1) {
        this.oc1 = oc1;
    }

    public int getOc2() {
        return oc2;
    }

    public void setOc2(int oc2) {
        this.oc2 = oc2;
    }

    public int getOc3() {
        return oc3;
    }

    public void setOc3(int oc3) {
        this.oc3 = oc3;
    }

    public int getOc4() {
        return oc4;
    }

    public void setOc4(int oc4) {
        this.oc4 = oc4;
    }

    public int getToc1() {
        return toc1;
    }

    public void setToc1(int toc1) {
        this.toc1 = toc1;
    }

    public int getToc2() {
        return toc2;
    }

    public void setToc2(int toc2) {
        this.toc2 = toc2;
    }

    public int getToc3() {
        return toc3;
    }

    public void setToc3(int toc3) {
        this.toc3 = toc3;
    }

    public int getToc4() {
        return toc4;
    }

    public void setToc4(int toc4) {
        this.toc4 = toc4;
    }
}
