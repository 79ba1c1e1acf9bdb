/*
 * Holds one recommended model for the home screen: an entry id, model id, title, icon and vip
 * level. It has the same five fields as RecommendGirlsByWeekBean, but the two types are unrelated,
 * so one cannot be passed where the other is expected.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：首页推荐美女信息
 */

public class RecommendGirlsBean {
    public int id;
    public int girlId;
    public String girlTitle;
    public String girlIcon;
    public int vipLevel;

    @Override
    public String toString() {
        return "RecommendGirlsBean{" +
                "id=" + id +
                ", girlId=" + girlId +
                ", girlTitle='" + girlTitle + '\'' +
                ", girlIcon='" + girlIcon + '\'' +
                ", vipLevel=" + vipLevel +
                '}';
    }
}
