/*
 * Describes one comment with the author's details, body, creation time and an image text, and
 * implements Parcelable. writeToParcel and the protected constructor that CREATOR calls share a
 * fixed field order.
 */
package com.zennoria.ugirls.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * desc ：圈子评论bean
 */

public class QuanZiCommentBean implements Parcelable {
    public String author;
    public String author_id;
    public String author_icon;
    public String body;
    public long created_utc;
    public String imagejson;
    public List<QuanZiContentBean> quanZiContentBeanList;

    /**
     * Leaves every field at its default, so strings and the list start null and created_utc starts
     * at 0.
     */
    public QuanZiCommentBean() {
    }

    /**
     * Reads three strings, then body, then the long created_utc, then imagejson, matching the
     * write order exactly, so any change to writeToParcel must be repeated here.
     */
    protected QuanZiCommentBean(Parcel in) {
        author = in.readString();
        author_id = in.readString();
        author_icon = in.readString();
        body = in.readString();
        created_utc = in.readLong();
        // imagejson stays a raw String, and nothing in this class parses it.
        imagejson = in.readString();
    }


    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are in the flattened data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(author_id);
        dest.writeString(author_icon);
        dest.writeString(body);
        dest.writeLong(created_utc);
        dest.writeString(imagejson);
    }

    public static final Creator<QuanZiCommentBean> CREATOR = new Creator<QuanZiCommentBean>() {
        @Override
        public QuanZiCommentBean createFromParcel(Parcel in) {
            return new QuanZiCommentBean(in);
        }

        @Override
        public QuanZiCommentBean[] newArray(int size) {
            return new QuanZiCommentBean[size];
        }
    };
}
