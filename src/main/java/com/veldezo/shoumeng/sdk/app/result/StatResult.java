/*
 * Wraps the data string of a successful reply; three report results extend it unchanged.
 */
package com.veldezo.shoumeng.sdk.app.result;

/**
 * A stat server reply that carries a device code in its data field.
 */
public class StatResult {

	private String data;

	public StatResult(String data) {
		this.data = data;
	}

	/** 设备码 */
	public String getData() {
		return data;
	}
}
