/*
 * Describes one user account with ids, login type, username, phone, vip level, state, a no-login
 * description, points, nickname, avatar and a linked vip record.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：user bean
 */

public class UserBean {

    public int id;
    public String sdkuid;
    public String loginType;
    public String userId;
    public String username;
    public String phone;
    /**
     * This vipLevelId is separate from the one in UserVipBean, and this class does not keep the
     * two in step.
     */
    public int vipLevelId;
    public int userState;
    public String userNologinDes;
    public int userJifen;
    public String userNickname;
    public String userAvart;

    /**
     * toString leaves this field out, so printing a user never shows the vip record.
     */
    public UserVipBean userVipBean;

    @Override
    public String toString() {
        // Strings are quoted and ints are printed bare, and a null phone, for example, shows as
        // phone='null'.
        return "UserBean{" +
                "id=" + id +
                ", sdkuid='" + sdkuid + '\'' +
                ", loginType='" + loginType + '\'' +
                ", userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                ", vipLevelId=" + vipLevelId +
                ", userState=" + userState +
                ", userNologinDes='" + userNologinDes + '\'' +
                ", userJifen=" + userJifen +
                ", userNickname='" + userNickname + '\'' +
                ", userAvart='" + userAvart + '\'' +
                '}';
    }
}
