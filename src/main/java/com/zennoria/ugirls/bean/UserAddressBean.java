package com.zennoria.ugirls.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc ：收货地址bean
 */
public class UserAddressBean implements Parcelable {
    public int id;
    public String userId;
    public String username;
    /**
     * Province, city, district and street; joined in this order for display.
     */
    public String sheng;
    public String shi;
    public String qu;
    public String jiedao;
    public String shoujianren;
    public String mobile;
    /**
     * 1 for the default address, 0 otherwise.
     */
    public int defaultAddress;

    public UserAddressBean() {
    }

    /**
     * Read order must equal write order.
     */
    protected UserAddressBean(Parcel in) {
        id = in.readInt();
        userId = in.readString();
        username = in.readString();
        sheng = in.readString();
        shi = in.readString();
        qu = in.readString();
        jiedao = in.readString();
        shoujianren = in.readString();
        mobile = in.readString();
        defaultAddress = in.readInt();
    }

    public String getSheng() {
        return sheng;
    }

    public String getShi() {
        return shi;
    }

    public String getQu() {
        return qu;
    }

    public String getJiedao() {
        return jiedao;
    }

    public String getShoujianren() {
        return shoujianren;
    }

    public String getMobile() {
        return mobile;
    }

    public int getDefaultAddress() {
        return defaultAddress;
    }

    @Override
    public int describeContents() {
        // The bean holds no file descriptors, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them. A new field goes at
        // the same place in both.
        dest.writeInt(id);
        dest.writeString(userId);
        dest.writeString(username);
        // writeString accepts null and readString returns null, so missing address parts survive
        // the round trip.
        dest.writeString(sheng);
        dest.writeString(shi);
        dest.writeString(qu);
        dest.writeString(jiedao);
        dest.writeString(shoujianren);
        dest.writeString(mobile);
        dest.writeInt(defaultAddress);
    }

    /**
     * Android rebuilds the bean only through a public static field named exactly CREATOR.
     */
    public static final Creator<UserAddressBean> CREATOR = new Creator<UserAddressBean>() {
        @Override
        public UserAddressBean createFromParcel(Parcel in) {
            return new UserAddressBean(in);
        }

        @Override
        public UserAddressBean[] newArray(int size) {
            // Used by Parcel to size arrays of this bean.
            return new UserAddressBean[size];
        }
    };
}
