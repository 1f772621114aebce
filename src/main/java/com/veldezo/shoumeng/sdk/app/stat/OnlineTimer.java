/*
 * Posts two self-repeating runnables on a main-looper Handler. tick passes the whole seconds since
 * the previous tick, and report passes the seconds since start. Each one reposts itself, so both
 * keep running until stop removes them. start calls stop first, so a restart never doubles the
 * schedule, and it resets both clocks.
 */
package com.veldezo.shoumeng.sdk.app.stat;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Ticks every minute and reports every five minutes on the main looper until stop.
 */
public class OnlineTimer {

	public static final long TICK_INTERVAL = 60 * 1000;
	public static final long REPORT_INTERVAL = 5 * 60 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnlineTimerListener listener;
	private long startTime;
	private long lastTick;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// For example, 60.7 s elapsed gives 60, and lastTick moves 60000 ms, so the leftover
			// 0.7 s counts toward the next tick.
			long seconds = (SystemClock.elapsedRealtime() - lastTick) / 1000;
			// Only whole seconds are passed on; the rest is kept for the next tick.
			lastTick += seconds * 1000;
			listener.onTick(seconds);
			handler.postDelayed(this, TICK_INTERVAL);
		}
	};

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			listener.onReport((SystemClock.elapsedRealtime() - startTime) / 1000);
			handler.postDelayed(this, REPORT_INTERVAL);
		}
	};

	public void start(OnlineTimerListener listener) {
		stop();
		this.listener = listener;
		startTime = SystemClock.elapsedRealtime();
		lastTick = startTime;
		handler.postDelayed(tick, TICK_INTERVAL);
		handler.postDelayed(report, REPORT_INTERVAL);
	}

	public void stop() {
		handler.removeCallbacks(tick);
		handler.removeCallbacks(report);
	}
}
