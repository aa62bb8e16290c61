/*
 * Declares one callback that takes any number of strings, including none.
 */
package com.dortefen.android.lib.util.commons;

public interface IActionLog {

	void actionLogParmas(String... type);
}
