/*
 * Holds one vip membership record with an id, user id, level id, start and end values, and a
 * state.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：user vip
 */

public class UserVipBean {

    public int id;
    public String userId;
    public int vipLevelId;
    public String vipStart;
    /**
     * vipStart and vipEnd are plain Strings, so the caller must parse them before comparing them
     * as dates.
     */
    public String vipEnd;
    public int state;

    @Override
    public String toString() {
        return "UserVipBean{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", vipLevelId=" + vipLevelId +
                ", vipStart='" + vipStart + '\'' +
                ", vipEnd='" + vipEnd + '\'' +
                ", state=" + state +
                '}';
    }
}
