/*
 * Public-field holder; state and showHelp are boxed and may be null.
 */
package com.dortefen.authenticator.http;

public class IsBindBean {
	/**
	 * 是否是绑定 true 绑定，false未绑定
	 */
	public Boolean state;
	public String message;
	public Boolean showHelp;

}
