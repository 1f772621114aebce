/*
 * Stand-in for the outside SDK's (mobi.shoumeng.sdk) entry class, which this project can't have.
 * It gives StatManager the app info that the outside SDK would read.
 */
package mobi.shoumeng.sdk;

import android.content.Context;

import mobi.shoumeng.sdk.app.AppInfo;

public class ShouMengSDK {

    private Context context;

    private ShouMengSDK(Context context) {
        this.context = context;
    }

    /** A stand-in holds nothing worth keeping, so each call reads afresh. */
    public static ShouMengSDK getInstance(Context context) {
        return new ShouMengSDK(context);
    }

    public AppInfo getAppInfo() {
        return new AppInfo(context);
    }
}
