/*
 * The same info code and text as Resp plus a result string, as a Parcelable BaseType.
 */
package com.dortefen.appcommons.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.android.lib.util.commons.ParcelUtils;

public class Resp2 implements BaseType, Parcelable {

	private String mInfocode;
	private String mInfotext;
	/**
	 * The result is kept only in memory. writeToParcel and the Parcel constructor cover just the
	 * code and text, so a Resp2 rebuilt from a Parcel has a null result.
	 */
	private String mResult;

	public String getmResult() {
		return mResult;
	}

	public void setmResult(String mResult) {
		this.mResult = mResult;
	}

	public Resp2() {
		super();
	}

	/**
	 * Read order must match writeToParcel: info code, then info text.
	 */
	protected Resp2(Parcel in) {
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
	 * Creator the framework uses to unparcel Resp2 objects and arrays.
	 */
	public static final Parcelable.Creator<Resp2> CREATOR = new Creator<Resp2>() {
		@Override
		public Resp2 createFromParcel(Parcel source) {
			return new Resp2(source);
		}

		@Override
		public Resp2[] newArray(int size) {
			return new Resp2[size];
		}
	};
}
