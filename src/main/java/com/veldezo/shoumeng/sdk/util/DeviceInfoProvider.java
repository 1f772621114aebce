/*
 * Builds a fresh DeviceInfo on each call from TelephonyManager, the display metrics, Build and the
 * active network, so the values reflect the moment of the call; nothing is cached.
 */
package com.veldezo.shoumeng.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.veldezo.shoumeng.sdk.game.GameSdk;

/**
 * Reads the device's current values. IMEI and IMSI are "" where the app may not read them.
 */
public class DeviceInfoProvider {

    public static DeviceInfo get(Context context) {
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        String imsi = null;
        try {
            // Both reads share one try, so if the first one throws, imsi stays null as well.
            imei = telephony.getDeviceId();
            imsi = telephony.getSubscriberId();
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Nulls from TelephonyManager, for example when no SIM is present, become empty, so
        // DeviceInfo never holds null here.
        return new DeviceInfo(imei == null ? "" : imei, imsi == null ? "" : imsi,
                ParamsEncoder.getMac(), Build.MODEL, Build.VERSION.RELEASE,
                metrics.widthPixels, metrics.heightPixels, getNetworkType(context),
                GameSdk.platform);
    }

    private static int getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return 0;
        }
        // A connected mobile network and a connected Ethernet network both give 2.
        return network.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
