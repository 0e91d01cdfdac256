/*
 * Gathers the update flow and static layout helpers. checkUpdate runs the blocking newVersion
 * request on a new thread, then posts back to the main looper, because the dialog must be built
 * there. showNoticeDialog then builds the dialog from the reply's url and apk_optional. setMargins
 * and setMarginsReturn share one margin rule for buttons placed from topic-page data. changUrl
 * derives a picture's focused name, and startScaleTo gives the focus zoom.
 */
package com.priritro.tvzt.common.xxyw001.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priritro.sdk.manager.SanSDKManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the screens: the update check, button placement, focus pictures and scaling.
 */
public class ToolUtils {

    /**
     * Asks the backend on a worker thread for the latest version of the app (appKey; null means
     * this app, "xxyw001"). When its versionCode is above the installed one, the notice dialog
     * shows, with type; the installed version shows nothing.
     */
    public void checkUpdate(final Context context, final String appKey, final String type) {
        // The Context is used later to build the dialog, so it must still be able to show one,
        // such as an Activity still on screen, when the reply arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject version = newVersion(context, appKey);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // null covers an empty reply, a parse error and a version that is not
                        // newer; none of them shows anything.
                        if (version != null) {
                            // optString gives "" for a missing key, so a reply without
                            // apk_optional is treated as required unless type is "setting".
                            showNoticeDialog(context, version.optString("url"), version.optString("apk_optional"), type);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The latest version of the app (appKey; null means this app, "xxyw001") when its versionCode
     * is above the installed one, else null. The request runs on the calling thread.
     */
    public static JSONObject newVersion(Context context, String appKey) {
        // The null fallback is applied here, so checkUpdate passes its appKey through unchanged.
        String result = SanSDKManager.findApkVersion(appKey == null ? "xxyw001" : appKey);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(result);
            // E.g. installed 12 with a reply of 13 returns the reply; a reply of 12 or 11 returns
            // null.
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // A missing or non-numeric versionCode makes getInt throw, which ends in the catch and
            // returns null.
            return object.getInt("versionCode") > installed ? object : null;
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tells of a new version; "update" opens url (the new apk). apk_optional "1" marks an update
     * the user may put off; any other value a required one, whose dialog has no "later" and does
     * not close on BACK, unless type is "setting" (the user asked from the settings screen).
     */
    public void showNoticeDialog(final Context context, final String url, String apk_optional, String type) {
        // E.g. apk_optional "0" from the launcher gives a required dialog, while the same reply
        // with type "setting" gives an optional one.
        boolean optional = TextUtils.equals("1", apk_optional) || TextUtils.equals("setting", type);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("有新版本可以更新，是否现在更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setCancelable(optional);
        if (optional) {
            // A null listener still closes the dialog when the button is tapped.
            builder.setNegativeButton("以后再说", null);
        }
        // Must run on the main thread; checkUpdate ensures this through its Handler.
        builder.show();
    }

    /**
     * Places a button not yet in a layout, in a vertical LinearLayout: axisType "1" puts it x
     * pixels from the left edge, any other type x pixels from the right edge; y is the pixels
     * above it (from the top of the column, or from the view above it).
     */
    public static void setMargins(ImageView view, String axisType, int x, int y) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // LinearLayout gravity places a child across the layout's axis, which in a vertical column
        // means left or right; that is why the parent must be vertical.
        margins(params, axisType, x, y);
        view.setLayoutParams(params);
    }

    /**
     * Places a back button the same way as setMargins, keeping the LinearLayout params (size) it
     * already has.
     */
    public static void setMarginsReturn(ImageView view, String axisType, int x, int y) {
        // The cast needs the view to hold LinearLayout params already. Other params throw
        // ClassCastException, and a view with none makes margins throw NullPointerException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        margins(params, axisType, x, y);
        // Called even though the same object was changed, because setLayoutParams is what requests
        // a new layout.
        view.setLayoutParams(params);
    }

    /**
     * E.g. axisType "1", x 40, y 20 gives gravity LEFT and margins (40,20,0,0); any other type
     * with the same numbers gives RIGHT and (0,20,40,0).
     */
    private static void margins(LinearLayout.LayoutParams params, String axisType, int x, int y) {
        if (TextUtils.equals("1", axisType)) {
            params.gravity = Gravity.LEFT;
            params.setMargins(x, y, 0, 0);
        } else {
            params.gravity = Gravity.RIGHT;
            params.setMargins(0, y, x, 0);
        }
    }

    /**
     * The focused picture of a picture URL: "_focus" before the file's extension, e.g.
     * ".../title1.png" -> ".../title1_focus.png".
     */
    public static String changUrl(String url) {
        // Uses the last dot anywhere in the string. With no dot, dot is -1 and substring throws
        // StringIndexOutOfBoundsException.
        int dot = url.lastIndexOf('.');
        return url.substring(0, dot) + "_focus" + url.substring(dot);
    }

    /**
     * Scales the view about its centre from one size to another and keeps the end size.
     */
    public static void startScaleTo(View view, float from, float to) {
        // Pivots at half the view's own width and height keep the centre fixed. from and to are
        // factors: e.g. 1.0f to 1.1f grows a 200 px button to 220 px over 200 ms.
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        // Without fill-after the view snaps back to its old size when the 200 ms end; only the
        // drawing is scaled, never the layout size.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
