/*
 * Holds one payment option with an id, an image url, a shop url and a price. toString prints the
 * price right after the id, ahead of the two urls.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：淘宝充值bean
 */

public class RechargeTaobaoBean {
    public int id;
    public String weixinErweimaUrl;
    public String taobaoUrl;
    public int taobaoPrice;

    @Override
    public String toString() {
        return "RechargeTaobaoBean{" +
                "id=" + id +
                ", taobaoPrice=" + taobaoPrice +
                ", taobaoUrl='" + taobaoUrl + '\'' +
                ", weixinErweimaUrl='" + weixinErweimaUrl + '\'' +
                '}';
    }
}
