/*
 * Robolectric tests for the box-draw campaign on a 1920x1080 display. The flow runs from the home
 * box into Activity01Activity, then a draw through SanSDKManager, then the winning, not-winning
 * and leave-confirm screens, plus the second campaign's blinking picture. The static
 * BaseActivity.vo holds the loaded product and is shared by every screen. It fills asynchronously,
 * so tests wait for it before clicking anything whose next intent carries the product. A session
 * is opened before a screen starts, because the home box and the draw both read the stored
 * authority.
 */
package com.priritro.xxyw001;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.activity.*;
import com.priritro.tvzt.common.xxyw001.pojo.GiftVo;
import com.priritro.tvzt.common.xxyw001.pojo.ProductVo;
import com.priritro.tvzt.common.xxyw001.pojo.RecordVo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class CampaignTest extends XxywTestBase {

    /**
     * Sets the intent's component to the screen, which changes the caller's intent, then runs the
     * Robolectric setup lifecycle and returns the live activity. Tests that start one intent twice
     * pass a copy first so the original stays as it was.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Only for explicit intents: getComponent is null for an implicit one, so this throws there.
     */
    static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The campaign 1 screen of a user with a session, its product loaded. */
    Activity01Activity campaign01() {
        // The session must exist before the screen starts, or the draw on click has no authority
        // to use.
        session("device-0009");
        Activity01Activity screen = start(Activity01Activity.class, new Intent().putExtra("adPicture", "ad"));
        // The winning intent puts BaseActivity.vo in "pvo", so the product has to be loaded before
        // the box is clicked.
        assertTrue(waitFor(() -> BaseActivity.vo != null));
        return screen;
    }

    /**
     * The campaign page's first child is the clickable box whose background changes when it opens.
     */
    static View box01(Activity01Activity screen) {
        return page(screen).getChildAt(0);
    }

    /**
     * Compares only the latest toast, so an earlier toast with the same text is hidden by any
     * later one and the wait can time out.
     */
    boolean toasted(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void launcherHomeBoxOpensTheRunningCampaignsBoxDrawWithItsPicture() throws Exception {
        session("device-0009");
        HomeActivity home = home(null);
        // The home box starts the campaign screen and carries the running campaign's id in
        // "activityId".
        Intent next = startedBy(box(page(home)), home);
        assertEquals(Activity01Activity.class.getName(), name(next));
        assertEquals("act-1001", next.getStringExtra("activityId"));
        View picture = start(Activity01Activity.class, next).findViewById(R.id.activity01_bg_ll_id);
        // The picture loads in the background, so the test waits for any colour before comparing
        // it with the pixel of ad_box.png.
        assertTrue(waitFor(() -> shown(picture) != 0));
        assertEquals(colour("ad_box.png"), shown(picture));
    }

    @Test
    public void homeBoxToastsAfterTodaysDrawAndForAPayingUser() throws Exception {
        session("device-0009");
        HomeActivity home = home(null);
        // The authority stored by session() is the one the app sends, so a draw made directly
        // through the SDK with it counts as this user's draw today.
        String auth = prefs().getString("authority", null);
        SanSDKManager.findGift("act-1001", auth);
        box(page(home)).performClick();
        // With today's draw already used, the click toasts and starts no screen.
        assertTrue(toasted("今天已经参与了，请明天在来。。。"));
        // Creating an order for the campaign product and marking it paid on the test server turns
        // the user into a paying user. The second click is then refused for that reason instead.
        JSONObject order = new JSONObject(SanSDKManager.addOrder("xxyw001-p01", null, null, 5, null, null, auth));
        server.markPaid(order.getString("orderId"));
        box(page(home)).performClick();
        assertTrue(toasted("付费用户不能参与。。。"));
        // Neither click started an activity, since getNextStartedActivity would return the first
        // one started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void boxDrawWinOpensTheBoxAndTheWinningScreen() {
        Activity01Activity screen = campaign01();
        Intent won = startedBy(box01(screen), screen);
        assertEquals(Activity01DiaWinningActivity.class.getName(), name(won));
        // After a winning draw the box shows the open drawable, and the winning screen is started.
        assertEquals(R.drawable.activity01_box_open, shadowOf(box01(screen).getBackground()).getCreatedFromResId());
        GiftVo gift = (GiftVo) won.getSerializableExtra("gifivo");
        // The gift carries number and unit separately, here 3.9 and 元, and the intent joins them
        // with no space. The winning screen below formats the same gift as "3.9 元".
        assertEquals("3.9元", gift.getGiftNum() + gift.getGiftUnit());
        assertNotNull(((RecordVo) won.getSerializableExtra("recordvo")).getId());
        assertEquals("xxyw001-p01", ((ProductVo) won.getSerializableExtra("pvo")).getEntityid());

        BaseActivity.vo = null; // won before the product list came: ordering waits for it
        // The winning screen gets a null "pvo", so it has to load the product itself. Only after
        // BaseActivity.vo arrives does its order button (child 3) carry a product in "vo".
        Activity01DiaWinningActivity winning = start(Activity01DiaWinningActivity.class, won.putExtra("pvo", (ProductVo) null));
        assertEquals("3.9 元", ((TextView) winning.findViewById(R.id.activity01_discount_tv_id)).getText().toString());
        assertTrue(waitFor(() -> BaseActivity.vo != null));
        assertNotNull(startedBy(page(winning).getChildAt(3), winning).getSerializableExtra("vo"));
    }

    @Test
    public void boxDrawWithoutGiftLeadsToNotWinningAndAnEmptyCampaignToasts() throws Exception {
        // A second device's authority is used to empty the campaign, so this user's own draw
        // afterwards finds nothing.
        String other = new JSONObject(SanSDKManager.authority("xxyw001", "device-0100")).getString("authority");
        for (int i = 0; i < 3; i++) {
            SanSDKManager.findGift("act-1001", other); // the three gifts go
        }
        Activity01Activity screen = campaign01();
        Intent drawn = startedBy(box01(screen), screen);
        // An empty draw still opens the winning screen, but without a "gifivo" extra.
        assertNull(drawn.getSerializableExtra("gifivo"));
        Activity01DiaWinningActivity winning = start(Activity01DiaWinningActivity.class, drawn);
        // With no gift the winning screen forwards to the not-winning screen and finishes itself.
        assertEquals(Activity01DiaNotWinningActivity.class.getName(), name(shadowOf(winning).getNextStartedActivity()));
        assertTrue(winning.isFinishing());
        // An empty campaign id makes the click toast instead of drawing.
        screen.activityId = "";
        box01(screen).performClick();
        assertTrue(toasted("活动ID为空..."));
    }

    @Test
    public void winningScreenShowsGiftAndPriceOrdersAndAsksBeforeLeaving() {
        Activity01Activity screen = campaign01();
        Activity01DiaWinningActivity winning = start(Activity01DiaWinningActivity.class, startedBy(box01(screen), screen));
        assertEquals("3.9 元", ((TextView) winning.findViewById(R.id.activity01_discount_tv_id)).getText().toString());
        // The coin text shows the product's price, 16.0元, next to the 3.9 元 gift.
        assertEquals("16.0元", ((TextView) winning.findViewById(R.id.activity01_coin_tv_id)).getText().toString());
        // Child 3 of the winning page is the order button. Its intent marks the order as coming
        // from a campaign with fromType "activity".
        Intent order = startedBy(page(winning).getChildAt(3), winning);
        assertEquals(OrderActivity.class.getName(), name(order));
        assertEquals("activity", order.getStringExtra("fromType"));
        assertEquals("xxyw001-p01", ((ProductVo) order.getSerializableExtra("vo")).getEntityid());
        // Back on the winning screen does not close it; it starts the leave-confirm screen.
        winning.onBackPressed();
        Intent ask = shadowOf(winning).getNextStartedActivity();
        // A copy is started first so that ask is still untouched for the second run below.
        Activity01DiaBackActivity stay = start(Activity01DiaBackActivity.class, new Intent(ask));
        // Child 0 means staying: only the confirm screen closes.
        page(stay).getChildAt(0).performClick();
        assertTrue(stay.isFinishing());
        Activity01DiaBackActivity leave = start(Activity01DiaBackActivity.class, ask);
        // Child 1 means leaving: it starts the home screen and finishes the whole chain, meaning
        // the confirm, winning and campaign screens.
        assertEquals(HomeActivity.class.getName(), name(startedBy(page(leave).getChildAt(1), leave)));
        assertTrue(leave.isFinishing() && winning.isFinishing() && screen.isFinishing());
    }

    @Test
    public void notWinningScreenGoesBackHome() {
        // The not-winning screen needs no extras; its only action, child 0, goes home and closes
        // it.
        Activity01DiaNotWinningActivity screen = start(Activity01DiaNotWinningActivity.class, new Intent());
        assertEquals(HomeActivity.class.getName(), name(startedBy(page(screen).getChildAt(0), screen)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void campaign02BlinkingPictureOrdersAndBackGoesHome() {
        // showType is passed on unchanged to the order page.
        Activity02Activity screen = start(Activity02Activity.class, new Intent().putExtra("showType", 1));
        assertTrue(waitFor(() -> BaseActivity.vo != null));
        // The campaign picture blinks through an AlphaAnimation attached when the page is built.
        assertTrue(screen.findViewById(R.id.activity02_iv_id).getAnimation() instanceof AlphaAnimation);
        Intent order = startedBy(screen.findViewById(R.id.activity02_iv_id), screen);
        assertEquals(OrderActivity.class.getName(), name(order));
        assertEquals("activity", order.getStringExtra("fromType"));
        assertEquals(1, order.getIntExtra("showType", 0));
        assertNotNull(order.getSerializableExtra("vo"));
        // Back on the campaign 2 screen goes straight home and finishes, with no confirm screen.
        screen.onBackPressed();
        assertEquals(HomeActivity.class.getName(), name(shadowOf(screen).getNextStartedActivity()));
        assertTrue(screen.isFinishing());
    }
}
