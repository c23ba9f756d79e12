package com.allalio.hlsdk.entity;

/**
 * The result of a successful login handed to the game's listener: the account id and the login
 * token from the account server.
 */
public class LoginInfo {
	private String account;
	private String token;

	public LoginInfo(String account, String token) {
		this.account = account;
		this.token = token;
	}

	public String getAccount() {
		return account;
	}

	public String getToken() {
		return token;
	}
}
