/*
 * Holds the data string GuideInstallParser reads from a successful reply.
 */
package com.veldezo.shoumeng.sdk.app.result;

public class GuideInstallResult extends StatResult {

	public GuideInstallResult(String data) {
		super(data);
	}
}
