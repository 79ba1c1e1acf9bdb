/*
 * Links one image url to a photo set through girlId, with its own id and girlNo numbers, and
 * toString prints all four fields.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：写真图片列表bean
 */

public class GirlsImageListBean {
    public int id;
    public int girlId;
    public int girlNo;
    public String girlUrl;

    @Override
    public String toString() {
        return "GirlsImageListBean{" +
                "id=" + id +
                ", girlId=" + girlId +
                ", girlNo=" + girlNo +
                ", girlUrl='" + girlUrl + '\'' +
                '}';
    }
}
