/*
 * Robolectric tests of UserActionReporter against the local server. A successful ad submit must
 * store "true" and follow up with a click carrying the ids from the ad reply. A failed submit must
 * store "false". A direct click report must send the device identifiers.
 */
package com.veldezo.shoumeng.sdk;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.veldezo.shoumeng.sdk.app.stat.AppConstants;
import com.veldezo.shoumeng.sdk.app.stat.UserActionReporter;
import com.veldezo.shoumeng.sdk.crypto.Md5Util;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserActionReporterTest extends SdkTestBase {

    private static final String AD = "tj.gamestat.example/api/web/ad";
    private static final String CLICK = "aw.kejet.net/t";

    private String submitted() {
        return prefs().getString(AppConstants.IF_SUBMIT_WISE_MEDIA_KEY, "");
    }

    @Test
    public void submitStoresTrueAndReportsTheClickWithTheReturnedIds() throws Exception {
        setMetaData("SHOUMENG_GAME_ID", 12);
        setMetaData("SHOUMENG_PACKET_ID", 340001);
        // The server builds the ids "wm12" and "pt340001" from gameId and packageId. The click
        // must send them back as c and p.
        UserActionReporter.getInstance(activity).submitWiseMedia("install", "", "", "", 0);
        await(() -> server.received(CLICK).size() == 1);
        assertEquals("true", submitted());
        Map<String, String> ad = server.received(AD).get(0);
        // Both fields are MD5 hex strings: code of an empty string, and mac_md5 of the MAC the
        // reporter is expected to use.
        assertEquals(Md5Util.md5(""), ad.get("code"));
        assertEquals(Md5Util.md5("02:00:00:00:00:00"), ad.get("mac_md5"));
        assertEquals("12", ad.get("gameId"));
        assertEquals("340001", ad.get("packageId"));
        Map<String, String> click = server.received(CLICK).get(0);
        assertEquals("wm12", click.get("c"));
        assertEquals("pt340001", click.get("p"));
    }

    @Test
    public void failedSubmitStoresFalse() throws Exception {
        // Stopping the server first makes the request fail, which must store "false".
        server.stop();
        UserActionReporter.getInstance(activity).submitWiseMedia("install", "", "", "", 0);
        await(() -> !submitted().isEmpty());
        assertEquals("false", submitted());
    }

    @Test
    public void clickReportSendsTheDeviceIds() throws Exception {
        UserActionReporter reporter = UserActionReporter.getInstance(activity);
        reporter.reportWiseMediaClick("wm1", "pt2", "", "", 0);
        await(() -> server.received(CLICK).size() == 1);
        Map<String, String> click = server.received(CLICK).get(0);
        assertEquals("wm1", click.get("c"));
        assertEquals("pt2", click.get("p"));
        assertEquals("02:00:00:00:00:00", click.get("mac"));
        // Concatenating with "" turns a null ANDROID_ID into "null", so the expected udid is that
        // text too.
        assertEquals(Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID) + "", click.get("udid"));
        // Only the length of t, 19 characters, is checked, not its value.
        assertEquals(19, click.get("t").length());
    }
}
