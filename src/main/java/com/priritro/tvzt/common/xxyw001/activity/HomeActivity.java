/*
 * Builds a TV-style home screen entirely in code from a server reply, and routes remote-control
 * focus and clicks to other screens. Creation reads the optional elementId and vipPicture extras.
 * A background thread then measures the display and fetches the layout data, and posts the reply
 * through the handler as message 100, which calls findElement on the main thread. Without
 * elementId the activity shows a root page of title tiles, each of which reopens this activity for
 * one element; with elementId it shows a video list, back buttons and focus links. The handler
 * also carries purchase replies: 400 goes to isOrder, and -100 and -200 go to the order and
 * payment steps.
 */
package com.priritro.tvzt.common.xxyw001.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.manager.ui.view.custom.BadgeView;
import com.priritro.tvzt.common.xxyw001.pojo.BigZtRes;
import com.priritro.tvzt.common.xxyw001.pojo.BigZtVideoVo;
import com.priritro.tvzt.common.xxyw001.pojo.BigZtVo;
import com.priritro.tvzt.common.xxyw001.pojo.ProductVo;
import com.priritro.tvzt.common.xxyw001.utils.DialogUtil;
import com.priritro.tvzt.common.xxyw001.utils.JsonUtils;
import com.priritro.tvzt.common.xxyw001.utils.ToolUtils;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity{
	
	/**
	 * Tiles built by findElement: titleIv holds title tiles on the root page or video buttons on a
	 * nested page, backIv the back buttons, and elementIv the bottom row, whose index tag chooses
	 * the click target.
	 */
	private ImageView[] titleIv,backIv, elementIv;
	private BigZtRes bigZtRes;
	private String elementId,vipPicture;
	/**
	 * Item counts are copied from the reply only when the matching list is present, so each stays
	 * 0 otherwise and the loops that size arrays from it add nothing.
	 */
	private int kind01count = 0,kind02count = 0,kind03count = 0,videoListcount = 0;
	private ImageView activityBoxIv;

	/**
	 * Created on the main thread, so messages posted from worker threads run here on the UI
	 * thread, where views may be changed; msg.obj always carries the raw SDK reply string.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				findElement((String) msg.obj);
				break;
			case 400:
				isOrder((String) msg.obj);
				break;
			case -100:
				freeOrderBuyProduct((String) msg.obj);
				break;
			case -200:
				orderPaytime((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A null elementId marks the root page; a value marks a nested page opened from a root
		// title tile, and it changes both the query and the layout built later.
		this.elementId = getIntent().getStringExtra("elementId");
		this.vipPicture = getIntent().getStringExtra("vipPicture");
		
		//1.获取分辨率
		getResolution();
		
		// The network call cannot run on the main thread, so the worker fetches the data and posts
		// the reply back as message 100.
		new Thread(runnable).start();
	}
	
	/**
	 * Written by the worker before it posts message 100, so findElement and the focus listeners
	 * see the measured screen size.
	 */
	private float width,height;
	Runnable runnable = new Runnable() {
		public void run() {
			// The kind list sent to the SDK is switched on elementId only; the strings are passed
			// through as they stand.
			String kind = "1,3";
			if (!TextUtils.isEmpty(elementId)) {
				kind = "2,3";
			}
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
			
			
			// Only a wide, short screen counts as large: 1920 by 1080 passes both tests, 1280 by
			// 720 fails the first, and this same test picks sizes and scales throughout the class.
			if(width >1900 && height <1100){
				// Large screens pass "big" as the last argument, other screens pass null.
				String result = SanSDKManager.findZtElement("xxyw001",kind, elementId,"big");
				handler.sendMessage(handler.obtainMessage(100, result));
			}else{
				String result = SanSDKManager.findZtElement("xxyw001",kind, elementId,null);
				handler.sendMessage(handler.obtainMessage(100, result));
			}
			
		}
	};
	
	@SuppressLint("ShowToast")
	public void findElement(String result) {
		if (!TextUtils.isEmpty(result)) {
			bigZtRes = JsonUtils.changeToObject(result, BigZtRes.class);
			
			if (bigZtRes.getKind01element() != null) {
				kind01count = bigZtRes.getKind01count();
			}
			if (bigZtRes.getKind02element() != null) {
				kind02count = bigZtRes.getKind02count();
			}
			if (bigZtRes.getKind03element() != null) {
				kind03count = bigZtRes.getKind03count();
			}
			if (bigZtRes.getVideoList() != null) {
				videoListcount = bigZtRes.getVideoListcount();
			}
			//创建布局
			//创建页面布局
			RelativeLayout pageRLayout = new RelativeLayout(this);
			pageRLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			
			//创建正文
			RelativeLayout mainLLayout = new RelativeLayout(this);
			mainLLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			
			//返回按钮
			if (!TextUtils.isEmpty(elementId)) {
				LinearLayout backLayout = new LinearLayout(this);
				backLayout.setOrientation(LinearLayout.VERTICAL);
				backLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 2.3f));
				
				backIv = new ImageView[kind02count];
				for (int i = 0; i < kind02count; i++) {
					backIv[i] = new ImageView(this);
					// Explicit ids let the focus links at the end of this method point at these
					// views.
					backIv[i].setId(0x999+i);
					final BigZtVo bigZtVo = bigZtRes.getKind02element().get(i);
					initImage(backIv[i], bigZtVo.getElementPicture());
					// The false then true pair leaves the view focusable, and requestFocus in each
					// pass means the last tile built holds focus until titleIv[0] takes it later.
					backIv[i].setFocusable(false);
					backIv[i].setFocusable(true);
					backIv[i].requestFocus();
					backIv[i].setClickable(true);
					backIv[i].setLayoutParams(new LinearLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
					ToolUtils.setMarginsReturn(backIv[i],
							bigZtVo.getAxisType(), bigZtVo.getButtonXAxis(),
							bigZtVo.getButtonYAxis());
					backLayout.addView(backIv[i]);
					// The column is attached once, on the first button, so it enters mainLLayout
					// before the title column.
					if (i == 0)
						mainLLayout.addView(backLayout);
					backIv[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getApplication(),
									HomeActivity.class);
							startActivity(intent);
						}
					});
					backIv[i].setOnFocusChangeListener(new changeReturn(backIv[i], bigZtVo.getElementPicture()));
				}
			}
			//标题部分
			LinearLayout titleLLayout = new LinearLayout(this);
			titleLLayout.setOrientation(LinearLayout.VERTICAL);
			titleLLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1f));
			if (TextUtils.isEmpty(elementId)) {
				// A matching version type string adds a brand icon at a fixed position; its size
				// and left margin follow the large-screen test, for example 250 by 130 at margin
				// 1700 on a 1920 by 1080 screen.
				String type =  preferencesManager.getVersionType();
				if(TextUtils.equals("XiaoMi", type)){
					ImageView xiaoMiView = new ImageView(this);
					xiaoMiView.setImageResource(R.drawable.icon_xiaomiyysd);
					if(width >1900 && height <1100 ){
						RelativeLayout.LayoutParams xiaoLp = new RelativeLayout.LayoutParams(250, 130);
						xiaoLp.setMargins(1700, 0, 0, 0);
						xiaoMiView.setLayoutParams(xiaoLp);
					}else{
						RelativeLayout.LayoutParams xiaoLp = new RelativeLayout.LayoutParams(150, 80);
						xiaoLp.setMargins(1150, 0, 0, 0);
						xiaoMiView.setLayoutParams(xiaoLp);
					}
					
					pageRLayout.addView(xiaoMiView);
				}
				
				// initImage sets the page background from the reply's picture here, while nested
				// pages use vipPicture from the intent instead.
				initImage(pageRLayout, bigZtRes.getInfoBgPicture());
				titleIv = new ImageView[kind01count];
				for (int i = 0; i < kind01count; i++) {
					titleIv[i] = new ImageView(this);
					titleIv[i].setScaleType(ImageView.ScaleType.FIT_XY);
					final BigZtVo bigZtVo = bigZtRes.getKind01element().get(i);
					initImage(titleIv[i], bigZtVo.getElementPicture());
					titleIv[i].setFocusable(false);
					titleIv[i].setFocusable(true);
					titleIv[i].requestFocus();
					titleIv[i].setClickable(true);
					ToolUtils.setMargins(titleIv[i],
							bigZtVo.getAxisType(), bigZtVo.getButtonXAxis(),
							bigZtVo.getButtonYAxis());
					titleLLayout.addView(titleIv[i]);
					// Clicking a root title reopens this activity with the element's id and vip
					// picture, plus the adPicture and showType fields, so the new instance builds
					// a nested page.
					titleIv[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							System.out.println(v.getTag());
							Intent intent = new Intent(getApplication(),
									HomeActivity.class);
							intent.putExtra("elementId", bigZtVo.getId());
							intent.putExtra("vipPicture", bigZtVo.getVipPicture());
							intent.putExtra("adPicture", adPicture);
							intent.putExtra("showType", showType);
							startActivity(intent);
						}
					});
					titleIv[i].setOnFocusChangeListener(new change(titleIv[i], bigZtVo.getElementPicture()));
				}	
				
				// The activity box appears only when the stored preference is set, and its click
				// passes the page name to checkIsClickActivity.
				boolean isStart = preferencesManager.getActivityIsStart();
				if(isStart){
					FrameLayout activityLayout = new FrameLayout(this);
					activityLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					
					activityBoxIv = new ImageView(this);
					activityBoxIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_home_btn_xml));
					activityBoxIv.setFocusable(false);
					activityBoxIv.setFocusable(true);
					activityBoxIv.setClickable(true);
					FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(120, 120);
					// The box position is a fixed pixel margin chosen by the large-screen test,
					// not derived from the screen size.
					if(width >1900 && height <1100 ){
						boxParams.setMargins(1600, 150,0, 0);
					}else{
						boxParams.setMargins(1050, 90,0, 0);
					}
					activityBoxIv.setLayoutParams(boxParams);
					
					activityBoxIv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							checkIsClickActivity("home");
						}
					});
					
					activityLayout.addView(activityBoxIv);
					mainLLayout.addView(activityLayout);
				}
				
				
			} else {
				initImage(pageRLayout, vipPicture);
				titleIv = new ImageView[videoListcount];
				for (int i = 0; i < videoListcount; i++) {
					// Each video button opens PlayerActivity with the video id and vo, the product
					// that findProductByGradeId fills in.
					final BigZtVideoVo videoVo = bigZtRes.getVideoList().get(i);
					titleIv[i] = new ImageView(this);
					initImage(titleIv[i], videoVo.getButtonPicture());
					
					// Large screens get more vertical padding around each video button than small
					// ones (5 and 8 against 2 and 2).
					if(width >1900 && height <1100){
						titleIv[i].setPadding(0, 5, 0, 8);
					}else{
						titleIv[i].setPadding(0, 2, 0, 2);
					}
					
					titleIv[i].setFocusable(false);
					titleIv[i].setFocusable(true);
					titleIv[i].requestFocus();
					titleIv[i].setClickable(true);
					ToolUtils.setMargins(titleIv[i],videoVo.getAxisType(), videoVo.getButtonXAxis(),videoVo.getButtonYAxis());
					titleIv[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HomeActivity.this,
									PlayerActivity.class);
							intent.putExtra("videoId", videoVo.getVideoId());
							intent.putExtra("adPicture", adPicture);
							intent.putExtra("showType", showType);
							intent.putExtra("vo", vo);
							startActivity(intent);
						}
					});
					// Ids from 291 upward are what the focus-link loop below refers to, so title
					// index i maps to id 291 + i.
					titleIv[i].setId(291 + i);
					titleLLayout.addView(titleIv[i]);
					
					BadgeView badge1 = null;
					// getExtsList is read with the same index as the video list, so both lists
					// must be at least videoListcount long. A value of "1" adds a badge and a 60
					// pixel right padding to make room for it.
					if(TextUtils.equals("1", bigZtRes.getExtsList().get(i).getIsrecommend())){
						//标记
						titleIv[i].setPadding(0, 0, 60, 0);
						badge1 = new BadgeView(getApplication(), titleIv[i]);
						badge1.setBackgroundResource(R.drawable.icon_free);
						badge1.toggle();
					}
					
					// With a badge, the focus scaling is applied to the badge container, which
					// wraps the image, so both grow together.
					if(badge1 != null){
						titleIv[i].setOnFocusChangeListener(new changePictrue(badge1.getContainer()));
					}else{
						titleIv[i].setOnFocusChangeListener(new changePictrue(titleIv[i]));
					}
					
					
				}
				backIv[0].setNextFocusUpId(titleIv[5].getId());
				
			}
			titleIv[0].requestFocus();
			//内容部分
			
			LinearLayout elementLLayout = new LinearLayout(this);
			elementLLayout.setOrientation(LinearLayout.VERTICAL);
			elementLLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 2.3f));
			elementIv = new ImageView[kind03count];
			for (int i = 0; i < kind03count; i++) {
				elementIv[i] = new ImageView(this);
				final BigZtVo bigZtVo = bigZtRes.getKind03element().get(i);
				initImage(elementIv[i], bigZtVo.getElementPicture());
				// The tag holds the index, which the click handler compares against 0, 1 and 2 to
				// choose settings, user centre or the purchase check.
				elementIv[i].setId(0x1234+i);
				elementIv[i].setTag(i);
				elementIv[i].setFocusable(true);
				elementIv[i].setClickable(true);
				ToolUtils.setMargins(elementIv[i], bigZtVo.getAxisType(),bigZtVo.getButtonXAxis(), bigZtVo.getButtonYAxis());
				elementLLayout.addView(elementIv[i]);
				elementIv[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if (v.getTag().equals(0)) {
							Intent intent = new Intent(getApplication(), SettingActivity.class);
							if (v.getTag().equals(2)) {
								intent.putExtra("vo", vo);
							}
							
							startActivity(intent);
						}
						if (v.getTag().equals(1)) {
							Intent intent = new Intent(getApplication(), UserCenterActivity.class);
							if (v.getTag().equals(2)) {
								intent.putExtra("vo", vo);
							}
							
							startActivity(intent);

						}
						
						// Purchase check: unless the stored buying flag is set, a worker asks the
						// SDK for the user's purchases and posts message 400, which isOrder
						// handles; otherwise a toast shows the is_buy text.
						if (v.getTag().equals(2)) {
							if(!preferencesManager.getIsBuying()){
								new Thread(new Runnable() {
									@Override
									public void run() {
										String buy_result = SanSDKManager.findNewOttUserbuy("xxyw001", preferencesManager.getAuthority());
										handler.sendMessage(handler.obtainMessage(400, buy_result));
									}
								}).start();
							}else{
								DialogUtil.toast(getApplication(), getString(R.string.is_buy));
							}
						}
					}

				});
				elementIv[i].setOnFocusChangeListener(new change(elementIv[i], bigZtVo.getElementPicture()));
				elementIv[i].requestFocus();
			}
			
			
			//确定焦点移动
			for (int i = 0; i < videoListcount; i++) {
				switch (i) {
					case 0:
						if(elementId.equals("33")){
							titleIv[i].setNextFocusRightId(titleIv[3].getId());
						};
						
						titleIv[i].setNextFocusDownId(titleIv[1].getId());
						break;
					case 1:
						titleIv[i].setNextFocusLeftId(titleIv[2].getId());
						titleIv[i].setNextFocusDownId(titleIv[2].getId());
						titleIv[i].setNextFocusUpId(titleIv[0].getId());
					break;
					
					case 2:
						titleIv[i].setNextFocusDownId(titleIv[3].getId());
						titleIv[i].setNextFocusUpId(titleIv[1].getId());
						break;
					case 3:
						titleIv[i].setNextFocusDownId(titleIv[4].getId());
						titleIv[i].setNextFocusRightId(titleIv[4].getId());
						titleIv[i].setNextFocusUpId(titleIv[2].getId());
						break;
					case 4:
						titleIv[i].setNextFocusUpId(titleIv[3].getId());
						titleIv[i].setNextFocusDownId(titleIv[5].getId());
						titleIv[i].setNextFocusRightId(titleIv[5].getId());
						break;
					case 5:
						titleIv[i].setNextFocusLeftId(backIv[0].getId());
						titleIv[i].setNextFocusDownId(elementIv[0].getId());
						titleIv[i].setNextFocusRightId(elementIv[0].getId());
						elementIv[0].setNextFocusLeftId(titleIv[5].getId());
						break;
				}
			}

			mainLLayout.addView(titleLLayout);
			mainLLayout.addView(elementLLayout);
			pageRLayout.addView(mainLLayout);
			
			// Focus is requested again after the element loop, which called requestFocus on each
			// element tile, so the first title is focused when the content is shown.
			titleIv[0].requestFocus();
			setContentView(pageRLayout);
			
			// The update check runs only on the root page.
			if(elementId == null){
				new ToolUtils().checkUpdate(this,null, null);
			}
			
		}
	}
	
	
	@Override
	public void findProductByGradeId(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray array = new JSONArray(result);
				if (array != null && array.length() > 0) {
					vo = JsonUtils.changeToObject(array.getString(0),ProductVo.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Handles message 400. A loginError field triggers taskUtils.authorityThread and a repeat of
	 * the same query, whose reply comes back here as another 400. A result field equal to the
	 * compared code sets the buying flag, with a toast on nested pages; any other value opens
	 * OrderActivity with vo. A missing result field throws JSONException, which is caught and
	 * printed.
	 */
	public void isOrder(String result) {
		if (!TextUtils.isEmpty(result)) {
			JSONObject object;
			try {
				object = new JSONObject(result);
				if (object.has("loginError")) {
					taskUtils.authorityThread();
					new Thread(new Runnable() {
						@Override
						public void run() {
							String ordered_result = SanSDKManager.findNewOttUserbuy("xxyw001", preferencesManager.getAuthority());
							handler.sendMessage(handler.obtainMessage(400,ordered_result));
						}
					}).start();
				}

				if (object.get("result").equals("00000")) {
					if(!TextUtils.isEmpty(elementId)){
						DialogUtil.toast(getApplication(), getString(R.string.is_buy));
					}
					preferencesManager.setIsBuying(true);
				} else {
					Intent intent = new Intent(getApplication(),OrderActivity.class);
					intent.putExtra("vo", vo);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	
	/**
	 * Handles message -100. A loginError field triggers reauthorisation and a repeat addOrder for
	 * vo, posting -100 again; an orderCode field starts the payment-time call for that order,
	 * whose reply arrives as -200.
	 */
	public void freeOrderBuyProduct(String result) {
		if (!TextUtils.isEmpty(result)) {
			JSONObject object;
			try {
				object = new JSONObject(result);
				if(object.has("loginError")){
					taskUtils.authorityThread();
					new Thread(new Runnable() {
						@Override
						public void run() {
							String r = SanSDKManager.addOrder(vo.getEntityid(),vo.getDiscount(),null,5,activityId,vo.getCoin(),preferencesManager.getAuthority());
							handler.sendMessage(handler.obtainMessage(-100, r));
						}
					}).start();
				}else if(object.has("orderCode")){
					final String orderId = object.getString("orderCode");
					new Thread(new Runnable() {
						@Override
						public void run() {
							String r = SanSDKManager.paytime(orderId,5,"19.9");
							handler.sendMessage(handler.obtainMessage(-200, r));
						}
					}).start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		

	}
	
	
	public void orderPaytime(String result) {
		if (!TextUtils.isEmpty(result)) {
			if("处理成功...".equals(result)){
				
			}
		}
	}
	
	
	/**
	 * Focus listener for video buttons: scales the given view between a base value and a larger
	 * focused value, using 2.0 and 2.5 on large screens instead of 1.0 and 1.5.
	 */
	public class changePictrue implements View.OnFocusChangeListener {
		View imageView;
		
		public changePictrue(View image,View badgeView ) {
			this.imageView = image;
		}
		 
		public changePictrue(View image) {
			this.imageView = image;
		}

		@SuppressLint("NewApi")
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			System.out.println("hasFocushasFocus:"+hasFocus);
			if (width >1900 && height <1100) {
				if(hasFocus){
					ToolUtils.startScaleTo(imageView, 2.0F, 2.5F);
				}else{
					ToolUtils.startScaleTo(imageView, 2.0F, 2.0F);
				}
			}else{
				if(hasFocus){
					ToolUtils.startScaleTo(imageView, 1.0F, 1.5F);
				}else{
					ToolUtils.startScaleTo(imageView, 1.0F, 1.0F);
				}
			}
		}

	}
	
	/**
	 * Focus listener for title and element tiles: on focus the picture url is passed through
	 * ToolUtils.changUrl and reloaded with a scale pair, and on blur the original url is reloaded;
	 * initImage runs on every focus change.
	 */
	public class change implements View.OnFocusChangeListener {
		String url_path;
		ImageView imageView;
		String url;
		public change(ImageView image,String url) {
			this.imageView = image;
			this.url = url;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// url_path is reset on each call, so that losing focus restores the unchanged picture.
			url_path = url;
			System.out.println("hasFocushasFocus:"+hasFocus);
			
			if (width >1900 && height <1100) {
				if(hasFocus){
					url_path = ToolUtils.changUrl(url);
					ToolUtils.startScaleTo(imageView, 1.5F, 1.7F);
				}else{
					ToolUtils.startScaleTo(imageView, 1.7F, 1.7F);
				}
			}else{
				if(hasFocus){
					url_path = ToolUtils.changUrl(url);
					ToolUtils.startScaleTo(imageView, 0.8F, 1.0F);
				}else{
					ToolUtils.startScaleTo(imageView, 1.0F, 1.0F);
				}
			}
			
			initImage(imageView, url_path);
		}

	}
	
	/**
	 * Focus listener for back buttons: swaps the picture like change, but calls startScaleTo only
	 * on large screens, with the same pair whether focused or not.
	 */
	public class changeReturn implements View.OnFocusChangeListener {
		String url_path;
		ImageView imageView;
		String url;
		public changeReturn(ImageView image,String url) {
			this.imageView = image;
			this.url = url;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			url_path = url;
			if(hasFocus){
				url_path = ToolUtils.changUrl(url);
			}
			
			if (width >1900 && height <1100) {
				ToolUtils.startScaleTo(imageView, 1.7F, 1.7F);
			}
			
			initImage(imageView, url_path);
		}
	}
	
	/**
	 * Reads the density, size and API level of the default display and only prints them; width and
	 * height here are locals, so the fields used for layout come from the worker thread instead.
	 */
	private void getResolution() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		float density = dm.density;
		float width = dm.widthPixels;
		float height = dm.heightPixels;
		int currentapiVersion = Build.VERSION.SDK_INT;
		System.out.println("********************************");
		System.out.println("density: " + density);
		System.out.println("width: " + width);
		System.out.println("height: " + height);
		System.out.println("currentapiVersion: " + currentapiVersion);
		System.out.println("********************************");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start here and page end in onPause are recorded in pairs around each visible
		// period.
		MiStatInterface.recordPageStart(this, "HomeActivity");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MiStatInterface.recordPageEnd();
	}


	@Override
	public void onBackPressed() {
		if(TextUtils.isEmpty(elementId) ){
			Dialog quitAlert = new AlertDialog.Builder(this)
	        .setTitle(getString(R.string.exit_title_text))
	        .setMessage(getString(R.string.exit_message_text))
	        .setPositiveButton(getString(R.string.yes_text), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
	                Intent intent = new Intent(Intent.ACTION_MAIN);
	                intent.addCategory(Intent.CATEGORY_HOME);
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(intent);
	                System.exit(0);
	        }}).setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {
	            	 
	              }
	         }).create();
			quitAlert.show();
		}else{
			finish();
		}
	}
}
