/*
 * Shared steps of the shop screen tests, on top of XxywTestBase. login sets the device id and
 * versionType, then creates a BaseActivity whose requests fill BaseActivity.vo and store
 * activityIsStart. start clears that key and waits for the new screen to store it again. Started
 * screens are kept in screens so closeScreens can destroy them, and it resets the SDK classes'
 * static paid flags.
 */
package com.priritro.xxyw001;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.aliyun.pay.client.PayClient;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.priritro.tvzt.common.xxyw001.activity.BaseActivity;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;
import com.xmxgame.pay.TVPayment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the shop screens' tests: the device's session and the product as the program gets them
 * (BaseActivity's session and product requests), and the cashier answers.
 */
abstract class ShopTestSupport extends XxywTestBase {

    /** The device's session and BaseActivity.vo, on the given sale channel. */
    void login(String deviceId, String versionType) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        prefs().edit().putString("versionType", versionType).commit();
        // Only create runs, enough for BaseActivity's requests; the wait ends once both the
        // product and the session key are stored.
        Robolectric.buildActivity(BaseActivity.class).create();
        assertTrue(waitFor(() -> BaseActivity.vo != null && prefs().contains("activityIsStart")));
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts a screen and waits until its own session request has been stored. */
    <T extends Activity> T start(Class<T> type, Intent intent) {
        // Without removing the key left by login or an earlier screen, the wait below would pass
        // at once, before this screen's own request.
        prefs().edit().remove("activityIsStart").commit();
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        T activity = screen.get();
        assertTrue(waitFor(() -> prefs().contains("activityIsStart")));
        return activity;
    }

    /** The intent the screen started for a result. */
    static Intent startedForResult(Activity activity) {
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Runs the DangBei cashier stand-in on the screen's request and hands its answer back; the request. */
    static Intent dangBeiAnswers(Activity activity) {
        Intent request = startedForResult(activity);
        Activity cashier = Robolectric.buildActivity(DangBeiPayActivity.class, request).setup().get();
        // The cashier sets its result in onCreate; code and intent pass unchanged to the screen
        // that asked.
        shadowOf(activity).receiveResult(request, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        return request;
    }

    /** Closes the started screens (that ends their pollers); the SDK stand-ins answer unpaid again. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The flags are static, so without this reset a paid answer would carry into the next
        // test.
        ThirdPayProxy.paid = false;
        DangBeiPayActivity.paid = false;
        PayClient.paid = false;
        TVPayment.paid = false;
    }
}
