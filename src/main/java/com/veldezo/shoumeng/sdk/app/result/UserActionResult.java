/*
 * Holds the data string UserActionParser reads from a successful reply.
 */
package com.veldezo.shoumeng.sdk.app.result;

public class UserActionResult extends StatResult {

	public UserActionResult(String data) {
		super(data);
	}
}
