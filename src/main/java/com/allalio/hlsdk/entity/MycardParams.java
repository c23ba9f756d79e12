package com.allalio.hlsdk.entity;

/**
 * A MyCard card payment sent to myCardCardPay.do: the auth code and the card's id and password.
 */
public class MycardParams {
	private String authCode;
	private String cardID;
	private String cardPW;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getCardID() {
		return cardID;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public String getCardPW() {
		return cardPW;
	}

	public void setCardPW(String cardPW) {
		this.cardPW = cardPW;
	}
}
