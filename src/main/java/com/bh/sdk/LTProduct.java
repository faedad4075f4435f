/*
 * Product and order data handed to IPay.pay; every field, including price and counts, is kept as
 * text, so any numeric parsing is up to the reader, and each starts null until set.
 */
package com.bh.sdk;

/**
 * 商品信息（字段均为字符串），下单后带上订单号
 */
public class LTProduct {

	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * Price as given, for example "0.99"; no format or currency check is made here.
	 */
	private String price;
	private String coinNum;
	private String buyNum;
	private String currency;
	private String rate;
	private String extension;
	/**
	 * Null until the order number is attached through setOrderId.
	 */
	private String orderId;
	/**
	 * Only a setter exists for webextension, so other code can write it but not read it back
	 * through this class.
	 */
	private String webextension;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setWebextension(String webextension) {
		this.webextension = webextension;
	}

}
