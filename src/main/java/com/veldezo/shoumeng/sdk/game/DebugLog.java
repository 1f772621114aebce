/*
 * Writes debug lines under one tag; the concatenation turns null into "null".
 */
package com.veldezo.shoumeng.sdk.game;

import android.util.Log;

public class DebugLog {

    public static final String TAG = "shoumeng_sdk";

    public static void log(String content) {
        Log.d(TAG, "" + content);
    }
}
