/*
 * Base of the xxyw001 screen tests, under TestSupport. Before each test it clears the static
 * BaseActivity.vo so no product carries over. prefs opens the app's preferences, where
 * activityIsStart marks a stored session. The remaining helpers find views in a page, catch the
 * intent a click starts, and compare the top-left pixel of a server picture with the one a view
 * shows.
 */
package com.priritro.xxyw001;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priritro.TestSupport;
import com.priritro.tvzt.common.xxyw001.activity.BaseActivity;
import com.priritro.tvzt.common.xxyw001.activity.HomeActivity;
import com.priritro.tvzt.common.xxyw001.utils.TaskUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the xxyw001 screen tests share: the app's preferences, a session, a built home page. */
abstract class XxywTestBase extends TestSupport {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearProduct() {
        BaseActivity.vo = null;
    }

    SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the name must match the file the app writes, or no wait
        // here sees its keys.
        return app.getSharedPreferences("xxyw001", 0);
    }

    /** Picks the user by the device id and stores its session, as the screens do on start. */
    void session(String deviceId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // The session is fetched as the screens fetch it, with no screen started; the device id is
        // set first since it picks the user.
        new TaskUtils(app).authorityThread();
        assertTrue(waitFor(() -> prefs().contains("activityIsStart")));
    }

    /** HomeActivity started by the intent (null: the launcher's), once its elements are laid out. */
    HomeActivity home(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The wait ends once a view with id 0x1234 exists in the page.
        assertTrue(waitFor(() -> home.findViewById(0x1234) != null));
        return home;
    }

    /** The root of the activity's own views. */
    static ViewGroup page(Activity a) {
        // Child 0 of android.R.id.content is the layout the activity set.
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Clicks the view and answers the intent of the screen it starts. */
    static Intent startedBy(View v, Activity a) {
        v.performClick();
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        return shadowOf(a).getNextStartedActivity();
    }

    /** The campaign box of a home page, or null. */
    static ImageView box(View view) {
        // Depth-first in child order: the first ImageView whose parent is a FrameLayout wins; a
        // tree without one gives null.
        if (view instanceof ImageView && view.getParent() instanceof FrameLayout) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView box = box(((ViewGroup) view).getChildAt(i));
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }

    /** The colour of the stand-in's picture /pic/name. */
    int colour(String name) throws Exception {
        try (InputStream in = new URL(server.url() + "/pic/" + name).openStream()) {
            // Only pixel (0, 0) is read, the same one shown reads; data that decodeStream cannot
            // decode gives null and getPixel throws.
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    /** The colour a view shows: its image, else its background; 0 while none is loaded. */
    static int shown(View view) {
        // An ImageView's drawable goes before the background; a non-bitmap drawable such as a
        // ColorDrawable also gives 0.
        Object d = view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? ((ImageView) view).getDrawable() : view.getBackground();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }
}
