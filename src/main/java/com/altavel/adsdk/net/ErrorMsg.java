/*
 * Holds an integer error code and message; toString prints both on one line.
 */
package com.altavel.adsdk.net;

public class ErrorMsg {

	public int errorCode;
	public String errorMessage;

	@Override
	public String toString() {
		return "errorCode : " + errorCode + " || errorMsg : " + errorMessage;
	}
}
