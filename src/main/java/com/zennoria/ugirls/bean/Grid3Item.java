/*
 * Holds one cell of a three-column grid: id, image address, title and vip_level, all printed by
 * toString.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：3列gridview条目
 */

public class Grid3Item {
    public int id;
    public String imageUrl;
    public String title;
    public int vip_level;

    @Override
    public String toString() {
        return "Grid3Item{" +
                "id=" + id +
                ", imageUrl='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", vip_level=" + vip_level +
                '}';
    }
}
