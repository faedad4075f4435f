/*
 * Mutable holder for a game role's fields, all kept as strings. A static check reports whether the
 * player and server identifiers are filled in.
 */
package com.bh.sdk;

import android.annotation.SuppressLint;

public class RoleInfo {

	/**
	 * Most fields default to the string 0, but playerid and serverid start as null, so
	 * DetectionParam fails until both are set.
	 */
	private String sendtype     = "0";
	private String playerid     = null;
	private String rolename     = "0";
	private String rolelevel    = "0";
	private String viplevel     = "0";
	private String serverid     = null;
	private String laborunion   = "0";
	private String servername   = "0";
	private String roleCreateTime= "0";
	private String roleLevelMTime= "0";
	
	private String extension    = "0";   
	
	public String getSendtype() {
		return sendtype;
	}
	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}
	public String getPlayerid() {
		return playerid;
	}
	public void setPlayerid(String playerid) {
		this.playerid = playerid;
	}
	public String getRolename() {
		return rolename;
	}
	public void setRolename(String rolename) {
		this.rolename = rolename;
	}
	public String getRolelevel() {
		return rolelevel;
	}
	public void setRolelevel(String rolelevel) {
		this.rolelevel = rolelevel;
	}
	public String getViplevel() {
		return viplevel;
	}
	public void setViplevel(String viplevel) {
		this.viplevel = viplevel;
	}
	public String getServerid() {
		return serverid;
	}
	public void setServerid(String serverid) {
		this.serverid = serverid;
	}
	public String getLaborunion() {
		return laborunion;
	}
	public void setLaborunion(String laborunion) {
		this.laborunion = laborunion;
	}
	public String getServername() {
		return servername;
	}
	public void setServername(String servername) {
		this.servername = servername;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	/**
	 * Checks playerid, then serverid, and returns the name of the first one that is null or empty,
	 * otherwise success. A null id throws inside its try and is caught, giving the same name as an
	 * empty one. Example: playerid 42 and an empty serverid give Serverid, and both unset give
	 * only Playerid. A null roleinfo also yields Playerid. The annotation silences lint's
	 * API-level warning for this method.
	 */
	@SuppressLint("NewApi")
	public static String DetectionParam(RoleInfo roleinfo){
		try {
			if(roleinfo.getPlayerid().isEmpty()){
				return "Playerid";
			}
		} catch (Exception e) {
			return "Playerid";
		}
		
		try {
			if(roleinfo.getServerid().isEmpty()){
				return "Serverid";
			}
		} catch (Exception e) {
			return "Serverid";
		}
		return "success";
	}
	
	/**
	 * roleCreateTime and roleLevelMTime default to 0 as text. They are stored as the setters give
	 * them, with no parsing or checks.
	 */
	public String getRoleCreateTime() {
		return roleCreateTime;
	}
	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}
	public String getRoleLevelMTime() {
		return roleLevelMTime;
	}
	public void setRoleLevelMTime(String roleLevelMTime) {
		this.roleLevelMTime = roleLevelMTime;
	}
}
