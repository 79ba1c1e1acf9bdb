/*
 * Describes one video with ids, title, icon, length, hot text, read count, price, creation time,
 * vip level, tag and playback url, and toString prints every field.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：mv bean
 */

public class MvBean {
    public int mvId;
    public int countryId;
    public String mvTitle;
    public String mvIcon;
    public int mvLength;
    public String mvHot;
    public int readNum;
    public int mvPrice;
    public String mvCreatetime;
    public int mvVipLevel;
    /**
     * tagId is a String here, while TagBean.tagId is an int, so matching the two needs a
     * conversion.
     */
    public String tagId;
    public String mvUrl;

    @Override
    public String toString() {
        // Strings are quoted and ints are printed bare, for example mvId=5, mvTitle='x', and null
        // strings show as 'null'.
        return "MvBean{" +
                "mvId=" + mvId +
                ", countryId=" + countryId +
                ", mvTitle='" + mvTitle + '\'' +
                ", mvIcon='" + mvIcon + '\'' +
                ", mvLength=" + mvLength +
                ", mvHot='" + mvHot + '\'' +
                ", readNum=" + readNum +
                ", mvPrice=" + mvPrice +
                ", mvCreatetime='" + mvCreatetime + '\'' +
                ", mvVipLevel=" + mvVipLevel +
                ", tagId='" + tagId + '\'' +
                ", mvUrl='" + mvUrl + '\'' +
                '}';
    }
}
