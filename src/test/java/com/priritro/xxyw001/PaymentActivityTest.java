/*
 * Robolectric tests of PaymentActivity's buy flow on four sale channels, each chosen by the
 * versionType that login stores. Each test opens the screen through payment and clicks the buy
 * view. The channel's answer then arrives as a result intent handed back, a static paid flag on an
 * SDK class, a cashier activity run by dangBeiAnswers, or the order marked paid on the server.
 * ShopTestSupport.closeScreens resets those flags after every test.
 */
package com.priritro.xxyw001;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aliyun.pay.client.PayClient;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.activity.PaymentActivity;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest extends ShopTestSupport {

    /** The payment screen on the channel, started once the product is known. */
    private PaymentActivity payment(String versionType) {
        // login waits until BaseActivity.vo is set, so the screen starts with the product already
        // known; start gets a null intent.
        login("device-0100", versionType);
        return start(PaymentActivity.class, null);
    }

    private static void buy(PaymentActivity activity) {
        activity.findViewById(R.id.buy_true_id).performClick();
    }

    @Test
    public void doMyCashierPaysTheProduct() {
        PaymentActivity activity = payment("doMyBox");
        assertEquals("小学全科同步课", ((TextView) activity.findViewById(R.id.course_name_tv_other_id)).getText().toString());
        assertEquals("19.9元", ((TextView) activity.findViewById(R.id.price_tv_other_id)).getText().toString());
        buy(activity);
        Intent cashier = startedForResult(activity);
        assertEquals("com.hiveview.pay.cashpay", cashier.getAction());
        assertEquals("19.9", cashier.getStringExtra("cashAmt"));
        // The answer goes straight to the screen without running any cashier, so only the
        // request's action and cashAmt extra are checked.
        shadowOf(activity).receiveResult(cashier, 6,
                new Intent().putExtra("payCashResult", "{\"code\":\"N000000\"}"));
        assertTrue(activity.isFinishing());
        assertTrue(prefs().getBoolean("isBuying", false));
    }

    @Test
    public void xiaoMiSdkPaysAndCloseFinishes() {
        ThirdPayProxy.paid = true;
        PaymentActivity activity = payment("XiaoMi");
        buy(activity);
        // The toast may come after buy returns, hence waitFor; the screen stays open until the
        // close view is clicked.
        assertTrue(waitFor(() -> "订购成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.buy_close_id).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dangBeiCashierUnpaidThenPaid() {
        PaymentActivity activity = payment("DangBei");
        buy(activity);
        dangBeiAnswers(activity);
        assertEquals("订购失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The same screen is bought from twice: after the unpaid answer it must stay open and take
        // a second click, which is answered paid.
        DangBeiPayActivity.paid = true;
        buy(activity);
        dangBeiAnswers(activity);
        assertEquals("订购成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(prefs().getBoolean("isBuying", false));
    }

    @Test
    public void yunOsPaymentPollsTheOrderUntilPaid() {
        PayClient.paid = true;
        PaymentActivity activity = payment("YunOS");
        buy(activity);
        assertTrue(waitFor(() -> activity.findViewById(R.id.buy_delay_id).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.buy_true_id).getVisibility());
        assertFalse(activity.isFinishing());

        // The screen finishes only after the server marks its last order paid, so the wait below
        // covers the time it keeps checking that order.
        server.markPaid(server.lastOrderId());
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("订购成功", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("isBuying", false));
    }
}
