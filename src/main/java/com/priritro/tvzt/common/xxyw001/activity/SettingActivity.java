package com.priritro.tvzt.common.xxyw001.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The settings screen, opened from the home page's first bottom element; it shows its title.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("设置");
        setContentView(title);
    }
}
