/*
 * Robolectric tests for HomeActivity, which builds both the home page and an element's detail page
 * from data served by the test server. Starting it with an "elementId" extra gives the detail
 * page; without the extra it gives the home page. The tests check the layout at two display sizes,
 * focus links, the bottom elements (settings, user centre, order), the cached "isBuying" flag,
 * authority renewal, the exit dialog and the update notice. Shared preferences hold authority,
 * credits, versionType and isBuying, and the tests both seed and read them.
 */
package com.priritro.xxyw001;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.activity.BaseActivity;
import com.priritro.tvzt.common.xxyw001.activity.HomeActivity;
import com.priritro.tvzt.common.xxyw001.activity.OrderActivity;
import com.priritro.tvzt.common.xxyw001.activity.PlayerActivity;
import com.priritro.tvzt.common.xxyw001.activity.SettingActivity;
import com.priritro.tvzt.common.xxyw001.activity.UserCenterActivity;
import com.priritro.tvzt.common.xxyw001.pojo.ProductVo;
import com.priritro.tvzt.common.xxyw001.utils.ToolUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class HomeActivityTest extends XxywTestBase {

    /** The column of titles (home) or video buttons (detail page). */
    static ViewGroup titles(HomeActivity a) {
        // Finds the title column by its place in the layout. The settings element's parent is the
        // bottom element row, that row's parent is the main container, and the titles are the
        // child just before the row. Reordering the main container's children would make this
        // return the wrong view.
        ViewGroup elements = (ViewGroup) a.findViewById(0x1234).getParent();
        ViewGroup main = (ViewGroup) elements.getParent();
        return (ViewGroup) main.getChildAt(main.indexOfChild(elements) - 1);
    }

    static LinearLayout.LayoutParams lp(View v) {
        // Throws ClassCastException if the view's parent is not a LinearLayout.
        return (LinearLayout.LayoutParams) v.getLayoutParams();
    }

    @Test
    public void homePageIsBuiltFromTheBigElementsWithBadgeAndCampaignBox() throws Exception {
        // The channel is stored before the page is built, because the badge icon is chosen from
        // versionType.
        prefs().edit().putString("versionType", "XiaoMi").commit();
        session("device-0009");
        String first = prefs().getString("authority", null);
        HomeActivity home = home(null);
        // Besides loading the product, starting home replaces the authority that session() stored,
        // so the wait also requires a changed authority.
        assertTrue(waitFor(() -> BaseActivity.vo != null && !first.equals(prefs().getString("authority", null))));
        assertEquals("xxyw001-p01", BaseActivity.vo.getEntityid());
        ViewGroup titles = titles(home);
        assertEquals(3, titles.getChildCount());
        // On the 1920-wide display the big element set is used, so margins are scaled as in the
        // note.
        assertEquals(120, lp(titles.getChildAt(0)).leftMargin); // "big": 80 * 1.5
        assertEquals(90, lp(titles.getChildAt(0)).topMargin);
        // The bottom row holds three elements: settings, user centre and order.
        assertEquals(3, ((ViewGroup) home.findViewById(0x1234).getParent()).getChildCount());
        int bg = colour("home_bg.png");
        assertTrue(waitFor(() -> shown(page(home)) == bg));
        ImageView badge = (ImageView) page(home).getChildAt(0);
        assertEquals(R.drawable.icon_xiaomiyysd, shadowOf(badge.getDrawable()).getCreatedFromResId());
        RelativeLayout.LayoutParams b = (RelativeLayout.LayoutParams) badge.getLayoutParams();
        // On the 1920 display the badge sits 1700 from the left and is 250 wide. The other display
        // test expects 1150 and 150.
        assertEquals(1700, b.leftMargin);
        assertEquals(250, b.width);
        FrameLayout.LayoutParams boxLp = (FrameLayout.LayoutParams) box(page(home)).getLayoutParams();
        assertEquals(1600, boxLp.leftMargin);
        assertEquals(150, boxLp.topMargin);
    }

    @Test
    public void titleOpensDetailPageWithVideosBadgesBackButtonAndFocusLinks() throws Exception {
        HomeActivity home = home(null);
        // Each title opens its detail page by passing its element id; the first title here is
        // "31".
        Intent intent = startedBy(titles(home).getChildAt(0), home);
        assertEquals("31", intent.getStringExtra("elementId"));
        HomeActivity page = home(intent);
        int bg = colour("detail_bg_31.png");
        assertTrue(waitFor(() -> shown(page(page)) == bg));
        for (int i = 0; i < 6; i++) { // v311 and v312 are recommended
            ViewGroup parent = (ViewGroup) page.findViewById(291 + i).getParent();
            // Video buttons have ids 291 to 296. The recommended ones are wrapped in a FrameLayout
            // with a badge, and the others sit directly in the column.
            assertEquals(i < 2, parent instanceof FrameLayout);
        }
        View badge = ((ViewGroup) page.findViewById(291).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Focus links chain the video buttons top to bottom. The back button (0x999) goes up to
        // the last video, 296. Video 296 goes left to back and down to the settings element,
        // 0x1234, and settings goes left back to 296.
        assertEquals(292, page.findViewById(291).getNextFocusDownId());
        assertEquals(296, page.findViewById(0x999).getNextFocusUpId());
        assertEquals(0x999, page.findViewById(296).getNextFocusLeftId());
        assertEquals(0x1234, page.findViewById(296).getNextFocusDownId());
        // The back button and 0x99A share one parent, so they form a row of their own.
        assertEquals(page.findViewById(0x999).getParent(), page.findViewById(0x99A).getParent());
        assertEquals(296, page.findViewById(0x1234).getNextFocusLeftId());
        Intent video = startedBy(page.findViewById(291), page);
        assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v311", video.getStringExtra("videoId"));
        // Back on a detail page starts home without an elementId, which rebuilds the main page
        // instead of returning to a detail page.
        Intent back = startedBy(page.findViewById(0x999), page);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertNull(back.getStringExtra("elementId"));
    }

    @Test
    public void bottomElementsOpenSettingsUserCentreAndOrderPage() {
        HomeActivity home = home(null);
        // The order element puts BaseActivity.vo in its intent, so the product must be loaded
        // before it is clicked.
        assertTrue(waitFor(() -> BaseActivity.vo != null));
        assertEquals(SettingActivity.class.getName(),
                startedBy(home.findViewById(0x1234), home).getComponent().getClassName());
        assertEquals(UserCenterActivity.class.getName(),
                startedBy(home.findViewById(0x1235), home).getComponent().getClassName());
        Intent order = startedBy(home.findViewById(0x1236), home);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("xxyw001-p01", ((ProductVo) order.getSerializableExtra("vo")).getEntityid());
        // For a user with no paid order, clicking order leaves "isBuying" false.
        assertFalse(prefs().getBoolean("isBuying", false));
    }

    @Test
    public void boughtStoresTheFlagAndThenToastsWithoutARequest() throws Exception {
        session("device-0002");
        // Paying for an order on the server first makes device-0002 a buyer before the page opens.
        String order = SanSDKManager.addOrder("xxyw001-p01", null, null, 5, null, null, prefs().getString("authority", null));
        server.markPaid(new JSONObject(order).getString("orderId"));
        HomeActivity page = home(new Intent(app, HomeActivity.class).putExtra("elementId", "32"));
        page.findViewById(0x1236).performClick();
        // The first click asks the backend, stores "isBuying" as true and toasts the
        // already-bought text instead of opening the order page.
        assertTrue(waitFor(() -> prefs().getBoolean("isBuying", false)));
        String bought = app.getString(R.string.is_buy);
        assertEquals(bought, ShadowToast.getTextOfLatestToast());
        // The toast is cleared so that the next assertion can only pass on a new toast.
        ShadowToast.reset();
        page.findViewById(0x1236).performClick();
        assertEquals(bought, ShadowToast.getTextOfLatestToast()); // at once: no request
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void staleAuthorityIsRefreshedAndTheRequestRepeated() {
        HomeActivity home = home(null);
        // The initial loads, credits and product, must finish first, or they could replace "stale"
        // before the click.
        assertTrue(waitFor(() -> prefs().contains("credits") && BaseActivity.vo != null));
        prefs().edit().putString("authority", "stale").commit();
        // Even with a stale authority the click still reaches the order page, and the stored
        // authority is replaced, showing that the request was repeated with a fresh one.
        Intent order = startedBy(home.findViewById(0x1236), home);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertNotEquals("stale", prefs().getString("authority", null));
    }

    @Test
    public void backAsksToExitOnHomeAndClosesADetailPage() {
        // An installed version of 2 stops the update notice, so the latest dialog is the exit
        // dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        HomeActivity home = home(null);
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_title_text), shadowOf(dialog).getTitle());
        assertTrue(dialog.isShowing());
        // The negative button closes only the dialog; the home activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing() || home.isFinishing());
        HomeActivity page = home(new Intent(app, HomeActivity.class).putExtra("elementId", "32"));
        // On a detail page back closes the page without asking.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void updateNoticeShowsForANewerVersionOnly() {
        home(null);
        // The default installed version code is older than the server's, so the notice comes
        // without any user action.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(notice).getTitle());
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 2;
        home(null);
        // assertFalse expects the wait to run out: with version 2 installed, no newer dialog
        // replaces the first notice.
        assertFalse(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != notice));
    }

    @Test
    public void settingsUpdateButtonShowsTheNoticeThatMayBePutOffAndOpensTheUrl() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings page adds its second child, the update button, only after its data arrives.
        assertTrue(waitFor(() -> page(settings).getChildCount() == 2));
        page(settings).getChildAt(1).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // This notice can be cancelled and shows the negative button, so the update may be put
        // off.
        assertTrue(notice.isShowing() && shadowOf(notice).isCancelable());
        assertEquals(View.VISIBLE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        Intent update = startedBy(notice.getButton(AlertDialog.BUTTON_POSITIVE), settings);
        // The positive button opens the server's apk for version 2.
        assertEquals(server.url() + "/apk/xxyw001-2.apk", update.getDataString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-mdpi")
    public void otherDisplayGetsPlainElementsAndPlacesAndAxisTypePicksTheSide() {
        prefs().edit().putString("versionType", "XiaoMi").commit();
        session("device-0009");
        HomeActivity home = home(null);
        // On the 1280-wide display the plain element set applies, with its unscaled margin of 80
        // and left gravity.
        assertEquals(80, lp(titles(home).getChildAt(0)).leftMargin);
        assertEquals(Gravity.LEFT, lp(titles(home).getChildAt(0)).gravity);
        RelativeLayout.LayoutParams b = (RelativeLayout.LayoutParams) page(home).getChildAt(0).getLayoutParams();
        // Here the badge sits at 1150 and is 150 wide, and the campaign box at 1050; the 1920 test
        // expects 1700, 250 and 1600.
        assertEquals(1150, b.leftMargin);
        assertEquals(150, b.width);
        assertEquals(1050, ((FrameLayout.LayoutParams) box(page(home)).getLayoutParams()).leftMargin);
        ImageView right = new ImageView(home);
        // setMargins decides the side from the axis type. With "2" it sets right gravity, puts 30
        // in rightMargin and leaves leftMargin at 0.
        ToolUtils.setMargins(right, "2", 30, 40);
        assertEquals(Gravity.RIGHT, lp(right).gravity);
        assertEquals(30, lp(right).rightMargin);
        assertEquals(0, lp(right).leftMargin);
    }

    @Test
    public void focusShowsTheFocusPictureAndLeavingItTheNormalOne() throws Exception {
        HomeActivity home = home(null);
        ImageView title = new ImageView(home);
        // The listener is built with the normal picture's url; on focus it shows the "_focus"
        // variant of the same name.
        View.OnFocusChangeListener change = home.new change(title, server.url() + "/pic/title_31_big.png");
        int focused = colour("title_31_big_focus.png");
        int normal = colour("title_31_big.png");
        change.onFocusChange(title, true);
        assertTrue(waitFor(() -> shown(title) == focused));
        change.onFocusChange(title, false);
        // Losing focus loads the normal picture again, so each change triggers its own background
        // load, which the test waits for.
        assertTrue(waitFor(() -> shown(title) == normal));
    }
}
