package com.priritro;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priritro.appstore.activity.fragment.Home_v2_Fragment;
import com.priritro.appstore.activity.fragment.UserFragment;
import com.priritro.appstore.manager.sharePer.SharedPreferencesUtils;
import com.priritro.appstore.pojo.Config;
import com.priritro.appstore.utils.TaskUtils;
import com.priritro.sdk.manager.SJDsdkManager;
import com.priritro.server.BackendServer;
import com.priritro.tvzt.common.xxyw001.activity.HomeActivity;

import net.tsz.afinal.FinalJson;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the launcher and the fragments' example against the backend stand-in, prints each
 * screen's view tree and writes a PNG of it under target/. It asserts nothing and is run by name only.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1920dp-h1080dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        System.setProperty("priritro.server", server.url());
        try {
            Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // A fixed 4000 ms of idling gives HomeActivity's background answers time to be posted
            // before the snapshot.
            settle(4000);
            show("home", home);

            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // These values match the ones passed to SJDsdkManager.config below.
            SharedPreferencesUtils.setParam(host, "apk_type", "xxyw001");
            SharedPreferencesUtils.setParam(host, "channel_type", "3jidi");
            // The settle that follows gives authority time to be stored; reading it right away
            // could return the "" default.
            new TaskUtils(host).authorityThread();
            settle(1000);
            String auth = (String) SharedPreferencesUtils.getParam(host, "authority", "");
            // The first entry of the menu-1 array becomes the fragment's config; an empty array
            // makes getString(0) throw JSONException.
            JSONArray menu = new JSONArray(SJDsdkManager.config("menu-1", "xxyw001", "3jidi", null, "9", auth));
            Bundle args = new Bundle();
            args.putSerializable("config", (Config) FinalJson.changeToObject(menu.getString(0), Config.class));
            args.putInt("position", 0);
            host(host, new Home_v2_Fragment(), args);
            show("home-v2-fragment", host);

            Activity userHost = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle userArgs = new Bundle();
            userArgs.putInt("position", 1);
            host(userHost, new UserFragment(), userArgs);
            show("user-fragment", userHost);
        } finally {
            server.stop();
        }
    }

    private static void host(Activity activity, Fragment fragment, Bundle args) throws Exception {
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's views exist before settle
        // starts.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle(3000);
    }

    /** Lets the worker threads' answers and the pictures arrive on the main looper. */
    private static void settle(long millis) throws InterruptedException {
        // Idles in 10 ms steps until the deadline, so posted work keeps running for the whole span
        // even after the screen is ready.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getName());
        print(root, "");
        // Measured and laid out by hand at exactly 1920 by 1080, so the bitmap matches the
        // configured screen whatever size the window was given.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target/ must exist in the working directory, or FileOutputStream throws
        // FileNotFoundException and the run stops.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote target/start-" + name + ".png");
    }

    private static void print(View view, String indent) {
        String id = "";
        // E.g. 0x7f0a0012 has package byte 0x7f and prints its entry name, while
        // View.generateViewId values below 0x01000000 print as numbers.
        if (view.getId() != View.NO_ID) {
            // ids made in code (no package byte) have no resource name
            id = (view.getId() >>> 24) == 0 ? String.valueOf(view.getId())
                    : view.getResources().getResourceEntryName(view.getId());
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Any value other than VISIBLE or INVISIBLE prints as gone.
        String visibility = view.getVisibility() == View.VISIBLE ? "visible"
                : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text + " " + visibility);
        // Recurses depth first, adding two spaces per level, so children are listed under their
        // parent in index order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
