/*
 * Robolectric tests of PaymentActivity against the test server. start() gets a session from
 * SJDsdkManager.authority, opens the screen with apk type, channel, product number and days, and
 * waits until the server's latest order is the one the screen holds, since each product shown
 * places an order. select() applies a key or swipe the same way, and the pay tests set the static
 * paid flags of the payment SDK classes, which unpay() clears after each test. failed() and
 * succeeded() tell the result screens apart by the buttons shown.
 */
package com.priritro.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.de.aligame.api.AliTvSdk;
import com.priritro.TestSupport;
import com.priritro.payment.activity.PaymentActivity;
import com.priritro.payment.activity.UserLoginActivity2;
import com.priritro.payment.activity.UserRegisterActivity2;
import com.priritro.payment.manager.sharePre.SharedPreferencesUtils;
import com.priritro.sdk.manager.SJDsdkManager;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;
import com.xmxgame.pay.TVPayment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment screen against the backend stand-in: products, orders, channel set-up and paying per channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class PaymentActivityTest extends TestSupport {

    /**
     * The session of the latest start(), used to check the JSESSIONID that the next pages receive.
     */
    private String session;

    @After
    public void unpay() {
        // The paid flags are static and outlive a test, so they are reset after each one.
        DangBeiPayActivity.paid = false;
        ThirdPayProxy.paid = false;
        AliTvSdk.paid = false;
        TVPayment.paid = false;
    }

    private PaymentActivity start(String channel, String days) throws Exception {
        return start(channel, days, 0);
    }

    /** Opens the screen on the product numbered as the user page does and waits for its order. */
    private PaymentActivity start(String channel, String days, int number) throws Exception {
        // authority() answers with JSON whose "authority" value is the session.
        session = new JSONObject(SJDsdkManager.authority("xxyw001", "device-0001")).getString("authority");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("apkType", "xxyw001").putExtra("channelType", channel).putExtra("JSESSIONID", session)
                .putExtra("number", number).putExtra("packageName", "com.priritro.tvzt.common.xxyw001")
                .putExtra("days", days).putExtra("orderFrom", "tv").putExtra("entityId", "e-1");
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // lastOrderId() is null before the first order, so it is checked before being compared
        // with the screen's private orderId.
        assertTrue(waitFor(() -> server.lastOrderId() != null && server.lastOrderId().equals(orderId(a))));
        return a;
    }

    private static String orderId(Activity a) {
        // The order id is a private field and is read by reflection.
        return ReflectionHelpers.getField(a, "orderId");
    }

    /** Runs a key or swipe and waits for the order of the new selection; gives the price shown. */
    private String select(PaymentActivity a, Runnable move) {
        String before = server.lastOrderId();
        move.run();
        // The order must be new and must be the screen's own, so the price read below belongs to
        // the new selection.
        assertTrue(waitFor(() -> !before.equals(server.lastOrderId()) && server.lastOrderId().equals(orderId(a))));
        // The price kept for the order must match the price shown.
        assertEquals(text(a, R.id.tv_payment_activity_price), ReflectionHelpers.getField(a, "orderPrice"));
        return text(a, R.id.tv_payment_activity_price);
    }

    private static Runnable key(Activity a, int code) {
        // Only ACTION_DOWN is sent, straight to the activity rather than through the window.
        return () -> a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    private static Runnable swipe(Activity a, float fromX, float toX) {
        return () -> {
            View pane = a.findViewById(R.id.ll_payment_activity_xuanze_package);
            // Each pair is an action and where it happens: DOWN at fromX, MOVE and UP at toX, all
            // at y 500; 900 to 600 moves on, 600 to 900 moves back.
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
                pane.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1] == 0 ? fromX : toX, 500, 0));
            }
        };
    }

    /** The picture Glide was given for the view, e.g. "set_apk_1_1_big". */
    private static String pic(Activity a, int id) {
        // The tag's "model" is the URL handed to Glide; ".../pic/set_apk_1_1_big.png" gives
        // "set_apk_1_1_big".
        String url = ReflectionHelpers.getField(a.findViewById(id).getTag(), "model");
        return url.substring(url.lastIndexOf('/') + 1).replace(".png", "");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // isShown needs the view and all its parents visible, and a missing view counts as not
        // shown.
        return v != null && v.isShown();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private void pay(Activity a) {
        click(a, R.id.riv_payment_activity_current_image);
    }

    private static boolean failed(Activity a) {
        // The fail screen shows the retry button and the back button together.
        return shown(a, R.id.iv_payment_activity_pay_over_payment) && shown(a, R.id.iv_payment_activity_pay_fail_back);
    }

    /** The success screen, with no fail screen left over it. */
    private static boolean succeeded(Activity a) {
        return shown(a, R.id.iv_payment_activity_pay_succeed_register) && shown(a, R.id.iv_payment_activity_pay_succeed_login) && !failed(a);
    }

    @Test
    public void productsShowAndKeysBrowseGroupsAndListEachSelectionOrdering() throws Exception {
        // The 30-day screen opens on set_apk_1_1 at 19.9 and previews set_apk_1_2.
        PaymentActivity a = start("DangBei", "30");
        assertEquals("19.9", text(a, R.id.tv_payment_activity_price));
        assertEquals("set_apk_1_1_big", pic(a, R.id.riv_payment_activity_current_image));
        assertEquals("set_apk_1_2_small", pic(a, R.id.riv_payment_activity_next_image));
        ImageView current = a.findViewById(R.id.riv_payment_activity_current_image);
        // The pictures load asynchronously, so the image and the bitmap background are awaited.
        assertTrue(waitFor(() -> current.getDrawable() != null && a.findViewById(R.id.ll_payment_activity_bg).getBackground() instanceof BitmapDrawable));

        assertEquals("99.0", select(a, key(a, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals("set_apk_2_1_small", pic(a, R.id.riv_payment_activity_next_image));
        // A second RIGHT goes to the next group, set_apk_2_1 at 49.9, and the preview wraps to
        // set_apk_1_1.
        assertEquals("49.9", select(a, key(a, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals("set_apk_2_1_big", pic(a, R.id.riv_payment_activity_current_image));
        assertEquals("set_apk_1_1_small", pic(a, R.id.riv_payment_activity_next_image));
        // DOWN moves within the group, to set_apk_2_2 at 79.0, and a second DOWN wraps back to
        // 49.9.
        assertEquals("79.0", select(a, key(a, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertEquals("set_apk_2_2_big", pic(a, R.id.riv_payment_activity_current_image));
        assertEquals("49.9", select(a, key(a, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertEquals("79.0", select(a, key(a, KeyEvent.KEYCODE_DPAD_UP)));
        assertEquals("99.0", select(a, key(a, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertEquals("set_apk_1_2_big", pic(a, R.id.riv_payment_activity_current_image));
    }

    @Test
    public void openedOnANumberKeysMoveOnFromThatProduct() throws Exception {
        // number 1 opens on set_apk_1_2 and number 3 on set_apk_2_2, and keys move on from there.
        PaymentActivity a = start("DangBei", "30", 1);
        assertEquals("99.0", text(a, R.id.tv_payment_activity_price));
        assertEquals("49.9", select(a, key(a, KeyEvent.KEYCODE_DPAD_RIGHT)));
        PaymentActivity b = start("DangBei", "30", 3);
        assertEquals("79.0", text(b, R.id.tv_payment_activity_price));
        assertEquals("49.9", select(b, key(b, KeyEvent.KEYCODE_DPAD_DOWN)));
    }

    @Test
    public void xiaoMiLongTermOffersOnlyTheYearProductAndItsCampaign() throws Exception {
        PaymentActivity a = start("XiaoMi", "365");
        assertEquals("99.0", text(a, R.id.tv_payment_activity_price));
        // With 365 days this channel offers only the 99.0 product, so no preview is shown and
        // RIGHT changes nothing.
        assertEquals(View.GONE, a.findViewById(R.id.riv_payment_activity_next_image).getVisibility());
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT).run();
        assertEquals("99.0", text(a, R.id.tv_payment_activity_price));
        ThirdPayProxy.paid = true;
        pay(a);
        assertTrue(waitFor(() -> shown(a, R.id.et_pay_activity_phone)));
    }

    @Test
    public void swipesMoveThroughTheGroupsAndPreviewTheNextProduct() throws Exception {
        PaymentActivity a = start("ShaFa", "30");
        // Two forward swipes go 19.9, 99.0, 49.9, and two backward swipes return to 19.9.
        assertEquals("99.0", select(a, swipe(a, 900, 600)));
        assertEquals("49.9", select(a, swipe(a, 900, 600)));
        assertEquals("set_apk_1_1_small", pic(a, R.id.riv_payment_activity_next_image));
        assertEquals("99.0", select(a, swipe(a, 600, 900)));
        assertEquals("set_apk_2_1_small", pic(a, R.id.riv_payment_activity_next_image));
        assertEquals("19.9", select(a, swipe(a, 600, 900)));
        assertEquals("set_apk_1_1_big", pic(a, R.id.riv_payment_activity_current_image));
        assertEquals("set_apk_1_2_small", pic(a, R.id.riv_payment_activity_next_image));
    }

    @Test
    public void qrChannelShowsWeChatAndAlipayAndPollsUntilPaid() throws Exception {
        PaymentActivity a = start("3jidi", "30");
        String id = server.lastOrderId();
        WebView alipay = a.findViewById(R.id.iv_payment_activity_payment_zhifubao);
        // The first QR code is a web page loaded with the order id and the apk type in its path.
        assertEquals("http://203.0.113.10:8080/ott/direct/alipay/" + id + "/xxyw001", shadowOf(alipay).getLastLoadedUrl());
        ImageView weChat = a.findViewById(R.id.iv_payment_activity_payment_weixin);
        assertTrue(waitFor(() -> weChat.getDrawable() != null));
        // The screen shows success only after the server marks the order paid, which the wait
        // below sees.
        assertFalse(succeeded(a));

        server.markPaid(id);
        assertTrue(waitFor(() -> succeeded(a)));
    }

    @Test
    public void dangBeiPaysThroughItsCashierAndRegistersAfter() throws Exception {
        PaymentActivity a = start("DangBei", "30");
        pay(a);
        // With the flag unset the cashier answers unpaid, so the fail screen shows.
        answerDangBei(a);
        assertTrue(failed(a));

        DangBeiPayActivity.paid = true;
        // The retry button sends a new order to the cashier.
        click(a, R.id.iv_payment_activity_pay_over_payment);
        answerDangBei(a);
        assertTrue(succeeded(a));
        click(a, R.id.iv_payment_activity_pay_succeed_register);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserRegisterActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(session, next.getStringExtra("JSESSIONID"));
        // Register gets the session and the payment screen finishes.
        assertTrue(a.isFinishing());
    }

    /** Runs the DangBei cashier stand-in on the order the screen sent and gives its answer back. */
    private void answerDangBei(PaymentActivity a) {
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        assertTrue(waitFor(() -> (sent[0] = shadowOf(a).getNextStartedActivityForResult()) != null));
        // The cashier receives the server's latest order as PID.
        assertEquals(server.lastOrderId(), sent[0].intent.getStringExtra("PID"));
        Activity cashier = Robolectric.buildActivity(DangBeiPayActivity.class, sent[0].intent).setup().get();
        // The cashier's result code and intent are handed back to the payment screen as its
        // activity result.
        shadowOf(a).receiveResult(sent[0].intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
    }

    @Test
    public void doMyBoxFetchesTheCashierTokenAndReadsTheCashierResult() throws Exception {
        PaymentActivity a = start("doMyBox", "30");
        Intent[] cashier = new Intent[1];
        // pay is clicked inside the wait until something is started, since the cashier intent is
        // sent only once its token is available.
        assertTrue(waitFor(() -> {
            pay(a);
            return (cashier[0] = shadowOf(a).getNextStartedActivity()) != null;
        }));
        assertEquals("com.hiveview.pay.cashpay", cashier[0].getAction());
        assertEquals("19.9", cashier[0].getStringExtra("cashAmt"));
        assertFalse(cashier[0].getStringExtra("token").isEmpty());
        // This result code makes the screen show the fail screen.
        shadowOf(a).receiveResult(cashier[0], Activity.RESULT_OK, new Intent().putExtra("payCashResult", "{\"code\":\"E000001\"}"));
        assertTrue(failed(a));

        // Retry starts the cashier again at once, and this result code shows success.
        click(a, R.id.iv_payment_activity_pay_over_payment);
        cashier[0] = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(cashier[0], Activity.RESULT_OK, new Intent().putExtra("payCashResult", "{\"code\":\"N000000\"}"));
        assertTrue(succeeded(a));
    }

    @Test
    public void yunOSPaysWhenTheSdkAndTheBackendSayPaid() throws Exception {
        PaymentActivity a = start("YunOS", "30");
        pay(a);
        // Neither the SDK nor the server says paid yet, so the first attempt fails.
        assertTrue(failed(a));

        // Both must agree: the SDK flag and the server's paid order.
        AliTvSdk.paid = true;
        server.markPaid(server.lastOrderId());
        click(a, R.id.iv_payment_activity_pay_over_payment);
        assertTrue(waitFor(() -> succeeded(a)));
    }

    @Test
    public void xiaoMiPaysWithTheOrdersAppId() throws Exception {
        PaymentActivity a = start("XiaoMi", "30");
        pay(a);
        assertTrue(failed(a));

        ThirdPayProxy.paid = true;
        click(a, R.id.iv_payment_activity_pay_over_payment);
        // For this channel the SDK flag alone is enough, and success is immediate.
        assertTrue(succeeded(a));
    }

    @Test
    public void shaFaFailureGoesBackAndSuccessLogsIn() throws Exception {
        PaymentActivity a = start("ShaFa", "30");
        pay(a);
        assertTrue(failed(a));
        // The fail screen's back button finishes the screen.
        click(a, R.id.iv_payment_activity_pay_fail_back);
        assertTrue(a.isFinishing());

        TVPayment.paid = true;
        PaymentActivity b = start("ShaFa", "30");
        pay(b);
        assertTrue(succeeded(b));
        // The success screen's login button starts login with the session and finishes.
        click(b, R.id.iv_payment_activity_pay_succeed_login);
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(UserLoginActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(session, next.getStringExtra("JSESSIONID"));
        assertTrue(b.isFinishing());
    }

    /** Pays the 365-day product (the second) through XiaoMi and waits for the campaign's phone form. */
    private PaymentActivity payYear() throws Exception {
        ThirdPayProxy.paid = true;
        PaymentActivity a = start("XiaoMi", "30");
        // RIGHT moves to the 365-day product at 99.0 before paying.
        assertEquals("99.0", select(a, key(a, KeyEvent.KEYCODE_DPAD_RIGHT)));
        pay(a);
        assertTrue(waitFor(() -> shown(a, R.id.et_pay_activity_phone)));
        // The phone form comes before the success screen.
        assertFalse(succeeded(a));
        return a;
    }

    private void confirmPhone(Activity a, String phone) {
        ((EditText) a.findViewById(R.id.et_pay_activity_phone)).setText(phone);
        click(a, R.id.iv_pay_activity_true);
    }

    @Test
    public void yearProductOpensTheCampaignFormThatSavesThePhoneThenRegisters() throws Exception {
        PaymentActivity a = payYear();
        // The session is stored under "authority" in the payment module's preferences before the
        // phone is confirmed.
        SharedPreferencesUtils.setParam(a, "authority", session);
        // Ten digits are rejected with a toast and no confirm dialog opens.
        confirmPhone(a, "1380013800");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        confirmPhone(a, "13800138000");
        // Eleven digits open a dialog that repeats the number before saving it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("13800138000"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(UserRegisterActivity2.class.getName(), next[0].getComponent().getClassName());
        assertEquals(session, next[0].getStringExtra("JSESSIONID"));
        assertTrue(a.isFinishing());
        // The server records the phone once, and it is kept in the preferences as phoneNumber.
        assertEquals("[13800138000]", server.prizePhones().toString());
        assertEquals("13800138000", SharedPreferencesUtils.getParam(a, "phoneNumber", ""));
    }

    @Test
    public void boundUserGoesBackAfterTheCampaignForm() throws Exception {
        PaymentActivity a = payYear();
        // A bound user is sent back instead of to register: the screen finishes and starts
        // nothing.
        SharedPreferencesUtils.setParam(a, "bind", true);
        confirmPhone(a, "13900139000");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("[13900139000]", server.prizePhones().toString());
    }
}
