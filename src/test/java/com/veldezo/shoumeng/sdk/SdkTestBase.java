/*
 * Base for Robolectric tests. Before each test it starts a local HTTP server on a free port and
 * points the SDK at it through the sdk.server property. It then resets static SDK state that
 * earlier tests in the same JVM may have left, builds an Activity, and initialises GameSdk and
 * StatManager with a logged-in user. Subclasses use the helpers to read preferences, set manifest
 * meta-data and wait for background work while the main looper runs.
 */
package com.veldezo.shoumeng.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.veldezo.shoumeng.sdk.app.stat.StatManager;
import com.veldezo.shoumeng.sdk.app.stat.UserActionReporter;
import com.veldezo.shoumeng.sdk.game.GameSdk;
import com.veldezo.shoumeng.sdk.game.entity.UserInfo;
import com.veldezo.shoumeng.sdk.util.AppConfig;
import com.veldezo.shoumeng.sdk.util.PreferenceStore;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * Starts the stand-in server, points the SDK at it and sets the SDK up as a game's Activity does.
 */
public abstract class SdkTestBase {

    protected StandInServer server;
    protected Activity activity;

    @Before
    public void setUpSdk() throws Exception {
        // Port 0 lets the OS choose a free port, and getPort reads back the one chosen.
        server = StandInServer.start(0);
        System.setProperty("sdk.server", "http://127.0.0.1:" + server.getPort());
        // These statics outlive a single test in the same JVM, so they are reset before init runs.
        UserActionReporter.resetInstance();
        AppConfig.parentAppId = 0;
        AppConfig.platformType = 0;
        GameSdk.channelLabel = "";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdk.getInstance().init(activity);
        // The StatManager singleton may still hold the previous test's Activity, so it is rebuilt
        // for this one.
        newStatManager();
        GameSdk.getInstance().setUserInfo(new UserInfo("player1", "session1", "13800138000",
                "player1@mail.example"));
    }

    @After
    public void tearDownSdk() {
        server.stop();
    }

    /** A new launch: StatManager made afresh, as a new process makes it. */
    protected StatManager newStatManager() throws Exception {
        // Clearing the private static field through reflection makes the next getInstance build a
        // new manager for the current activity.
        Field instance = StatManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return StatManager.getInstance(activity);
    }

    protected PreferenceStore prefs() {
        return PreferenceStore.getInstance(activity);
    }

    protected void setMetaData(String name, Object value) {
        PackageInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        // metaData is null until something has been put into this package info.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        // Values are stored as strings, so 77 is stored as "77". Readers that parse the value get
        // the number back.
        info.applicationInfo.metaData.putString(name, String.valueOf(value));
    }

    /** Runs the main looper until the condition holds, as the app's main thread would. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // The overall limit is 10 seconds. Each round sleeps 10 ms so background threads can
        // progress, then runs the main-looper tasks they queued, such as reply callbacks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
