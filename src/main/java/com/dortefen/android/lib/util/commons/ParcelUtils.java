package com.dortefen.android.lib.util.commons;

import android.os.Parcel;

/** Strings in parcels that may be null: a flag, then the text. */
public class ParcelUtils {

	public static void writeStringToParcel(Parcel dest, String value) {
		dest.writeInt(value == null ? 0 : 1);
		if (value != null) {
			dest.writeString(value);
		}
	}

	public static String readStringFromParcel(Parcel in) {
		return in.readInt() == 0 ? null : in.readString();
	}
}
