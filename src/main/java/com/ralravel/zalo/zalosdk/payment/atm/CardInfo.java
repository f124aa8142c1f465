package com.ralravel.zalo.zalosdk.payment.atm;

/**
 * Plain holder for card entry values. Every field starts as an empty string, so the getters return
 * "" rather than null until a setter stores something else.
 */
public class CardInfo {
	private String cardNumber = "";
	private String cardName = "";
	private String cardMonth = "";
	private String cardYear = "";
	private String bankCode = "";

	public String getBankCode() {
		return this.bankCode;
	}

	/**
	 * @return the cardMonth
	 */
	public String getCardMonth() {
		return cardMonth;
	}

	/**
	 * @return the cardName
	 */
	public String getCardName() {
		return cardName;
	}

	/**
	 * @return the cardNumber
	 */
	public String getCardNumber() {
		return cardNumber;
	}
	
	/**
	 * @return the cardYear
	 */
	public String getCardYear() {
		return cardYear;
	}

	/**
	 * Stores the value as given; no setter here checks the format or rejects null.
	 */
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	/**
	 * @param m the cardMonth to set
	 */
	public void setCardMonth(String m) {
		cardMonth = m;
	}

	/**
	 * @param n the card name to set
	 */
	public void setCardName(String n) {
		cardName = n;
	}

	/**
	 * @param number the cardNumber to set
	 */
	public void setCardNumber(String number) {
		cardNumber = number;
	}
	
	/**
	 * @param y the cardYear to set
	 */
	public void setCardYear(String y) {
		cardYear = y;
	}
}
