/*
 * Holds one model in a weekly recommendation: an entry id, model id, title, icon and vip level. It
 * matches RecommendGirlsBean field for field, but neither type extends the other.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：周推荐美女信息bean
 */

public class RecommendGirlsByWeekBean {
    public int id;
    public int girlId;
    public String girlTitle;
    public String girlIcon;
    public int vipLevel;

    @Override
    public String toString() {
        return "RecommendGirlsByWeekBean{" +
                "id=" + id +
                ", girlId=" + girlId +
                ", girlTitle='" + girlTitle + '\'' +
                ", girlIcon='" + girlIcon + '\'' +
                ", vipLevel=" + vipLevel +
                '}';
    }
}
