package com.android.m6.guestlogin.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Zalo friend in a selectable list. Parcelable, so lists of it travel in intent extras.
 */
public class Item implements Parcelable {

	private final String name, avatar, userID, usingApp;
	private boolean selected;

	public Item(String name, String avatar, String userID, String usingApp, boolean selected) {
		this.name = name;
		this.avatar = avatar;
		this.userID = userID;
		this.usingApp = usingApp;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public String getUserID() {
		return userID;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(avatar);
		dest.writeString(userID);
		dest.writeString(usingApp);
		dest.writeInt(selected ? 1 : 0);
	}

	public static final Creator<Item> CREATOR = new Creator<Item>() {
		@Override
		public Item createFromParcel(Parcel in) {
			return new Item(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() == 1);
		}

		@Override
		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
