package com.base.bj.paysdk.domain;

import java.io.Serializable;

/**
 * One payment order handed to TrPay.callPay and passed between the pay screens as the
 * "PayParam" extra. The amount is in cents.
 */
public class PayParam implements Serializable
{
	private String tradename;
	/**
	 * This is handed back to PayResultListener.onPayFinish together with amount and tradename.
	 */
	private String outtradeno;
	/**
	 * A Long, so an amount that was never set is null rather than 0.
	 */
	private Long amount;
	private String backparams;
	private String channel;
	/**
	 * TrPay.callPay copies this into its static appkey, and SignUtils signs with that copy.
	 */
	private String appkey;
	private String notifyurl;
	private String payuserid;

	public String getTradename() {
		return tradename;
	}

	public void setTradename(String tradename) {
		this.tradename = tradename;
	}

	public String getOuttradeno() {
		return outtradeno;
	}

	public void setOuttradeno(String outtradeno) {
		this.outtradeno = outtradeno;
	}

	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public String getBackparams() {
		return backparams;
	}

	public void setBackparams(String backparams) {
		this.backparams = backparams;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getNotifyurl() {
		return notifyurl;
	}

	public void setNotifyurl(String notifyurl) {
		this.notifyurl = notifyurl;
	}

	public String getPayuserid() {
		return payuserid;
	}

	public void setPayuserid(String payuserid) {
		this.payuserid = payuserid;
	}
}
