/*
 * Holds one tag with an id, name, shortNo and icon. InitBean holds lists of these for images and
 * for videos.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：通用标签bean
 */

public class TagBean {

    public int tagId;
    public String tagName;
    public int shortNo;
    public String tagIcon;

    @Override
    public String toString() {
        return "TagBean{" +
                "tagId=" + tagId +
                ", tagName='" + tagName + '\'' +
                ", shortNo=" + shortNo +
                ", tagIcon='" + tagIcon + '\'' +
                '}';
    }
}
