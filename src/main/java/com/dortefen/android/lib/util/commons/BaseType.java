/*
 * Marker interface without members; InfoBean implements it.
 */
package com.dortefen.android.lib.util.commons;

public interface BaseType {
}
