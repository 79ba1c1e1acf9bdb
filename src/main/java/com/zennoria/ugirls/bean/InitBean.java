/*
 * Bundles start-up data: a tag list for images, a tag list for videos, a hint text and the app
 * info bean.
 */
package com.zennoria.ugirls.bean;

import java.util.List;

/**
 * desc ：initbean
 */

public class InitBean {
    public List<TagBean> tags_image;
    public List<TagBean> tags_mv;
    public String about_hint;
    /**
     * toString prints appInfoBean through that bean's own toString, or prints null if it is unset.
     */
    public AppInfoBean appInfoBean;

    @Override
    public String toString() {
        return "InitBean{" +
                "tags_image=" + tags_image +
                ", tags_mv=" + tags_mv +
                ", about_hint='" + about_hint + '\'' +
                ", appInfoBean=" + appInfoBean +
                '}';
    }
}
