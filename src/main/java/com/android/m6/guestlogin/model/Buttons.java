/*
 * Mutable holder for three strings, show, timestamp and link, with a getter and setter each and no
 * validation.
 */
package com.android.m6.guestlogin.model;

public class Buttons
{

	private String show;

	private String link;

	private String timestamp;

	/**
	 * Argument order is show, timestamp and link, which is not the field order.
	 */
	public Buttons(String show, String timestamp, String link)
	{
		super();
		this.show = show;
		this.timestamp = timestamp;
		this.link = link;
	}

	public String getLink()
	{
		return link;
	}

	public String getShow()
	{
		return show;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public void setShow(String show)
	{
		this.show = show;
	}

	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}

}
