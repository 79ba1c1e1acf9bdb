/*
 * Describes one topic with a title, description, image, read and comment counts, and creation
 * time. It implements Parcelable so it can be passed between Android components. writeToParcel
 * writes the seven fields in declaration order, and the protected constructor, used by CREATOR,
 * reads them back in that same order.
 */
package com.zennoria.ugirls.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc ：话题bean
 */

public class HuaTiBean implements Parcelable {
    public int id;
    public String huatiTitle;
    public String huatiDes;
    public String huatiImage;
    public int readNumber;
    public int commentNumber;
    public String huatiCreateTime;

    @Override
    public String toString() {
        // readNumber and commentNumber are ints but are shown in single quotes, for example
        // readNumber='12', commentNumber='3'.
        return "HuaTiBean{" +
                "id=" + id +
                ", huatiTitle='" + huatiTitle + '\'' +
                ", huatiDes='" + huatiDes + '\'' +
                ", huatiImage='" + huatiImage + '\'' +
                ", readNumber='" + readNumber + '\'' +
                ", commentNumber='" + commentNumber + '\'' +
                ", huatiCreateTime='" + huatiCreateTime + '\'' +
                '}';
    }

    /**
     * This is the only declared constructor. It reads in the order writeToParcel writes: an int,
     * three strings, two ints, then a string. A change on one side must be mirrored on the other,
     * or every later field is misread.
     */
    protected HuaTiBean(Parcel in) {
        id = in.readInt();
        huatiTitle = in.readString();
        huatiDes = in.readString();
        huatiImage = in.readString();
        readNumber = in.readInt();
        commentNumber = in.readInt();
        huatiCreateTime = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are in the flattened data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(huatiTitle);
        dest.writeString(huatiDes);
        dest.writeString(huatiImage);
        dest.writeInt(readNumber);
        dest.writeInt(commentNumber);
        dest.writeString(huatiCreateTime);
    }

    /**
     * CREATOR rebuilds instances from a Parcel through the protected constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<HuaTiBean> CREATOR = new Creator<HuaTiBean>() {
        @Override
        public HuaTiBean createFromParcel(Parcel in) {
            return new HuaTiBean(in);
        }

        @Override
        public HuaTiBean[] newArray(int size) {
            return new HuaTiBean[size];
        }
    };
}
