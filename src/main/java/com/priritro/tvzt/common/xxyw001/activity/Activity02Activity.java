/*
 * Second activity screen: it shows the advert background and a blinking image, and clicking that
 * image opens OrderActivity for the inherited vo with fromType "activity", adPicture and showType.
 * Pressing back returns home with the same picture and showType.
 */
package com.priritro.tvzt.common.xxyw001.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priritro.tvzt.common.xxyw001.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 第二种活动方式的界面
 *
 */
@SuppressWarnings("deprecation")
public class Activity02Activity extends BaseActivity{
	@ViewInject(id = R.id.activity02_bg_ll_id)
    private LinearLayout mBgLl;
	@ViewInject(id = R.id.activity02_iv_id)
	private ImageView mIV;
	public static Activity02Activity instance = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity02);
		initImage(mBgLl, adPicture);
		// Opacity goes from 1 to 0 over 500 ms and then reverses, repeating without end, so one
		// full blink takes 1 s.
		Animation anim = new AlphaAnimation(1, 0);
		anim.setDuration(500);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		mIV.setAnimation(anim);
		mIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), OrderActivity.class);
				intent.putExtra("vo", vo);
				intent.putExtra("fromType", "activity");
				intent.putExtra("adPicture", adPicture);
				intent.putExtra("showType", showType);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes this screen; HomeActivity is then started with the
		// same extras the order click passes on.
		super.onBackPressed();
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("adPicture", adPicture);
		intent.putExtra("showType", showType);
		startActivity(intent);
		finish();
	}
	
}
