/*
 * Holds an info code and an info text as a BaseType that can be passed through a Parcel.
 */
package com.dortefen.appcommons.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.android.lib.util.commons.ParcelUtils;

public class Resp implements BaseType, Parcelable {

	private String mInfocode;
	private String mInfotext;

	public Resp() {
		super();
	}

	/**
	 * Reads in the same order writeToParcel writes: code first, then text. Changing one order
	 * without the other swaps the two values.
	 */
	protected Resp(Parcel in) {
		this.mInfocode = ParcelUtils.readStringFromParcel(in);
		this.mInfotext = ParcelUtils.readStringFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, mInfocode);
		ParcelUtils.writeStringToParcel(dest, mInfotext);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getInfocode() {
		return mInfocode;
	}

	public void setInfocode(String infocode) {
		this.mInfocode = infocode;
	}

	public String getInfotext() {
		return mInfotext;
	}

	public void setInfotext(String infotext) {
		this.mInfotext = infotext;
	}

	/**
	 * Parcelable requires this creator; the framework uses it to rebuild Resp objects and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<Resp> CREATOR = new Creator<Resp>() {
		@Override
		public Resp createFromParcel(Parcel source) {
			return new Resp(source);
		}

		@Override
		public Resp[] newArray(int size) {
			return new Resp[size];
		}
	};
}
