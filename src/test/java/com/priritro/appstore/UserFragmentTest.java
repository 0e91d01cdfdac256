/*
 * Robolectric tests of UserFragment on a 1920x1080 television screen. open() sets the device's
 * ANDROID_ID, stores apk type, channel and days left, waits for an authority, adds the fragment
 * and then waits for the shown user id and for a further new authority. The helpers read texts and
 * visibilities, the price grid's picture names, this device's ConfigDb row and the activities the
 * page starts for a result. bought() orders and pays a set price directly and reloads the page
 * through refresh(), so later assertions see the bought product. The tests cover the user display,
 * the logout state, a user without a phone, price filtering by days left and which payment page
 * each device and channel gets.
 */
package com.priritro.appstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priritro.TestSupport;
import com.priritro.appstore.activity.MobileMActivity;
import com.priritro.appstore.activity.fragment.UserFragment;
import com.priritro.appstore.manager.sharePer.SharedPreferencesUtils;
import com.priritro.appstore.utils.TaskUtils;
import com.priritro.payment.activity.PaymentActivity;
import com.priritro.payment.activity.PaymentOneQRActivity;
import com.priritro.payment.activity.PhonePaymentActivity;
import com.priritro.payment.activity.UserLoginActivity2;
import com.priritro.payment.activity.UserRegisterActivity2;
import com.priritro.payment.manager.payment.PaymengManager;
import com.priritro.payment.pojo.ConfigDb;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.priritro.appstore.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-television-mdpi")
public class UserFragmentTest extends TestSupport {

    /**
     * The four price pictures in grid order, as pictures() returns them with the server prefix
     * removed; tests compare sublists of this.
     */
    private static final List<String> ALL = Arrays.asList("set_apk_1_1_big_setprice.png",
            "set_apk_1_2_big_setprice.png", "set_apk_2_1_big_setprice.png", "set_apk_2_2_big_setprice.png");

    private Activity host;
    private UserFragment fragment;
    private View root;

    /** Hosts the user page for a device, channel and stored days left; waits for the user data. */
    private void open(String device, String channel, int daysStored) {
        // The device string is set before the activity exists, and state() later finds the
        // ConfigDb row by this same string.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, device);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesUtils.setParam(host, "apk_type", "xxyw001");
        SharedPreferencesUtils.setParam(host, "channel_type", channel);
        SharedPreferencesUtils.setParam(host, "days", daysStored);
        // The current authority is captured first, so the wait ends only on a new one even when an
        // earlier open() in the same test left one stored.
        String before = authority();
        new TaskUtils(host).authorityThread();
        assertTrue(waitFor(() -> !before.equals(authority())));
        String first = authority();
        fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putInt("position", 1);
        fragment.setArguments(args);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        // the user data and the page's own session
        assertTrue(waitFor(() -> text(tv_user_message_Id_number).length() > 0 && !first.equals(authority())));
    }

    private String authority() {
        return (String) SharedPreferencesUtils.getParam(host, "authority", "");
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return root.findViewById(id).getVisibility();
    }

    private AdapterView<?> prices() {
        return (AdapterView<?>) root.findViewById(gvCourseDatails);
    }

    private List<String> pictures() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < prices().getCount(); i++) {
            // The server prefix is cut so names compare directly with ALL.
            names.add(((String) prices().getItemAtPosition(i)).replace(server.url() + "/pic/", ""));
        }
        return names;
    }

    /** Reloads the user data, as when the login screen comes back. */
    private void refresh() {
        String before = authority();
        ((TextView) root.findViewById(tv_user_message_Id_number)).setText("");
        fragment.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> text(tv_user_message_Id_number).length() > 0 && !before.equals(authority())));
    }

    /** The state of this device's record in xxtbkt.db. */
    private int state(String device) {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // The database is looked for in the external cache directory when storage is mounted,
        // otherwise in the internal cache directory.
        String dir = (mounted ? host.getExternalCacheDir() : host.getCacheDir()).getPath();
        List<ConfigDb> rows = FinalDb.create(host, dir, "xxtbkt.db", false)
                .findAllByWhere(ConfigDb.class, "uniqueStr = '" + device + "'");
        // Exactly one row per device is expected; none or a duplicate fails here.
        assertEquals(1, rows.size());
        return rows.get(0).getState();
    }

    /** Clicks a price picture and returns the payment page it opens. */
    private IntentForResult buy(int index) {
        // The click waits until the grid has a child at that index.
        assertTrue(waitFor(() -> prices().getChildCount() > index));
        prices().performItemClick(prices().getChildAt(index), index, index);
        return next();
    }

    private IntentForResult next() {
        IntentForResult[] started = new IntentForResult[1];
        // The one-element array lets the lambda keep the intent it polled for.
        assertTrue(waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivityForResult()) != null));
        return started[0];
    }

    private Intent started(Class<?> cls) {
        IntentForResult started = next();
        // Login and register pages use request code 0, unlike the payment page's 1001.
        assertEquals(0, started.requestCode);
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /** Orders the set price as the payment page does, pays it by the test's own call and reloads the page. */
    private void bought(String setPrice) throws Exception {
        // insertorder answers with JSON holding the orderId; server.markPaid flags that order as
        // paid before the page reloads.
        JSONObject order = new JSONObject(PaymengManager.insertorder(setPrice, "xxyw001", "3jidi", "t", "", "", authority()));
        server.markPaid(order.getString("orderId"));
        refresh();
    }

    @Test
    public void userPageShowsTheUserAndOpensThePaymentPage() throws Exception {
        open("device-0001", "3jidi", 0);
        // set_apk_1_2 gives the year product: its label and an end date 365 days from today.
        bought("set_apk_1_2");
        assertEquals("100001", text(tv_user_message_Id_number));
        // An eleven-digit phone keeps its first three and last four digits around four stars.
        assertEquals("138****5678", text(tv_fragment_user_message_phone));
        assertEquals("年卡", text(tv_user_message_product));
        assertEquals(LocalDate.now().plusDays(365).toString(), text(tv_user_message_stop_date));
        assertEquals(View.VISIBLE, shown(user_message_shop_date_llayout_id));
        assertEquals(View.VISIBLE, shown(ll_fragment_user_message_user_bind_phone));
        assertEquals(View.GONE, shown(rl_fragment_user_message_user_login_register));
        // A user with a phone is stored as bound, and the device's record gets state 1.
        assertEquals(true, SharedPreferencesUtils.getParam(host, "bind", false));
        assertEquals(1, state("device-0001"));

        // Clicking the third picture sends the clicked index as number, together with days,
        // channel, session and the page name.
        IntentForResult pay = buy(2);
        assertEquals(ALL, pictures());
        Intent intent = pay.intent;
        assertEquals(1001, pay.requestCode);
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("number", -1));
        assertEquals("365", intent.getStringExtra("days"));
        assertEquals("3jidi", intent.getStringExtra("channelType"));
        assertEquals(authority(), intent.getStringExtra("JSESSIONID"));
        assertEquals("userCenterPage", intent.getStringExtra("orderFrom"));

        CheckBox line1 = (CheckBox) root.findViewById(checkBox1);
        CheckBox line2 = (CheckBox) root.findViewById(checkBox2);
        assertTrue(line1.isChecked());
        line2.performClick();
        assertFalse(line1.isChecked());
        assertEquals(1, SharedPreferencesUtils.getParam(host, "play_video_line_type", -1));
        line1.performClick();
        assertEquals(0, SharedPreferencesUtils.getParam(host, "play_video_line_type", -1));

        open("device-0005", "3jidi", 0); // a ten-digit number keeps its digits past the mask
        // Ten digits keep the same three, then four stars, then only the last three: "138****567".
        assertEquals("138****567", text(tv_fragment_user_message_phone));
    }

    @Test
    public void logoutWritesStateTwoWhichLaterRefreshesKeep() {
        open("device-0001", "3jidi", 0);
        // The logout button asks first; its neutral button confirms and starts a forced login.
        root.findViewById(iv_user_fragment_unlogin_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(started(UserLoginActivity2.class).getBooleanExtra("isForceLogin", false));
        assertEquals(2, state("device-0001"));
        // A refresh after logout leaves the record at state 2 instead of recomputing it.
        refresh();
        assertEquals(2, state("device-0001"));
    }

    @Test
    public void userWithoutPhoneGetsLoginAndRegisterAndRecordStateByEndDate() throws Exception {
        // This device's user has no phone, so login and register show instead of the bound phone,
        // bind is false and the record's state is -1.
        open("device-0003", "3jidi", 0);
        assertEquals(View.VISIBLE, shown(rl_fragment_user_message_user_login_register));
        assertEquals(View.GONE, shown(ll_fragment_user_message_user_bind_phone));
        assertEquals(false, SharedPreferencesUtils.getParam(host, "bind", true));
        assertEquals(-1, state("device-0003"));
        root.findViewById(iv_fragment_user_message_login).performClick();
        // Login from this page is not forced, and register gets the page's session.
        assertFalse(started(UserLoginActivity2.class).getBooleanExtra("isForceLogin", true));
        root.findViewById(iv_fragment_user_message_register).performClick();
        assertEquals(authority(), started(UserRegisterActivity2.class).getStringExtra("JSESSIONID"));

        // a month bought meanwhile: an end date without a phone gives state 0
        bought("set_apk_1_1");
        assertEquals("月卡", text(tv_user_message_product));
        assertEquals(0, state("device-0003"));
        // After the month product the first picture asks for 30 days.
        assertEquals("30", buy(0).intent.getStringExtra("days"));
    }

    @Test
    public void xiaoMiPricesAreFilteredByTheDaysLeft() {
        // Days left decide the prices for this channel: 31 shows all four, 32 and 365 drop the
        // first, and 366 shows none.
        int[] days = {31, 32, 365, 366};
        List<?>[] shown = {ALL, ALL.subList(1, 4), ALL.subList(1, 4), ALL.subList(0, 0)};
        for (int i = 0; i < days.length; i++) {
            // a user without an end date: the stored days decide
            open("device-0004", "XiaoMi_tv", days[i]);
            View login = root.findViewById(iv_fragment_user_message_login);
            int count = shown[i].size();
            // A full list is awaited by its count; a filtered one by the login view's
            // next-focus-up id, since the count alone may not have changed yet.
            assertTrue(waitFor(() -> count == 4 ? prices().getCount() == 4 : login.getNextFocusUpId() == 2185));
            assertEquals(shown[i], pictures());
        }
    }

    @Test
    public void paymentPageByDeviceAndChannel() {
        // On a television these channels give MobileMActivity and PhonePaymentActivity.
        assertEquals(MobileMActivity.class.getName(), payPage("mm_10086_a"));
        assertEquals(PhonePaymentActivity.class.getName(), payPage("3jidi_phone_a"));
        // a pad always gets the one-QR page
        RuntimeEnvironment.setQualifiers("w1920dp-h1080dp-mdpi");
        assertEquals(PaymentOneQRActivity.class.getName(), payPage("mm_10086_a"));
    }

    private String payPage(String channel) {
        open("device-0002", channel, 0);
        return buy(0).intent.getComponent().getClassName();
    }
}
