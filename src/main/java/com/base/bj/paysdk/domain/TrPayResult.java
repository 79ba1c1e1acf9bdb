package com.base.bj.paysdk.domain;

/**
 * Result codes passed to PayResultListener.onPayFinish.
 */
public enum TrPayResult
{
	RESULT_CODE_SUCC(1),
	RESULT_CODE_FAIL(2);

	/**
	 * onPayFinish takes an int, so pass getId(). For RESULT_CODE_SUCC ordinal() is 0 but the id is
	 * 1.
	 */
	private final int id;

	TrPayResult(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
