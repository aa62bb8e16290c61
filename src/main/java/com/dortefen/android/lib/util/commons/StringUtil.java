package com.dortefen.android.lib.util.commons;

/** {@link StringUtils} under the name some screens use. */
public class StringUtil extends StringUtils {
}
