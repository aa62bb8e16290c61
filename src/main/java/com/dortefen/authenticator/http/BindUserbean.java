/*
 * Public-field holder whose boxed Boolean fields may be left null.
 */
package com.dortefen.authenticator.http;

public class BindUserbean {
	public Boolean state;
	public String userName;
	public String phone;
	public String message;
	public Boolean showHelp;
}
