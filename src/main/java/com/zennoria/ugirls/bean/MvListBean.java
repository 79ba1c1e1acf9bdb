/*
 * Links one video url to a video through mv_id, with its own id and mv_no, and toString prints all
 * four fields inside square brackets.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：mv list bean
 */

public class MvListBean {
    public int id;
    public int mv_id;
    public int mv_no;
    public String mv_url;

    @Override
    public String toString() {
        return "MvListBean [id=" + id + ", mv_id=" + mv_id + ", mv_no=" + mv_no
                + ", mv_url=" + mv_url + "]";
    }
}
