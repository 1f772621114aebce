/*
 * A lazily created singleton that stores the application Context from init and the current user.
 * It reads settings through that Context: orientation, the stored device code, and the game and
 * package ids. init must run before any method that uses context. userInfo stays null until
 * setUserInfo is called.
 */
package com.veldezo.shoumeng.sdk.game;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import com.veldezo.shoumeng.sdk.app.stat.AppConstants;
import com.veldezo.shoumeng.sdk.game.entity.UserInfo;
import com.veldezo.shoumeng.sdk.util.PreferenceStore;

import mobi.shoumeng.sdk.util.MetaDataUtil;

/**
 * Holds what the game hands in: the app Context (init) and the logged-in user (setUserInfo).
 */
public class GameSdk {

    /** 渠道标识, sent with every stat report */
    public static String channelLabel = "";
    /** 平台, sent with every stat report; 1 is Android */
    public static int platform = 1;

    private static GameSdk instance;

    private Context context;
    private UserInfo userInfo;

    /**
     * Synchronized so that two threads calling it first at the same time still share one instance.
     */
    public synchronized static GameSdk getInstance() {
        if (instance == null) {
            instance = new GameSdk();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application Context, not the caller's, so the long-lived singleton does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLandscape() {
        // Reads the current configuration on each call, so the answer follows rotation.
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void makeToast(String text) {
        showToast(context, text);
    }

    /**
     * Toast needs a thread with a Looper, so call this from the main thread.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The device code that the start report stored. */
    public String getDeviceId() {
        return PreferenceStore.getInstance(context).getString(AppConstants.START_DEVICE_ID_KEY, "");
    }

    public int getGameId() {
        return MetaDataUtil.getInt(context, "SHOUMENG_GAME_ID", 1);
    }

    public int getPackageId() {
        return MetaDataUtil.getInt(context, "SHOUMENG_PACKET_ID", 0);
    }
}
