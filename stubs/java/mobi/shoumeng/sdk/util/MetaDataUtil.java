/*
 * Stand-in for the outside SDK's (mobi.shoumeng.sdk) meta-data helper: reads the app's meta-data.
 */
package mobi.shoumeng.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {

    /** The meta-data value as a number, or defValue when it is missing or not a number. */
    public static int getInt(Context context, String name, int defValue) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? defValue : Integer.parseInt(value.toString().trim());
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return defValue;
        }
    }
}
