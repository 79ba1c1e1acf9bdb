package com.base.bj.paysdk.domain;

/**
 * Pay types passed to PayResultListener.onPayFinish; the ids match TrPayAcitivity's PAY_TYPE_*
 * constants.
 */
public enum TrPayType
{
	TR_PAY_TYPE_ALIPAY(1),
	TR_PAY_TYPE_WEIXIN(2);

	/**
	 * Ids start at 1 to match PAY_TYPE_*, while ordinal() is one less.
	 */
	private final int id;

	TrPayType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
