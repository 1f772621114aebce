package com.veldezo.shoumeng.sdk.app.stat;

/**
 * Called by OnlineTimer on the main thread.
 */
public interface OnlineTimerListener {

	/** @param currentTime seconds since the last tick */
	void onTick(long currentTime);

	/** @param currentTime seconds since the timer started */
	void onReport(long currentTime);
}
