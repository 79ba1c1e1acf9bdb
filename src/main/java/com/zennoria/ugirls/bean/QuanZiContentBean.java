/*
 * Holds one part of a post's content as a type, text and url. It is Parcelable so QuanZiBean can
 * write lists of it with writeTypedList and rebuild them with createTypedArrayList.
 */
package com.zennoria.ugirls.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc ：圈子内容bean
 */

public class QuanZiContentBean implements Parcelable {

    /**
     * A public no-argument constructor lets callers build parts by hand, and all three fields
     * start null.
     */
    public QuanZiContentBean(){}

    public String type;
    public String text;
    public String url;

    /**
     * Reads type, text and url in the same order writeToParcel writes them.
     */
    protected QuanZiContentBean(Parcel in) {
        type = in.readString();
        text = in.readString();
        url = in.readString();
    }

    @Override
    public String toString() {
        return "QuanZiContentBean{" +
                "type='" + type + '\'' +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(url);
    }

    /**
     * QuanZiBean passes this CREATOR to createTypedArrayList, so its name and type must stay as
     * they are.
     */
    public static final Creator<QuanZiContentBean> CREATOR = new Creator<QuanZiContentBean>() {
        @Override
        public QuanZiContentBean createFromParcel(Parcel in) {
            return new QuanZiContentBean(in);
        }

        @Override
        public QuanZiContentBean[] newArray(int size) {
            return new QuanZiContentBean[size];
        }
    };
}
