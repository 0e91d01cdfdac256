/*
 * Shows a vertical page holding a title at once, then asks ToolUtils.newVersion for a newer
 * version on a worker thread. Only when that returns non-null does it add an update button on the
 * UI thread and pass the button, with the version's url and apk_optional fields, to updateNewApk.
 * The page is final so the later callback can append to the already-shown layout.
 */
package com.priritro.tvzt.common.xxyw001.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritro.tvzt.common.xxyw001.utils.ToolUtils;

import org.json.JSONObject;

/**
 * The settings screen, opened from the home page's first bottom element: its title and, when the
 * backend has a newer version of the app, one update button (BaseActivity.updateNewApk).
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("设置");
        page.addView(title);
        setContentView(page);
        // The lookup runs off the main thread, and the button goes through runOnUiThread because
        // views may only be changed there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject version = ToolUtils.newVersion(SettingActivity.this, null);
                if (version != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Button update = new Button(SettingActivity.this);
                            update.setText("版本更新");
                            page.addView(update);
                            // optString gives "" rather than null when a field is absent.
                            updateNewApk(update, version.optString("url"), version.optString("apk_optional"));
                        }
                    });
                }
            }
        }).start();
    }
}
