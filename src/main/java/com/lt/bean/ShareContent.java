/*
 * Plain holder for one share task filled from share-pool data, with a getter and setter for each
 * of its nine fields and a toString that prints them all.
 */
package com.lt.bean;

/**
 * 母包分享任务内容：由分享池接口返回的数据填充
 */
public class ShareContent {
	private String task_name;
	private String task_content;
	/**
	 * The int fields read 0 when they were never set.
	 */
	private int task_type;
	private String random_img;
	/**
	 * Stored as given; nothing checks its format.
	 */
	private String task_url_facebook;
	private String l;
	private String product_id;
	private int shareid;
	private int flag;

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_content() {
		return task_content;
	}

	public void setTask_content(String task_content) {
		this.task_content = task_content;
	}

	public int getTask_type() {
		return task_type;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}

	public String getRandom_img() {
		return random_img;
	}

	public void setRandom_img(String random_img) {
		this.random_img = random_img;
	}

	public String getTask_url_facebook() {
		return task_url_facebook;
	}

	public void setTask_url_facebook(String task_url_facebook) {
		this.task_url_facebook = task_url_facebook;
	}

	public String getL() {
		return l;
	}

	public void setL(String l) {
		this.l = l;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public int getShareid() {
		return shareid;
	}

	public void setShareid(int shareid) {
		this.shareid = shareid;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		// Prints all nine fields in declaration order, and unset strings appear as "null".
		return "ShareContent [task_name=" + task_name + ", task_content=" + task_content
				+ ", task_type=" + task_type + ", random_img=" + random_img
				+ ", task_url_facebook=" + task_url_facebook + ", l=" + l
				+ ", product_id=" + product_id + ", shareid=" + shareid + ", flag=" + flag + "]";
	}
}
