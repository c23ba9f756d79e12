package com.allalio.hlsdk.sdks.kkuusdk.entity;

/**
 * KKUU游戏参数
 */
public class KKUUGameParams {

	/**
	 * Every field starts as an empty string rather than null, so a getter returns "" until its
	 * setter is called.
	 */
	private String serverId = "";
	private String jyChannelId = "";
	private String jyHardwareId = "";
	private String jyPhoneInfo = "";
	private String ipAddress = "";

	/**
	 * Uses the empty-string defaults. Values are filled in later through the setters.
	 */
	public KKUUGameParams() {

	}
	
	/**
	 * 获取服务器ID
	 * @return
	 */
	public String getServerId() {
		return this.serverId;
	}
	
	/**
	 * 设置服务器ID
	 * @param serverId
	 */
	public void setServerId(String serverId) {
		// The setters store their argument as given, so null can replace the empty default.
		this.serverId = serverId;
	}

	/**
	 * 获取渠道ID
	 * @return
	 */
	public String getJyChannelId() {
		return this.jyChannelId;
	}
	
	/**
	 * 设置渠道ID
	 * @param jyChannelId
	 */
	public void setJyChannelId(String jyChannelId) {
		this.jyChannelId = jyChannelId;
	}

	/**
	 * 获取硬件ID
	 * @return
	 */
	public String getJyHardwareId() {
		return this.jyHardwareId;
	}
	
	/**
	 * 设置硬件ID
	 * @param jyHardwareId
	 */
	public void setJyHardwareId(String jyHardwareId) {
		this.jyHardwareId = jyHardwareId;
	}
	
	/**
	 * 获取手机信息
	 * @return
	 */
	public String getJyPhoneInfo() {
		return this.jyPhoneInfo;
	}
	
	/**
	 * 设置手机信息
	 * @param jyPhoneInfo
	 */
	public void setJyPhoneInfo(String jyPhoneInfo) {
		this.jyPhoneInfo = jyPhoneInfo;
	}
	
	/**
	 * 获取IP地址
	 * @return
	 */
	public String getIpAddress() {
		return this.ipAddress;
	}
	
	/**
	 * 设置IP地址
	 * @param ipAddress
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
