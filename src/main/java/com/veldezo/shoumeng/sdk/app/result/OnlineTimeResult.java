package com.veldezo.shoumeng.sdk.app.result;

/**
 * The server's acknowledgement; the reply carries nothing more that the SDK reads.
 */
public class OnlineTimeResult {
}
