/*
 * A raw HashMap that counts as a BaseType and keeps one extra switch flag string beside its
 * entries.
 */
package com.dortefen.appcommons.types;

import com.dortefen.android.lib.util.commons.BaseType;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class Pair extends HashMap implements BaseType {

	private String switchFlag;

	public String getSwitchFlag() {
		return switchFlag;
	}

	public void setSwitchFlag(String switchFlag) {
		this.switchFlag = switchFlag;
	}
}
