/*
 * Confirmation dialog opened by pressing back on the winning screen. Cancel only closes the
 * dialog. Confirm opens HomeActivity with adPicture and closes both the activity screen and the
 * winning dialog through their static instance fields.
 */
package com.priritro.tvzt.common.xxyw001.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.priritro.tvzt.common.xxyw001.R;

public class Activity01DiaBackActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity01_dia_back);
		// getExtras() is used without a null check, so the caller must always attach extras.
		adPicture = getIntent().getExtras().getString("adPicture");
	}
	//取消
    public void clickCancel(View v){
    	finish();
    }
    //确定返回
    public void clickOkBack(View v){
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("adPicture", adPicture);
		startActivity(intent);
    	// Both static instances must already have been set by their onCreate, otherwise these
    	// calls throw.
    	Activity01Activity.instance.finish();
    	Activity01DiaWinningActivity.instance.finish();
    	finish();
    	onBackPressed();
    }
    
}
