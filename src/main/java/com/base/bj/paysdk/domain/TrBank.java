package com.base.bj.paysdk.domain;

import java.io.Serializable;

/**
 * One bank of the pay server's bank list, returned to the union pay form as the "SelBank" extra.
 */
public class TrBank implements Serializable
{
	/**
	 * Serializable, so a bank can be passed as the "SelBank" extra.
	 */
	private long id;
	private int border;
	private String code;
	private String name;

	/**
	 * TrSelectListActivity fills the bank field by field through the setters.
	 */
	public TrBank() {
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setBorder(int border) {
		this.border = border;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
