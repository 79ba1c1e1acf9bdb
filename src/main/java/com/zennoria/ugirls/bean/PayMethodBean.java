package com.zennoria.ugirls.bean;

/**
 * desc ：支付方式bean
 */

public class PayMethodBean {
    /**
     * 1 WeChat app pay, 2 Alipay, 3 Taobao, 4 WeChat QR scan.
     */
    public int payId;
    public String payName;
}
