/*
 * Mutable holder of device, system and session strings, filled through setters, read back through
 * getters and dumped on one line by toString. Every field starts as the empty string, so a getter
 * returns an empty string rather than null unless a setter has stored null.
 */
package com.bh.sdk;

public class InfoEntity {
	
	/**
	 * Fields are plain strings with no format checks. Even counts such as memory or cpu_number are
	 * kept as text, exactly as the setter received them.
	 */
	private String im             	= "";
	private String phonenum   		= "";
	
	private String phoneManufacturer = "";
	
	
	private String device  	= "";
	private String OS 		= "";
	private String terminal_resolution= "";
	
	private String memory       = "";
	private String idle_memory  = "";
	
	private String cpu_number  = "";
	private String cpu_main    = "";
	private String cpu_type    = "";
	
	private String MAC         = "";	
	private String android_id  = "";
	private String serial      = "";
	private String nationid    = "";	
	
	/**
	 * platform_id, login_time, union_id and game_version sit beside the device data but are set
	 * independently. No method in this class fills or derives any field.
	 */
	private String platform_id   = "";
	private String login_time    = "";
	private String union_id      = "";
	private String game_version  = "";
	
	public String getIm() {
		return im;
	}
	public void setIm(String im) {
		this.im = im;
	}
	public String getPhonenum() {
		return phonenum;
	}
	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}
	public String getPhoneManufacturer() {
		return phoneManufacturer;
	}
	public void setPhoneManufacturer(String phoneManufacturer) {
		this.phoneManufacturer = phoneManufacturer;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public String getOS() {
		return OS;
	}
	/**
	 * The parameter is spelled oS, so the field OS can be assigned without this.
	 */
	public void setOS(String oS) {
		OS = oS;
	}
	public String getTerminal_resolution() {
		return terminal_resolution;
	}
	public void setTerminal_resolution(String terminal_resolution) {
		this.terminal_resolution = terminal_resolution;
	}
	public String getMemory() {
		return memory;
	}
	public void setMemory(String memory) {
		this.memory = memory;
	}
	public String getIdle_memory() {
		return idle_memory;
	}
	public void setIdle_memory(String idle_memory) {
		this.idle_memory = idle_memory;
	}
	public String getCpu_number() {
		return cpu_number;
	}
	public void setCpu_number(String cpu_number) {
		this.cpu_number = cpu_number;
	}
	public String getCpu_main() {
		return cpu_main;
	}
	public void setCpu_main(String cpu_main) {
		this.cpu_main = cpu_main;
	}
	public String getCpu_type() {
		return cpu_type;
	}
	public void setCpu_type(String cpu_type) {
		this.cpu_type = cpu_type;
	}

	public String getMAC() {
		return MAC;
	}
	/**
	 * The parameter is spelled mAC, so the field MAC can be assigned without this.
	 */
	public void setMAC(String mAC) {
		MAC = mAC;
	}
	
	public String getNationid() {
		return nationid;
	}
	public void setNationid(String nationid) {
		this.nationid = nationid;
	}
	public String getPlatform_id() {
		return platform_id;
	}
	public void setPlatform_id(String platform_id) {
		this.platform_id = platform_id;
	}
	public String getAndroid_id() {
		return android_id;
	}
	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	
	public String getLogin_time() {
		return login_time;
	}
	public void setLogin_time(String login_time) {
		this.login_time = login_time;
	}

	public String getUnion_id() {
		return union_id;
	}
	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}
	
	public String getGame_version() {
		return game_version;
	}
	public void setGame_version(String game_version) {
		this.game_version = game_version;
	}
	@Override
	public String toString() {
		// Lists every field up to login_time in declaration order. union_id and game_version are
		// not included, so two entities that differ only in those fields print the same.
		return "InfoEntity [im=" + im + ", phonenum=" + phonenum
				+ ", phoneManufacturer=" + phoneManufacturer + ", device="
				+ device + ", OS=" + OS + ", terminal_resolution="
				+ terminal_resolution + ", memory=" + memory + ", idle_memory="
				+ idle_memory + ", cpu_number=" + cpu_number + ", cpu_main="
				+ cpu_main + ", cpu_type=" + cpu_type + ", MAC=" + MAC
				+ ", android_id=" + android_id + ", serial=" + serial
				+ ", nationid=" + nationid + ", platform_id=" + platform_id
				+ ", login_time=" + login_time + "]";
	}
	
	
	
}
