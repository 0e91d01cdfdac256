/*
 * Robolectric tests for OrderActivity across payment channels, chosen by the "versionType"
 * preference. They cover the product and gift display, splitting the price between credits and
 * cash, the credit-entry limits, paying fully with credits, polling a QR order on the direct
 * channel, and the outside payment SDKs. Static "paid" flags on the SDK classes decide what those
 * SDKs answer. Login, start, startedForResult and the pay-answer helper come from ShopTestSupport,
 * and the test server records orders, payment and credits.
 */
package com.priritro.xxyw001;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.aliyun.pay.client.PayClient;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.activity.BaseActivity;
import com.priritro.tvzt.common.xxyw001.activity.HomeActivity;
import com.priritro.tvzt.common.xxyw001.activity.OrderActivity;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;
import com.xmxgame.pay.TVPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest extends ShopTestSupport {

    /** The order page of the product on the channel, once its gifts have come. */
    private OrderActivity order(String deviceId, String versionType, String fromType) {
        if (BaseActivity.vo == null) {
            login(deviceId, versionType);
        }
        prefs().edit().putString("versionType", versionType).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("vo", BaseActivity.vo).putExtra("fromType", fromType);
        OrderActivity activity = start(OrderActivity.class, intent);
        // Gifts arrive in the background; the page only counts as ready once the gift list has an
        // adapter.
        assertTrue(waitFor(() -> gifts(activity).getAdapter() != null));
        return activity;
    }

    private static ListView gifts(OrderActivity activity) {
        return activity.findViewById(R.id.order_activity_title_lv_id);
    }

    private static String text(OrderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View otherPay(OrderActivity activity) {
        return activity.findViewById(R.id.order_other_pay_btn_iv_id);
    }

    @Test
    public void enoughCreditsPayTheGiftPriceAndOpenHome() {
        OrderActivity activity = order("device-0001", "3jidi", null);
        assertEquals("小学全科同步课", text(activity, R.id.order_produce_name_tv_id));
        assertEquals("学习范围：小学阶段所有课程", text(activity, R.id.order_scope_tv_id));
        // device-0001 has enough credits, so the credit entry takes the whole 16.0 and the cash
        // part is 0.0.
        assertEquals("16.0", text(activity, R.id.order_jibi_coin_et_id));
        assertEquals("0.0", text(activity, R.id.order_coin_tv_id));
        assertEquals("9.0 元", text(activity, R.id.order_surplus_coin_tv_id));

        otherPay(activity).performClick();
        // Paying fully with credits needs no outside payment: the page finishes, toasts success
        // and starts home.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("购买成功...", ShadowToast.getTextOfLatestToast());
        String authority = prefs().getString("authority", null);
        // The remaining 9.0 credits are stored locally at once, while the server's copy is updated
        // asynchronously and therefore awaited.
        assertEquals("9.0", prefs().getString("credits", null));
        assertTrue(waitFor(() -> "9.0".equals(server.credits(authority))));
        assertTrue(server.isPaid(server.lastOrderId()));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void directChannelPollsTheQrOrderUntilPaid() {
        OrderActivity activity = order("device-0100", "3jidi", null);
        // device-0100 has only 10.0 credits, so the 16.0 price splits into 10.0 credits and 6.0
        // cash.
        assertEquals("10.0", text(activity, R.id.order_jibi_coin_et_id));
        assertEquals("6.0", text(activity, R.id.order_coin_tv_id));
        assertEquals(View.GONE, otherPay(activity).getVisibility());
        WebView qr = activity.findViewById(R.id.order_alipay_wv_id);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertTrue(waitFor(() -> shadowOf(qr).getLastLoadedUrl() != null));
        String orderId = server.lastOrderId();
        // The QR page is loaded with the order id, the cash part (6.0) and the app key.
        assertEquals("http://203.0.113.10/3jidi_ott/user/user!send.do?orderid=" + orderId + "&coin=6.0&appKey=xxyw001",
                shadowOf(qr).getLastLoadedUrl());
        // Until the server reports the order as paid, polling keeps the page open.
        assertFalse(activity.isFinishing());

        server.markPaid(orderId);
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("订购成功！", ShadowToast.getTextOfLatestToast());
        String authority = prefs().getString("authority", null);
        // After payment the 10.0 credits are spent, leaving 0.0 both locally and on the server.
        assertEquals("0.0", prefs().getString("credits", null));
        assertTrue(waitFor(() -> "0.0".equals(server.credits(authority))));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftsSetThePriceByType() {
        OrderActivity all = order("device-0100", "3jidi", null);
        assertEquals(3, gifts(all).getAdapter().getCount());
        String[] prices = {"16.00", "9.95", "19.90"};
        for (int i = 0; i < prices.length; i++) {
            // Selecting each of the three gifts sets the cash part: 16.00, 9.95 and 19.90.
            gifts(all).performItemClick(null, i, i);
            assertEquals(prices[i], text(all, R.id.order_coin_tv_id));
        }
        // Coming from a campaign limits the list to one gift, at a cash part of 6.0.
        OrderActivity campaign = order("device-0100", "3jidi", "activity");
        assertEquals(1, gifts(campaign).getAdapter().getCount());
        assertEquals("6.0", text(campaign, R.id.order_coin_tv_id));
    }

    @Test
    public void creditsEntryRules() {
        OrderActivity activity = order("device-0001", "3jidi", null);
        EditText entry = activity.findViewById(R.id.order_jibi_coin_et_id);
        // Each case holds what is typed, the text the field then holds, and the toast expected
        // (null for none). Amounts over the credits held or over the price are cut to 19.9. Input
        // longer than two decimals is cut to 1.23, with a toast only when it is very long. Leading
        // zeros and a bare point are normalised.
        String[][] cases = {
                {"", "0", null},
                {"30", "19.9", "输入的及币大于自己拥有的..."},
                {"22", "19.9", "输入的及币大于产品价格..."},
                {"1.2345678", "1.23", "输入长度过长..."},
                {"1.234", "1.23", null},
                {"05", "0", null},
                {".", "0.", null}};
        for (String[] c : cases) {
            ShadowToast.reset();
            entry.setText(c[0]);
            // The typed text is used as the assertion message so that a failure names the case.
            assertEquals(c[0], c[1], entry.getText().toString());
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("19.90", text(activity, R.id.order_coin_tv_id));
        entry.setText("1.5");
        // After the last case the entry is effectively 0, leaving the cash part at the full 19.90.
        // Entering 1.5 lowers it to 19.90 - 1.5 = 18.40.
        assertEquals("18.40", text(activity, R.id.order_coin_tv_id));
    }

    @Test
    public void otherChannelsShowTheOtherPayButton() {
        // Every channel except the direct one hides the QR area and shows the other-pay button.
        for (String channel : new String[] {"doMyBox", "XiaoMi", "DangBei", "YunOS", "ShaFa"}) {
            OrderActivity activity = order("device-0100", channel, null);
            assertEquals(channel, View.VISIBLE, otherPay(activity).getVisibility());
            assertEquals(channel, View.GONE, activity.findViewById(R.id.order_alipay_wv_ll_id).getVisibility());
        }
    }

    @Test
    public void doMyCashierAnswerFinishesThePage() {
        OrderActivity activity = order("device-0100", "doMyBox", null);
        otherPay(activity).performClick();
        Intent cashier = startedForResult(activity);
        assertEquals("com.hiveview.pay.cashpay", cashier.getAction());
        assertEquals("6.0", cashier.getStringExtra("cashAmt"));
        // The cashier answers with result code 6 and a payCashResult whose code is "N000000",
        // which makes the page finish.
        shadowOf(activity).receiveResult(cashier, 6,
                new Intent().putExtra("payCashResult", "{\"code\":\"N000000\"}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void xiaoMiShaFaAndYunOSPayThroughTheirStandIns() {
        String[] channels = {"XiaoMi", "ShaFa", "YunOS"};
        for (String channel : channels) {
            ShadowToast.reset();
            OrderActivity activity = order("device-0100", channel, null);
            otherPay(activity).performClick();
            // The SDK classes start out unpaid, so each channel toasts failure, leaves the order
            // unpaid and keeps the page open.
            assertTrue(channel, waitFor(() -> "订购失败".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(server.isPaid(server.lastOrderId()));
            assertFalse(activity.isFinishing());
        }
        // Setting the static flags makes all three SDKs report success for the second round.
        ThirdPayProxy.paid = TVPayment.paid = PayClient.paid = true;
        for (String channel : channels) {
            ShadowToast.reset();
            String before = server.lastOrderId();
            OrderActivity activity = order("device-0100", channel, null);
            otherPay(activity).performClick();
            if (channel.equals("YunOS")) { // paid, but open until the backend confirms the order
                // The wait lasts at least 500 ms and until a new order id appears, proving the
                // page stays open for a while after the SDK reports success.
                long until = System.currentTimeMillis() + 500;
                waitFor(() -> System.currentTimeMillis() > until && !before.equals(server.lastOrderId()));
                assertFalse(activity.isFinishing());
                server.markPaid(server.lastOrderId());
            }
            assertTrue(channel, waitFor(activity::isFinishing));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订购成功"));
        }
    }

    @Test
    public void dangBeiStandInAnswersUnpaid() {
        OrderActivity activity = order("device-0100", "DangBei", null);
        // This channel lists four gifts, against three on the direct channel.
        assertEquals(4, gifts(activity).getAdapter().getCount());
        otherPay(activity).performClick();
        Intent request = dangBeiAnswers(activity);
        assertEquals(DangBeiPayActivity.class.getName(), request.getComponent().getClassName());
        // The pay request carries product id 417 and the order id in "extra", and that order stays
        // unpaid on the server.
        assertEquals("417", request.getStringExtra("PID"));
        assertFalse(server.isPaid(request.getStringExtra("extra")));
        assertEquals("订购失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
