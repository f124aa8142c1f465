package com.ralravel.zalo.zalosdk.payment.atm;

import java.util.ArrayList;

/**
 * Element type 3. Text fields use 1 and captchas use 2, so getType tells the three kinds apart.
 */
public class UIAlertData implements UIElementData {
	private String title = "";
	private String message = "";
	private boolean stop;
	public int position;
	private ArrayList<String> arrTitleBtns = new ArrayList<String>();
	private ArrayList<String> jsFuncs = new ArrayList<String>();
	private int popupType;

	/**
	 * @return the arrTitleBtns
	 */
	public ArrayList<String> getArrTitleBtns() {
		// Returns the live list, so changes the caller makes to it show up in this object.
		return arrTitleBtns;
	}

	/**
	 * @return the jsFuncs
	 */
	public ArrayList<String> getJsFuncs() {
		return jsFuncs;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * @return the popupType
	 */
	public int getPopupType() {
		return popupType;
	}

	/**
	 * Always 0, whatever is in the public position field or was passed to setPosition.
	 */
	public int getPosition() {
		return 0;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return 3;
	}

	public boolean isStop() {
		return stop;
	}

	/**
	 * @param arrTitleBtns the arrTitleBtns to set
	 */
	public void setArrTitleBtns(ArrayList<String> arrTitleBtns) {
		this.arrTitleBtns = arrTitleBtns;
	}

	/**
	 * @param jsFuncs the jsFuncs to set
	 */
	public void setJsFuncs(ArrayList<String> jsFuncs) {
		this.jsFuncs = jsFuncs;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param popupType the popupType to set
	 */
	public void setPopupType(int popupType) {
		this.popupType = popupType;
	}

	public void setPosition(int position) {
		// alerts ignore their position
	}

	/**
	 * @param s the stop to set
	 */
	public void setStop(boolean s) {
		stop = s;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
