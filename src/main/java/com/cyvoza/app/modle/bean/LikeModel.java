/*
 * Holds the tip summary of one order. count and ulpList are set separately, so nothing here keeps
 * the total equal to the list's size.
 */
package com.cyvoza.app.modle.bean;

import java.util.List;

public class LikeModel {
    private int asid;   //订单打赏对应的id
    private int count;  //打赏总数
    private List<String> ulpList;   //打赏人的头像

    public int getAsid() {
        return asid;
    }

    public void setAsid(int asid) {
        this.asid = asid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<String> getUlpList() {
        return ulpList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getUlpList.
     */
    public void setUlpList(List<String> ulpList) {
        this.ulpList = ulpList;
    }
}
