/*
 * Describes one recharge option with ids, a money amount, name, sale amount and sale text, sort,
 * state and month, and toString prints every field.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：充值bean
 */

public class RechargeBean {

    public int rechargeId;
    public int appInfoId;
    public int rechargeMoney;
    public String rechargeName;
    /**
     * rechargeMoney and rechargeSaleMoney are separate ints, and this class never derives one from
     * the other.
     */
    public int rechargeSaleMoney;
    public String rechargeSaleDes;
    public int sort;
    public int state;
    public int month;

    @Override
    public String toString() {
        // Ints print bare and strings quoted, so a missing rechargeSaleDes shows as
        // rechargeSaleDes='null'.
        return "RechargeBean{" +
                "rechargeId=" + rechargeId +
                ", appInfoId=" + appInfoId +
                ", rechargeMoney=" + rechargeMoney +
                ", rechargeName='" + rechargeName + '\'' +
                ", rechargeSaleMoney=" + rechargeSaleMoney +
                ", rechargeSaleDes='" + rechargeSaleDes + '\'' +
                ", sort=" + sort +
                ", state=" + state +
                ", month=" + month +
                '}';
    }
}
