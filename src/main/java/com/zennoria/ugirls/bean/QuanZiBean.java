/*
 * Describes one post with its author, title, view count, two timestamps, text and a list of
 * content parts, and implements Parcelable. writeToParcel writes the fields in declaration order,
 * passing the list to writeTypedList. The protected constructor, used by CREATOR, reads them back
 * in that order and rebuilds the list through QuanZiContentBean.CREATOR.
 */
package com.zennoria.ugirls.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * desc ：圈子bean
 */
public class QuanZiBean implements Parcelable {
    public String author;
    public String author_id;
    public String author_icon;
    public String title;
    public int views;
    public long update_utc;
    public long created_utc;
    public String selftext;
    public List<QuanZiContentBean> quanZiContentBeanList;
    public String fullname;

    /**
     * Leaves every field at its default, so strings and the list start null and numbers start at
     * 0.
     */
    public QuanZiBean() {
    }


    /**
     * This constructor must read in exactly the order writeToParcel writes, because the list sits
     * between selftext and fullname and a mismatch there would misread fullname.
     */
    protected QuanZiBean(Parcel in) {
        author = in.readString();
        author_id = in.readString();
        author_icon = in.readString();
        title = in.readString();
        views = in.readInt();
        update_utc = in.readLong();
        created_utc = in.readLong();
        selftext = in.readString();
        // createTypedArrayList pairs with writeTypedList: a null list comes back as null, and an
        // empty list comes back as an empty ArrayList.
        quanZiContentBeanList = in.createTypedArrayList(QuanZiContentBean.CREATOR);
        fullname = in.readString();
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
        dest.writeString(title);
        dest.writeInt(views);
        dest.writeLong(update_utc);
        dest.writeLong(created_utc);
        dest.writeString(selftext);
        dest.writeTypedList(quanZiContentBeanList);
        dest.writeString(fullname);
    }

    /**
     * The Parcelable contract looks up CREATOR by this exact name, and newArray only allocates an
     * array of nulls.
     */
    public static final Creator<QuanZiBean> CREATOR = new Creator<QuanZiBean>() {
        @Override
        public QuanZiBean createFromParcel(Parcel in) {
            return new QuanZiBean(in);
        }

        @Override
        public QuanZiBean[] newArray(int size) {
            return new QuanZiBean[size];
        }
    };
}
