/*
 * Holds the role's fields as plain get/set pairs with no checks, so any field the game never sets
 * reads back as null for strings and 0 for numbers.
 */
package com.allalio.hlsdk.entity;

import java.io.Serializable;

/**
 * The player's role as the game reports it: sent with role reports and pay requests, and passed
 * to the pay activities in an Intent.
 */
public class GameRoleInfo implements Serializable {
	/**
	 * Fixed so that a copy serialized into an Intent reads back into this class as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String gameName;
	private String roleID;
	private String roleName;
	private int roleLevel;
	private int serverID;
	private String serverName;
	private int vipLevel;
	/**
	 * Has no getter of its own name; it is read only through getFamilyId.
	 */
	private String familyName;
	/**
	 * This class gives it no setter, so a new object always reports 0 here.
	 */
	private int roleCategoryId;
	/**
	 * Kept as text, not a number; nothing here parses or checks it.
	 */
	private String coinNum;
	private int dataType;
	private long createRoleTime;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	/**
	 * The game sets only the family name; the role report sends it as family_id.
	 */
	public String getFamilyId() {
		return familyName;
	}

	public int getRoleCategoryId() {
		return roleCategoryId;
	}

	public String getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public long getCreateRoleTime() {
		return createRoleTime;
	}

	public void setCreateRoleTime(long createRoleTime) {
		this.createRoleTime = createRoleTime;
	}
}
