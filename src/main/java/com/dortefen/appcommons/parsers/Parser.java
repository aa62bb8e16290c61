/*
 * Contract for turning the element at an XmlPullParser's current position into one BaseType
 * subtype, with failures reported as CommParseException.
 */
package com.dortefen.appcommons.parsers;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.appcommons.error.CommParseException;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parse网络返回的Xml字符串为BaseType子类实体数据
 */
public interface Parser<T extends BaseType> {

    T parse(XmlPullParser parser) throws CommParseException;

}
