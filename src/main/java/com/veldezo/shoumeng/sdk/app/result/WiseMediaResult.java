/*
 * An immutable pair of strings that WiseMediaParser fills from wise_media_id and point_id; either
 * one is empty when the reply lacks that key.
 */
package com.veldezo.shoumeng.sdk.app.result;

/**
 * The ad server's reply: the ids that reportWiseMediaClick sends on.
 */
public class WiseMediaResult {

	private String wiseMediaId;
	private String pointId;

	public WiseMediaResult(String wiseMediaId, String pointId) {
		this.wiseMediaId = wiseMediaId;
		this.pointId = pointId;
	}

	public String getWiseMediaId() {
		return wiseMediaId;
	}

	public String getPointId() {
		return pointId;
	}
}
