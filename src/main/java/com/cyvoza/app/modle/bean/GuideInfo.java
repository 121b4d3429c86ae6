package com.cyvoza.app.modle.bean;

import java.io.Serializable;

/**
 * One guide page picture; only entries whose status is on are shown. Handed to the guide screen
 * in a Serializable list.
 */
public class GuideInfo implements Serializable {
    /**
     * No setter or constructor sets these fields; they are filled only by reflection, as in JSON
     * parsing.
     */
    private String keyValue;    // 图片地址
    private boolean status;     // 是否启用

    public String getKeyValue() {
        return keyValue;
    }

    public boolean isStatus() {
        return status;
    }
}
