/*
 * Wraps one info text string so a plain string can be carried as a BaseType.
 */
package com.dortefen.appcommons.types;

import com.dortefen.android.lib.util.commons.BaseType;

public class StringBaseType implements BaseType {
	private String mInfotext;

	public String getInfotext() {
		return mInfotext;
	}

	public void setInfotext(String infotext) {
		this.mInfotext = infotext;
	}
}
