/*
 * Holds one community post with the poster's id, nickname and avatar, creation time, title,
 * content, images, a type, a linked girlId and two vip level values.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：社区bean
 */

public class ShequBean {
    public int id;
    public String userId;
    public String userNickname;
    public String userAvart;
    public String createTime;
    public String shequTitle;
    public String shequContent;
    /**
     * shequImages holds all image data in one String, and this class does no splitting or parsing.
     */
    public String shequImages;
    public int type;
    public int girlId;
    /**
     * vipLevelId and girlVipLevel are two separate ints, and nothing in this class relates them.
     */
    public int vipLevelId;
    public int girlVipLevel;


    @Override
    public String toString() {
        // Every field is printed, with strings in single quotes and null ones shown as 'null'.
        return "ShequBean{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", userNickname='" + userNickname + '\'' +
                ", userAvart='" + userAvart + '\'' +
                ", createTime='" + createTime + '\'' +
                ", shequTitle='" + shequTitle + '\'' +
                ", shequContent='" + shequContent + '\'' +
                ", shequImages='" + shequImages + '\'' +
                ", type=" + type +
                ", girlId=" + girlId +
                ", vipLevelId=" + vipLevelId +
                ", girlVipLevel=" + girlVipLevel +
                '}';
    }
}
