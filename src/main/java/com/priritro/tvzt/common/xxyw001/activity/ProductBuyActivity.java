/*
 * Shows a product's name and price, asks the server for a QR-pay order on a worker thread at
 * creation, and loads a page for the returned order into a WebView. Once the load is requested, a
 * Timer polls the order state every two seconds. A state of -1 stops the timer, closes the screen
 * and opens the home screen. All server replies reach handler as strings under message codes 1, 2
 * or 10000.
 */
package com.priritro.tvzt.common.xxyw001.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.pojo.CartProductVo;
import com.priritro.tvzt.common.xxyw001.pojo.ProductVo;
import com.priritro.tvzt.common.xxyw001.pojo.QrCodeVo;
import com.priritro.tvzt.common.xxyw001.utils.DialogUtil;
import com.priritro.tvzt.common.xxyw001.utils.JsonUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品购买界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class ProductBuyActivity extends BaseActivity {
	
	@ViewInject(id = R.id.website_tv_id)
	private TextView mWebSite;

	@ViewInject(id = R.id.price_tv_id)
	private TextView mPrice;

	@ViewInject(id = R.id.course_name_tv_id)
	private TextView mCourseName;

	@ViewInject(id = R.id.wap_wv_id)
	private WebView webView;

	@ViewInject(id = R.id.buy_return_id)
	private Button mReturn;

	private ProductVo vo;
	private CartProductVo pvo;
	/**
	 * Copied from vo before the worker thread starts, so the runnable reads it without touching
	 * vo.
	 */
	private String entityid;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_buy);
		vo = (ProductVo) getIntent().getSerializableExtra("vo");
		if (vo != null) {
			entityid = vo.getEntityid();
			// The order request starts before the labels are filled. Its reply arrives as code 2
			// and is handled by findQRUrl.
			new Thread(runnable).start();
			
			mCourseName.setText(vo.getEntityname());
			// Price is coin times privilege; for example coin "20" and privilege "0.8" give 16.0,
			// shown as "16.0元". Non-numeric text throws NumberFormatException here.
			Float price = Float.valueOf(vo.getCoin())
					* Float.valueOf(vo.getPrivilege());
			mPrice.setText(price + "元");
		}
		mReturn.setOnClickListener(new btnClick());
	}

	public class btnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (R.id.buy_return_id == v.getId()) {
				ProductBuyActivity.this.finish();
			}
		}

	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
            String result = SanSDKManager.alipayQRPay(entityid, "first", activityId, preferencesManager.getAuthority());
            handler.sendMessage(handler.obtainMessage(2, result));
		}
	};

	public void findQrCode(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				// loginError only restarts authorization and does not repeat the request. Error
				// 10001 shows a toast, and result 0 closes the dialog and shows the wap URL as
				// text.
				if (object.has("loginError")) {
					taskUtils.authorityThread();
				} else if (object.has("error")) {
					if (object.getInt("error") == 10001) {
						DialogUtil.toast(this, getString(R.string.user_id_or_grade_id_is_null));
					}
				} else if (object.has("result")) {
					if (object.getInt("result") == 0) {
						cancelDialog();
						QrCodeVo vo = JsonUtils.changeToObject(result, QrCodeVo.class);
						mWebSite.setText(vo.getWapurl());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void findQRUrl(String result) {
		if (!TextUtils.isEmpty(result)) {
			System.out.println(result);
			// The reply's order id and pay-set coin go into the page query. The order id is also
			// what the poller queries, so pvo must be set before onTimer runs.
			pvo = JsonUtils.changeToObject(result,
					CartProductVo.class);
			webView.loadUrl("http://203.0.113.10/3jidi_ott/user/user!send.do?orderid="
					+ pvo.getOrderid()
					+ "&coin="
					+ pvo.getPaySetprice().getCoin()
					+ "&appKey="
					+ "xxyw001");
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setPluginsEnabled(true);
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			settings.setBuiltInZoomControls(true);
			webView.setInitialScale(80);
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setLoadWithOverviewMode(true);

			webView.setWebViewClient(new WebViewClient());
			// Polling begins as soon as the load is requested, without waiting for the page to
			// finish.
			onTimer();// 设置定时查询订购状态
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
                findQrCode((String) msg.obj);
				break;
			case 2:
                findQRUrl((String) msg.obj);
				break;
			case 10000:
                checkOrderState((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置定时查询订购状态
	 * 
	 */
	public void onTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		
		// Runs on the timer's own thread and only posts the reply as code 10000, so
		// checkOrderState touches the UI on the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
			    String result = SanSDKManager.checkOrderState(pvo.getOrderid());
                handler.sendMessage(handler.obtainMessage(10000, result));
			}
		}, 0, 2000);
	}

	/**
	 * 根据订单状态进入购买成功的情况
	 * 
	 */
	public void checkOrderState(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				if (object.has("result")) {
					// -1 is the only result that ends polling; any other value, or a reply without
					// result, leaves the timer running.
					if (object.getInt("result") == -1) {
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						DialogUtil.toast(getApplication(), "订购成功！");
						ProductBuyActivity.this.finish();

						Intent intent = new Intent(getApplication(),
								HomeActivity.class);
						startActivity(intent);						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
