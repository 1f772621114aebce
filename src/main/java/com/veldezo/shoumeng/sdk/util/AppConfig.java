/*
 * A single, eagerly created instance holds the theme colour that BaseDialog and ThemedButton read
 * when they build views; there is no setter here, so it keeps its initial value.
 */
package com.veldezo.shoumeng.sdk.util;

/**
 * Settings that the game sets before it opens a screen.
 */
public class AppConfig {

    /** 2: UnbindPhoneView uses the passport SMS endpoints; otherwise the JSON endpoints. */
    public static int parentAppId = 0;
    /** 2: UnbindPhoneDialog uses the SMS server; otherwise the JSON endpoints. */
    public static int platformType = 0;

    private static final AppConfig instance = new AppConfig();

    private int themeColor = 0xffee751a;

    public static AppConfig getInstance() {
        return instance;
    }

    public int getThemeColor() {
        return themeColor;
    }
}
