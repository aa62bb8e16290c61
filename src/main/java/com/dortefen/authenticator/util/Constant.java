package com.dortefen.authenticator.util;

public class Constant {

	public static class StorageConstant {
		/** The app's folder on external storage, relative to its root. */
		public static final String MAIMAITI_DIRPATH = "authenticator";
	}
}
