/*
 * A plain value object: the nine values passed to the constructor are fixed, while gameId and
 * packageId have setters and read 0 until they are set.
 */
package com.veldezo.shoumeng.sdk.util;

/**
 * What the stat reports say about the device. DeviceInfoProvider fills it; the game and package
 * ids are set by StatManager.
 */
public class DeviceInfo {

    /**
     * Never null when DeviceInfoProvider builds this object; imsi is the same.
     */
    private String imei;
    private String imsi;
    private String mac;
    /**
     * Filled from Build.MODEL, and osVersion from Build.VERSION.RELEASE, by DeviceInfoProvider.
     */
    private String model;
    private String osVersion;
    /**
     * In pixels, as DisplayMetrics reports them for the current orientation, so width and height
     * swap on rotation.
     */
    private int screenWidth;
    private int screenHeight;
    /** 0 offline, 1 Wi-Fi, 2 any other connection */
    private int networkType;
    /**
     * Copied from GameSdk.platform when DeviceInfoProvider builds this object.
     */
    private int platform;
    private int gameId;
    private int packageId;

    public DeviceInfo(String imei, String imsi, String mac, String model, String osVersion,
            int screenWidth, int screenHeight, int networkType, int platform) {
        this.imei = imei;
        this.imsi = imsi;
        this.mac = mac;
        this.model = model;
        this.osVersion = osVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.networkType = networkType;
        this.platform = platform;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getPlatform() {
        return platform;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }
}
