/*
 * Holds one order record: user id, order number, creation and give times, price, state, code,
 * recharge and payment ids, payment name, an urgency flag and a callback text.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：订单bean
 */
public class OrderBean {
    public int id;
    public String userId;
    public String orderNo;
    public String orderCreateTime;
    public String orderGiveTime;
    /**
     * orderPrice is an int, so the amount is held as a whole number in whatever unit its source
     * uses.
     */
    public int orderPrice;
    public int orderState;
    public String orderCode;
    public int rechargeId;
    public int payId;
    public String payName;
    public boolean isUrgent;
    public String callback;

    @Override
    public String toString() {
        // Strings are quoted and null ones print as 'null'. isUrgent prints as true or false.
        return "OrderBean{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderCreateTime='" + orderCreateTime + '\'' +
                ", orderGiveTime='" + orderGiveTime + '\'' +
                ", orderPrice=" + orderPrice +
                ", orderState=" + orderState +
                ", orderCode='" + orderCode + '\'' +
                ", rechargeId=" + rechargeId +
                ", payId=" + payId +
                ", payName='" + payName + '\'' +
                ", isUrgent=" + isUrgent +
                '}';
    }
}
