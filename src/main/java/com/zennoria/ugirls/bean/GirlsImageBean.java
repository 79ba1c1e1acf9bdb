/*
 * Describes one photo set and implements Parcelable so it can be passed between Android
 * components. writeToParcel flattens the fields in a fixed order, and the protected constructor,
 * reached through CREATOR, reads them back in that same order. The two lists must change together.
 */
package com.zennoria.ugirls.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc ：模特写真bean
 */

public class GirlsImageBean implements Parcelable {

    public int girlId;
    public int countryId;
    public String girlTitle;
    public String girlIcon;
    public int girlLength;
    public String girlHot;
    public int readNum;
    public int girlPrice;
    public int girlVipLevel;
    public String tagId;
    public boolean isLiked;


    /**
     * This is the only declared constructor, so the class has no no-argument one. It reads fields
     * in exactly the order writeToParcel writes them, and adding, dropping or reordering a field
     * on one side shifts every later read.
     */
    protected GirlsImageBean(Parcel in) {
        girlId = in.readInt();
        countryId = in.readInt();
        girlTitle = in.readString();
        girlIcon = in.readString();
        girlLength = in.readInt();
        girlHot = in.readString();
        readNum = in.readInt();
        girlPrice = in.readInt();
        girlVipLevel = in.readInt();
        tagId = in.readString();
        // The boolean travels as one byte: writeToParcel stores 1 or 0, and any nonzero byte reads
        // back as true.
        isLiked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(girlId);
        dest.writeInt(countryId);
        dest.writeString(girlTitle);
        dest.writeString(girlIcon);
        dest.writeInt(girlLength);
        dest.writeString(girlHot);
        dest.writeInt(readNum);
        dest.writeInt(girlPrice);
        dest.writeInt(girlVipLevel);
        dest.writeString(tagId);
        dest.writeByte((byte) (isLiked ? 1 : 0));
    }

    /**
     * The Parcelable contract looks up CREATOR by this exact name to rebuild instances, and
     * newArray only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<GirlsImageBean> CREATOR = new Parcelable.Creator<GirlsImageBean>() {
        @Override
        public GirlsImageBean createFromParcel(Parcel in) {
            return new GirlsImageBean(in);
        }

        @Override
        public GirlsImageBean[] newArray(int size) {
            return new GirlsImageBean[size];
        }
    };
}
