/*
 * Robolectric tests of StatManager's start-app, crash, user-action, guide-install and online-time
 * reports against the local server. Each test drives StatManager, waits for the request to arrive,
 * and checks both the parameters the server recorded and what ended up in the SDK's preferences.
 * Network state is simulated through the ConnectivityManager shadow, and the online timer through
 * the main looper's simulated clock.
 */
package com.veldezo.shoumeng.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import com.veldezo.shoumeng.sdk.app.stat.AppConstants;
import com.veldezo.shoumeng.sdk.app.stat.StatManager;
import com.veldezo.shoumeng.sdk.game.DebugLog;
import com.veldezo.shoumeng.sdk.game.GameSdk;
import com.veldezo.shoumeng.sdk.util.ChannelStore;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StatManagerTest extends SdkTestBase {

    /**
     * Each constant is host plus path, the form under which the server records requests.
     */
    private static final String START = "passport.gamestat.example/api/start_app";
    private static final String CRASH = "passport.gamestat.example/stat/crash";
    private static final String EVENT = "passport.gamestat.example/stat/event";
    private static final String GUIDE = "w.gamestat.example/api/guide/install";
    private static final String ONLINE = "passport.gamestat.example/stat/online";

    private String deviceCode() {
        return prefs().getString(AppConstants.START_DEVICE_ID_KEY, "");
    }

    private String crashFlag() {
        return prefs().getString(AppConstants.CRASH_FLAG_KEY, "");
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online sets a connected Wi-Fi NetworkInfo as the active network; offline sets no active
        // network at all.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Waits for the background request to reach the server without running the main looper. */
    private Map<String, String> awaitReceived(String path, int count) throws Exception {
        // Polls for at most 1000 × 10 ms = 10 s. Main-thread callbacks stay queued meanwhile, so
        // state changed by replies can be checked separately.
        for (int i = 0; i < 1000 && server.received(path).size() < count; i++) {
            Thread.sleep(10);
        }
        List<Map<String, String>> received = server.received(path);
        // Asserting the exact count also catches extra requests. The count-th request is returned;
        // for example, count 2 gives the second one.
        assertEquals(count, received.size());
        return received.get(count - 1);
    }

    private void awaitLogged(String message, long count) throws InterruptedException {
        // Counts the messages logged under DebugLog.TAG that equal the text. This is used where a
        // successful reply leaves no other visible trace.
        await(() -> ShadowLog.getLogsForTag(DebugLog.TAG).stream()
                .filter(log -> message.equals(log.msg)).count() == count);
    }

    @Test
    public void startReportStoresTheDeviceCodeOnce() throws Exception {
        // The meta-data value 77 is expected to arrive as game_id "77".
        setMetaData("SHOUMENG_GAME_ID", 77);
        StatManager.getInstance(activity).init(activity);
        // A stored device code shows that the reply was handled.
        await(() -> !deviceCode().isEmpty());
        Map<String, String> sent = server.received(START).get(0);
        assertEquals("77", sent.get("game_id"));
        assertEquals(Build.MODEL, sent.get("model"));

        // A fresh manager that finds a device code already stored is expected not to send a second
        // start report.
        newStatManager().init(activity);
        assertEquals(1, server.received(START).size());
    }

    @Test
    public void onlineCrashIsSentWithCurrentValuesAndClearsThePendingRecord() throws Exception {
        // A pending record "older" is stored beforehand. Once the online report is done the flag
        // reads "0", which is how the test knows the report finished.
        prefs().putString(AppConstants.CRASH_FLAG_KEY, "older");
        setOnline(true);
        StatManager stat = StatManager.getInstance(activity);
        stat.onLogin("player1");
        stat.reportCrash("NullPointerException", "trace", "player1");
        await(() -> "0".equals(crashFlag()));
        Map<String, String> sent = server.received(CRASH).get(0);
        assertEquals("player1", sent.get("login_account"));
        // "1" is expected for the Wi-Fi connection set above.
        assertEquals("1", sent.get("network_type"));
        assertEquals("trace", sent.get("content"));
        long now = System.currentTimeMillis() / 1000;
        // time is in seconds and is accepted within 60 s of now.
        assertTrue(Math.abs(now - Long.parseLong(sent.get("time"))) < 60);
    }

    @Test
    public void offlineCrashIsKeptThenSentWithItsStoredValuesAndCleared() throws Exception {
        StatManager stat = StatManager.getInstance(activity);
        // With no pending record, checkLastCrash sends nothing.
        stat.checkLastCrash();
        assertEquals(0, server.received(CRASH).size());

        setOnline(false);
        stat.setLoginAccount("player1");
        // Offline, each crash is only stored. The second overwrites the first, so the flag holds
        // "IllegalStateException" with network type "0".
        stat.reportCrash("OutOfMemoryError", "first", "player1");
        stat.reportCrash("IllegalStateException", "second", "player1");
        String time = prefs().getString(AppConstants.CRASH_FLAG_TIME_KEY, "");
        assertEquals("IllegalStateException", crashFlag());
        assertEquals("0", prefs().getString(AppConstants.CRASH_FLAG_NETWORK_TYPE_KEY, ""));
        assertEquals(0, server.received(CRASH).size());

        setOnline(true);
        // The account is changed before sending to prove that the stored account, time and network
        // type are sent, not the current ones.
        stat.setLoginAccount("player2");
        stat.checkLastCrash();
        await(() -> "0".equals(crashFlag()));
        Map<String, String> sent = server.received(CRASH).get(0);
        assertEquals("second", sent.get("content"));
        assertEquals("player1", sent.get("login_account"));
        assertEquals("0", sent.get("network_type"));
        assertEquals(time, sent.get("time"));
        // The stored content is reset to "0" as well once it has been sent.
        assertEquals("0", prefs().getString(AppConstants.CRASH_FLAG_CONTENT_KEY, ""));
    }

    @Test
    public void userActionStoresTheDeviceCodeFromTheReply() throws Exception {
        // A static channel label is expected back as channel_label.
        GameSdk.channelLabel = "channel9";
        StatManager stat = StatManager.getInstance(activity);
        stat.onLogin("player1");
        stat.uploadUserAction("pay", "6 yuan", "");
        await(() -> !deviceCode().isEmpty());
        Map<String, String> sent = server.received(EVENT).get(0);
        assertEquals("pay", sent.get("key"));
        assertEquals("player1", sent.get("login_account"));
        assertEquals("channel9", sent.get("channel_label"));
        // a reply that carries no device code keeps the stored one
        String code = deviceCode();
        // This second request carries the stored code, so the server sends none back. The success
        // log is the only sign the reply was handled, hence the wait for two of them.
        stat.uploadUserAction("pay", "6 yuan", "");
        awaitLogged("用户行为接口成功", 2);
        assertEquals(code, deviceCode());
        assertEquals(code, server.received(EVENT).get(1).get("device_code"));
    }

    @Test
    public void guideInstallShowReportsTheLastClickedViewId() throws Exception {
        prefs().putString(AppConstants.START_DEVICE_ID_KEY, "code1");
        StatManager stat = StatManager.getInstance(activity);
        // View 5 is clicked. The later SHOW for view 9 must report 5, the last clicked id.
        stat.uploadGuideInstall(5, AppConstants.VIEW_TYPE_CLICK, "");
        awaitReceived(GUIDE, 1);
        stat.uploadGuideInstall(9, AppConstants.VIEW_TYPE_SHOW, "");
        assertEquals("5", awaitReceived(GUIDE, 2).get("view_id"));
        // A click with INVALID_VIEW_ID must not replace the remembered 5, and type "1" is sent.
        stat.uploadGuideInstall(AppConstants.INVALID_VIEW_ID, AppConstants.VIEW_TYPE_CLICK, "");
        Map<String, String> sent = awaitReceived(GUIDE, 3);
        assertEquals("5", sent.get("view_id"));
        assertEquals("1", sent.get("type"));
        // Three success logs show that all replies were handled. Each request carried "code1", so
        // the stored code is unchanged.
        awaitLogged("万精游引导安装接口成功", 3);
        assertEquals("code1", deviceCode());
    }

    @Test
    public void defaultPackageIdIsUsedButOnlyAnotherOneIsSaved() throws Exception {
        // The first id is sent with the request, but ChannelStore must stay empty.
        setMetaData("SHOUMENG_PACKET_ID", 1230000);
        newStatManager().uploadUserAction("k", "c", "");
        assertEquals("1230000", awaitReceived(EVENT, 1).get("package_id"));
        assertEquals("", ChannelStore.read(activity));

        // A different id is both sent and saved.
        setMetaData("SHOUMENG_PACKET_ID", 1230001);
        newStatManager().uploadUserAction("k", "c", "");
        assertEquals("1230001", awaitReceived(EVENT, 2).get("package_id"));
        assertEquals("1230001", ChannelStore.read(activity));

        setMetaData("SHOUMENG_PACKET_ID", 4560000);
        newStatManager().uploadUserAction("k", "c", "");
        // Once an id is saved, it is used instead of the meta-data id 4560000.
        assertEquals("1230001", awaitReceived(EVENT, 3).get("package_id"));
    }

    @Test
    public void onlineTimeIsReportedAtLoginAndAddedUpByTheTimer() throws Exception {
        String key = AppConstants.ONLINE_TIME_PREFIX + "player1";
        // Starts from a stored total of 100 for this account.
        prefs().putLong(key, 100);
        StatManager stat = StatManager.getInstance(activity);
        stat.onLogin("player1");
        Map<String, String> sent = awaitReceived(ONLINE, 1);
        assertEquals("start", sent.get("key"));
        // At login the stored 100 is reported with key "start".
        assertEquals("100", sent.get("long_time"));
        // ticks counted while the report was in flight stay
        prefs().putLong(key, 130);
        await(() -> prefs().getLong(key, -1) == 30);

        stat.startOnlineTimer();
        // idleFor advances the simulated clock. One minute adds 60, so 30 + 60 = 90.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(90, prefs().getLong(key, -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // Four more minutes bring the total to 90 + 240 = 330 and send a "run" report. The amount
        // reported is read from the request, and after the reply it is subtracted from 330.
        sent = awaitReceived(ONLINE, 2);
        assertEquals("run", sent.get("key"));
        long reported = Long.parseLong(sent.get("long_time"));
        await(() -> prefs().getLong(key, -1) == 330 - reported);

        stat.stopOnlineTimer();
        // Once the timer is stopped, 10 simulated minutes change neither the stored total nor the
        // number of reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(330 - reported, prefs().getLong(key, -1));
        assertEquals(2, server.received(ONLINE).size());
    }
}
