/*
 * Plain data holder for one identity-card record. It carries a numeric id, the card number, the
 * holder's real name, images of both card sides, a creation time and a default flag. It implements
 * Serializable, so it can be written with Java serialization; that needs every non-transient field
 * to be serializable, and all seven here are primitives or Strings.
 */
package com.cyvoza.app.modle.bean;

import java.io.Serializable;

public class IdentityListInfo implements Serializable {
    private int userIdentityId;//身份证ID
    private String idCard;//：身份证号,
    /**
     * The accessor is isDefaults rather than getDefaults because the field is a primitive boolean,
     * and it reads false until set.
     */
    private boolean defaults;//：是否默认证件
    private String realName;//：真实姓名,
    private String idCardOpposite;//：身份证反面,
    private String idCardPositive;//：身份证正面,
    private String createTime;//：创建时间

    public int getUserIdentityId() {
        return userIdentityId;
    }

    public void setUserIdentityId(int userIdentityId) {
        this.userIdentityId = userIdentityId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public boolean isDefaults() {
        return defaults;
    }

    public void setDefaults(boolean defaults) {
        this.defaults = defaults;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardOpposite() {
        return idCardOpposite;
    }

    public void setIdCardOpposite(String idCardOpposite) {
        this.idCardOpposite = idCardOpposite;
    }

    public String getIdCardPositive() {
        return idCardPositive;
    }

    public void setIdCardPositive(String idCardPositive) {
        this.idCardPositive = idCardPositive;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
