/*
 * Turns a throwable into text: either its one-line summary, or the full trace as printStackTrace
 * writes it, causes included.
 */
package com.dortefen.dumpcatcher.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackFormattingUtil {

	/** The throwable's class and message, e.g. "java.lang.IllegalStateException: closed". */
	public static String getStackMessageString(Throwable e) {
		return e.toString();
	}

	public static String getStackTraceString(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
