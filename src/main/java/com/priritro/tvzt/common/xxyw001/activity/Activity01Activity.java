/*
 * Paints the advert image passed in the launch intent onto the background of the first activity
 * screen. It also stores itself in instance so that later dialogs can close it.
 */
package com.priritro.tvzt.common.xxyw001.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.priritro.tvzt.common.xxyw001.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class Activity01Activity extends BaseActivity{
	@ViewInject(id = R.id.activity01_bg_ll_id)
	private LinearLayout mBgLl;
	public static Activity01Activity instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity01);
		instance = this;
		adPicture = getIntent().getStringExtra("adPicture");
		initImage(mBgLl, adPicture);
	}
	
	/**
	 * 活动1点击开始盒子
	 * @param v
	 */
	public void clickBoxIV(View v) {
		// The clicked box view is kept in the inherited mBoxView before
		// checkIsClickActivity("activity") runs.
		mBoxView = v;
		checkIsClickActivity("activity");
	}

	@Override
	public void onBackPressed() {
		// The default back handling closes this screen, and HomeActivity is then started again
		// with the same adPicture.
		super.onBackPressed();
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("adPicture", adPicture);
		startActivity(intent);
		finish();
	}
	   
}
