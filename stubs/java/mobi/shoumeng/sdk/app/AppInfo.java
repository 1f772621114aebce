/*
 * Stand-in for the outside SDK's (mobi.shoumeng.sdk) app info. Its package id comes from the
 * SDK's own meta-data entry, SHOUMENG_SDK_PACKAGE_ID, and is null when the game gives none.
 */
package mobi.shoumeng.sdk.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppInfo {

    private String packageId;

    public AppInfo(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get("SHOUMENG_SDK_PACKAGE_ID") != null) {
                packageId = String.valueOf(metaData.get("SHOUMENG_SDK_PACKAGE_ID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            packageId = null;
        }
    }

    public String getPackageId() {
        return packageId;
    }
}
