/*
 * Gathers the lists and single items that make up the home screen data into one object.
 */
package com.zennoria.ugirls.bean;

import java.util.List;

/**
 * desc ：首页数据bean
 */

public class HomeBean {

    public List<RecommendBean> recommendBeanList;
    public List<RecommendGirlsBean> recommendGirlsBeanList;
    /**
     * recommendWeekBean and huaTiBean are single objects rather than lists, so each holds exactly
     * one entry or null.
     */
    public RecommendWeekBean recommendWeekBean;



    public List<GirlsImageBean> girlsImageHotList;
    public List<GirlsImageBean> girlsImageNewList;
    public List<MvBean> mvBeanList;
    public HuaTiBean huaTiBean;

    @Override
    public String toString() {
        // Each nested list prints through its elements' own toString, and an unset list prints as
        // null.
        return "HomeBean{" +
                "recommendBeanList=" + recommendBeanList +
                ", girlsImageHotList=" + girlsImageHotList +
                ", girlsImageNewList=" + girlsImageNewList +
                ", mvBeanList=" + mvBeanList +
                '}';
    }
}
