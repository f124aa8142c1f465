/*
 * Holds the settings for one captcha input element as a UIElementData: its id, hint text,
 * capitalize and keyboard type codes, the captcha image and its link, and its position among
 * elements.
 */
package com.ralravel.zalo.zalosdk.payment.atm;

public class UICaptchaData implements UIElementData{
	private int position;
	/**
	 * String fields start empty rather than null, so getters give empty text until set.
	 */
	private String id = "";
	private String hintText = "";
	private int capitalizeType;
	private int keyboardType;
	private String captchaImage = "";
	private String captchImageLink = "";
	public int getCapitalizeType() {
		return capitalizeType;
	}
	public String getCaptchImageLink() {
		return captchImageLink;
	}
	public String getCaptchaImage() {
		return captchaImage;
	}
	public String getHintText() {
		return hintText;
	}
	public String getId() {
		return id;
	}
	public int getKeyboardType() {
		return keyboardType;
	}
	public int getPosition() {
		return position;
	}
	/**
	 * Fixed type code 2 marks a captcha, against 1 for a text field and 3 for an alert.
	 */
	public int getType() {
		return 2;
	}
	public void setCapitalizeType(int type) {
		capitalizeType = type;
	}
	public void setCaptchImageLink(String captchImageLink) {
		this.captchImageLink = captchImageLink;
	}
	public void setCaptchaImage(String captchaImage) {
		this.captchaImage = captchaImage;
	}
	public void setHintText(String text) {
		this.hintText = text;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setKeyboardType(int type) {
		keyboardType = type;
	}	
	public void setPosition(int position) {
		this.position = position;
	}
}
