/*
 * Not-winning dialog: it keeps the adPicture passed to it, and its back button reopens
 * HomeActivity with that picture before closing itself.
 */
package com.priritro.tvzt.common.xxyw001.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.priritro.tvzt.common.xxyw001.R;

public class Activity01DiaNotWinningActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity01_dia_not_winning);
		adPicture = getIntent().getStringExtra("adPicture");
	}
	//点击返回首页
    public void clickBack(View v){
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("adPicture", adPicture);
		startActivity(intent);
    	// Only this dialog is closed; any screens under it stay on the stack.
    	this.finish();
    }
    
}
