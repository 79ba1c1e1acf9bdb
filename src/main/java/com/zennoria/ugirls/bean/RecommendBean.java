/*
 * Holds one recommendation entry carrying both girlId and mvId along with recommendType, title,
 * icon, mvUrl, state and vipLevel. This class leaves it to the code that reads the entry to decide
 * which fields apply to each type.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：推荐bean
 */

public class RecommendBean {
    public int id;
    public int girlId;
    public int mvId;
    /**
     * 推荐类型
     */
    public int recommendType;
    public String girlTitle;
    public String girlIcon;
    public String mvUrl;
    public int state;

    /**
     * 美女会员等级
     */
    public int vipLevel;

    @Override
    public String toString() {
        // Every field is printed, so an entry that uses only one of the ids still shows the other,
        // for example mvId=0.
        return "RecommendBean{" +
                "id=" + id +
                ", girlId=" + girlId +
                ", mvId=" + mvId +
                ", recommendType=" + recommendType +
                ", girlTitle='" + girlTitle + '\'' +
                ", girlIcon='" + girlIcon + '\'' +
                ", mvUrl='" + mvUrl + '\'' +
                ", state=" + state +
                ", vipLevel=" + vipLevel +
                '}';
    }
}
