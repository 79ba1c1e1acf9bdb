package com.zennoria.ugirls.bean;

/**
 * desc ：vip level bean
 */

public class VipLevelBean {

    /**
     * Bean with no toString, so printing it shows only the default identity text.
     */
    public int id;
    public int vip_level_id;
    public String vip_name;
    public int vip_price;
}
