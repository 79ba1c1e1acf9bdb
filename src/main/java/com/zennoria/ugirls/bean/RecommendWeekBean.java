/*
 * Describes one weekly recommendation with a title, description, state, an id string and a list of
 * the recommended models.
 */
package com.zennoria.ugirls.bean;

import java.util.List;

/**
 * desc ：周推荐bean
 */

public class RecommendWeekBean {

    public int id;
    public String title;
    public String des;
    public int state;
    /**
     * recommendGirlsIds is a single String kept beside the list below, and this class does not
     * keep the two in step.
     */
    public String recommendGirlsIds;

    public List<RecommendGirlsByWeekBean> recommendGirlsByWeekBeans;

    @Override
    public String toString() {
        // The nested list prints through each element's toString, or as null if it is unset.
        return "RecommendWeekBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", des='" + des + '\'' +
                ", state=" + state +
                ", recommendGirlsIds='" + recommendGirlsIds + '\'' +
                ", recommendGirlsByWeekBeans=" + recommendGirlsByWeekBeans +
                '}';
    }
}
