/*
 * One cell of a picture list, tagged TYPE_ADD or TYPE_PIC; through the adapter library's
 * MultiItemEntity, each cell's itemType selects its view.
 */
package com.cyvoza.app.modle.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class PicMultiInfo implements MultiItemEntity, Serializable {
    public static final int TYPE_ADD = 0;
    public static final int TYPE_PIC = 1;
    private int itemType;
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * itemType is fixed here and has no setter, and the constructor does not check it against the
     * two constants.
     */
    public PicMultiInfo(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
