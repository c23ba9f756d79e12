package com.allalio.hlsdk.sdks.kkuusdk.entity;

/**
 * One saved account, a row of the local table jyid_game: the account name, its password as
 * stored (encrypted) and the last login time in milliseconds, kept as text.
 */
public class KkuuAccountInfo {

	private String account;
	private String aesPwd;
	private String lastLoginTime;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAesPwd() {
		return aesPwd;
	}

	public void setAesPwd(String aesPwd) {
		this.aesPwd = aesPwd;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
