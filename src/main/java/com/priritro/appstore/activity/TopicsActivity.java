package com.priritro.appstore.activity;

import android.app.Activity;

/**
 * The topic screen that a module entry opens (extras "position", "menuId", "start_activity_zt_id",
 * "start_activity_menu_id"). Its content is not part of this project: it opens empty.
 */
public class TopicsActivity extends Activity {
}
