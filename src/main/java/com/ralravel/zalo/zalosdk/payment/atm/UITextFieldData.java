/*
 * Holds the settings for one text input element as a UIElementData: its id, hint text, input,
 * capitalize and keyboard type codes, and its position among elements.
 */
package com.ralravel.zalo.zalosdk.payment.atm;

public class UITextFieldData implements UIElementData{
	private int position;
	private String id = "";
	private String hintText = "";
	private int inputType;
	private int capitalizeType;
	private int keyboardType;
	public int getCapitalizeType() {
		return capitalizeType;
	}
	public String getHintText() {
		return hintText;
	}
	public String getId() {
		return id;
	}
	public int getInputType() {
		return inputType;
	}
	public int getKeyboardType() {
		return keyboardType;
	}
	public int getPosition() {
		return position;
	}
	/**
	 * Fixed type code 1 marks a text field; unlike an alert, its position is stored and returned.
	 */
	public int getType() {
		return 1;
	}
	public void setCapitalizeType(int type) {
		capitalizeType = type;
	}
	public void setHintText(String text) {
		this.hintText = text;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
	public void setInputType(int type) {
		inputType = type;
	}
	
	public void setKeyboardType(int type) {
		keyboardType = type;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
}
