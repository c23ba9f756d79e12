/*
 * Plain holder of one purchase that the game fills through setters; no field is checked here, so
 * unset strings stay null and unset numbers 0.
 */
package com.allalio.hlsdk.entity;

import java.io.Serializable;

/**
 * One purchase as the game asks for it: amount, goods, the game's own order data and the pay
 * method. Passed to the pay activities in an Intent.
 */
public class PayParams implements Serializable {
	/**
	 * Fixed so that a copy serialized into an Intent reads back into this class while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A double holds an amount such as 0.1 only approximately, so format it with care when it goes
	 * into a request.
	 */
	private double payMoney;
	private String goodsName;
	private String goodsDesc;
	private String goodsId;
	/**
	 * Starts at 1 and has no setter here, so every PayParams reports a count of 1.
	 */
	private int goodsCount = 1;
	private String cpNotifyUrl;
	private String cpOrderId;
	private String cpExt;
	private int exchangeGoldRate;
	private int payType;

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public String getCpNotifyUrl() {
		return cpNotifyUrl;
	}

	public void setCpNotifyUrl(String cpNotifyUrl) {
		this.cpNotifyUrl = cpNotifyUrl;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getCpExt() {
		return cpExt;
	}

	public void setCpExt(String cpExt) {
		this.cpExt = cpExt;
	}

	public int getExchangeGoldRate() {
		return exchangeGoldRate;
	}

	public void setExchangeGoldRate(int exchangeGoldRate) {
		this.exchangeGoldRate = exchangeGoldRate;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
