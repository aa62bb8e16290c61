/*
 * A list of BaseType items that is itself a BaseType. It carries a type string, an info code and
 * an info text beside its elements, so a list and its status travel as one object.
 */
package com.dortefen.appcommons.types;

import com.dortefen.android.lib.util.commons.BaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class Group<T extends BaseType> extends ArrayList<T> implements
		BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These strings are not list elements. They start null and change only through the setters.
	 */
	private String mType;
	private String mInfocode;
	private String mInfotext;

	public Group() {
		super();
	}

	public Group(Collection<T> collection) {
		super(collection);
	}

	public void setType(String type) {
		mType = type;
	}

	public String getType() {
		return mType;
	}

	public String getInfoCode() {
		return mInfocode;
	}

	public void setInfoCode(String infoCode) {
		this.mInfocode = infoCode;
	}

	public String getInfoText() {
		return mInfotext;
	}

	public void setInfoText(String infoText) {
		this.mInfotext = infoText;
	}
}
