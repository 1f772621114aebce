/*
 * Holds the data string StartAppParser reads from a successful reply.
 */
package com.veldezo.shoumeng.sdk.app.result;

public class StartAppResult extends StatResult {

	public StartAppResult(String data) {
		super(data);
	}
}
