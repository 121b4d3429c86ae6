/*
 * Holds paired month and total statistics for sales, orders, commission, refunds, agents and fans.
 * Each pair is two independent fields with plain accessors. Nothing ties a month figure to its
 * total, so a month value larger than the total is accepted. The class does not implement
 * Serializable, so it cannot be passed where Java serialization is required.
 */
package com.cyvoza.app.modle.bean;

public class SpokeDetailInfo {
    /**
     * Money fields are double, so an amount like 12.34 is held as the nearest binary value; round
     * when displaying or comparing totals.
     */
    private double monthSalesAmount;//月销售金额
    private double totalSalesAmount;//总销售金额
    /**
     * Order, agent and fan counts are int and read 0 until set, which cannot be told apart from a
     * real zero.
     */
    private int monthOrderCount;//月订单数量
    private int totalOrderCount;//总订单数量
    private double monthFeeAmount;//月佣金支出
    private double totalFeeAmount;//总佣金支出
    /**
     * Refund amounts are stored apart from sales amounts and no net figure is computed here. For
     * example, sales of 100.0 with refunds of 20.0 stay as two fields, and a net of 80.0 must be
     * worked out by the caller.
     */
    private double monthRefundAmount;//月退款金额
    private double totalRefundAmount;//总退款金额
    private int monthAgentCount;//月代言人增长数量
    private int totalAgentCount;//当前代言人总量
    private int monthFansCount;//月新增粉丝数量
    private int totalFansCount;//当前粉丝总量

    public double getTotalSalesAmount() {
        return totalSalesAmount;
    }

    public void setTotalSalesAmount(double totalSalesAmount) {
        this.totalSalesAmount = totalSalesAmount;
    }

    public double getMonthSalesAmount() {
        return monthSalesAmount;
    }

    public void setMonthSalesAmount(double monthSalesAmount) {
        this.monthSalesAmount = monthSalesAmount;
    }

    public int getTotalOrderCount() {
        return totalOrderCount;
    }

    public void setTotalOrderCount(int totalOrderCount) {
        this.totalOrderCount = totalOrderCount;
    }

    public int getMonthOrderCount() {
        return monthOrderCount;
    }

    public void setMonthOrderCount(int monthOrderCount) {
        this.monthOrderCount = monthOrderCount;
    }

    public double getTotalFeeAmount() {
        return totalFeeAmount;
    }

    public void setTotalFeeAmount(double totalFeeAmount) {
        this.totalFeeAmount = totalFeeAmount;
    }

    public double getMonthFeeAmount() {
        return monthFeeAmount;
    }

    public void setMonthFeeAmount(double monthFeeAmount) {
        this.monthFeeAmount = monthFeeAmount;
    }

    public double getTotalRefundAmount() {
        return totalRefundAmount;
    }

    public void setTotalRefundAmount(double totalRefundAmount) {
        this.totalRefundAmount = totalRefundAmount;
    }

    public double getMonthRefundAmount() {
        return monthRefundAmount;
    }

    public void setMonthRefundAmount(double monthRefundAmount) {
        this.monthRefundAmount = monthRefundAmount;
    }

    public int getTotalAgentCount() {
        return totalAgentCount;
    }

    public void setTotalAgentCount(int totalAgentCount) {
        this.totalAgentCount = totalAgentCount;
    }

    public int getMonthAgentCount() {
        return monthAgentCount;
    }

    public void setMonthAgentCount(int monthAgentCount) {
        this.monthAgentCount = monthAgentCount;
    }

    public int getTotalFansCount() {
        return totalFansCount;
    }

    public void setTotalFansCount(int totalFansCount) {
        this.totalFansCount = totalFansCount;
    }

    public int getMonthFansCount() {
        return monthFansCount;
    }

    public void setMonthFansCount(int monthFansCount) {
        this.monthFansCount = monthFansCount;
    }
}
