/*
 * Rounds to the nearest pixel by adding 0.5 before truncation: 5dp at density 1.5 gives 8.
 */
package com.veldezo.shoumeng.sdk.util;

import android.content.Context;

public class DisplayUtil {

    /** dp to pixels on this screen. */
    public static int getDip(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
