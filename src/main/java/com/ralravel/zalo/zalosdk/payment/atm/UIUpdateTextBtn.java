package com.ralravel.zalo.zalosdk.payment.atm;

/**
 * Element type 5: a new text for the form's submit button.
 */
public class UIUpdateTextBtn implements UIElementData {
	private String txtBtn = "";

	public String getTxtBtn() {
		return txtBtn;
	}

	public void setTxtBtn(String txtBtn) {
		this.txtBtn = txtBtn;
	}

	public int getType() {
		return 5;
	}

	public int getPosition() {
		return 0;
	}
}
