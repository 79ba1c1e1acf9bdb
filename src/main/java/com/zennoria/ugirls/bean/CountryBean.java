/*
 * Pairs a numeric country id with its name, and toString prints both in square brackets, for
 * example CountryBean [country_id=1, country=X].
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：国家bean
 */

public class CountryBean {

    public int country_id;
    public String country;

    @Override
    public String toString() {
        return "CountryBean [country_id=" + country_id + ", country=" + country + "]";
    }
}
