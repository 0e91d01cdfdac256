/*
 * Shows one text view with the user-centre title as the whole content view, with no layout around
 * it.
 */
package com.priritro.tvzt.common.xxyw001.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The user centre, opened from the home page's second bottom element; it shows its title.
 */
public class UserCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("用户中心");
        setContentView(title);
    }
}
