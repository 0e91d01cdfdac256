/*
 * Shows the gift won in an activity draw and lets the user buy the product at the reduced price.
 * When no gift was passed it forwards to the not-winning dialog. Each purchase request runs an SDK
 * call on a worker thread and posts the raw result to handler, which routes it by message code
 * either to a retry after a login error, a payment screen launch or the purchase completion.
 * Payment screens answer through onActivityResult. Every success path marks the record used,
 * clears the activity flag and returns home with adPicture.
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
import android.widget.TextView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.pojo.DoMyTokenVo;
import com.priritro.tvzt.common.xxyw001.pojo.GiftVo;
import com.priritro.tvzt.common.xxyw001.pojo.ProductVo;
import com.priritro.tvzt.common.xxyw001.pojo.RecordVo;
import com.priritro.tvzt.common.xxyw001.utils.DialogUtil;
import com.priritro.tvzt.common.xxyw001.utils.JsonUtils;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Activity01DiaWinningActivity extends BaseActivity{
	
	@ViewInject(id = R.id.activity01_coin_tv_id)
	private TextView mCTV;
	@ViewInject(id = R.id.activity01_discount_tv_id)
	private TextView mDTV;
	@ViewInject(id = R.id.activity01_b_tv_id)
	private TextView mBTV;
	/**
	 * Set in onCreate so that Activity01DiaBackActivity can finish this screen from outside; it
	 * always refers to the most recently created instance.
	 */
	public static Activity01DiaWinningActivity instance = null;
	/**
	 * PID sent to DangBeiPayActivity; orderDangBei overwrites it from the gift amount before each
	 * launch.
	 */
	private String dangBeiId = "298";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity01_dia_winning);
		// getExtras() must not be null, so the caller has to attach extras; keys that are missing
		// just leave the fields null.
		giftvo = (GiftVo) getIntent().getExtras().getSerializable("gifivo");
		recordvo = (RecordVo) getIntent().getExtras().getSerializable("recordvo");
		vo = (ProductVo) getIntent().getExtras().getSerializable("pvo");
		adPicture = getIntent().getStringExtra("adPicture");
		instance = this;
    	// Without a gift, the not-winning dialog takes over and this screen closes without filling
    	// its text views.
    	if(giftvo == null){
    		Intent intent = new Intent(this, Activity01DiaNotWinningActivity.class);
    		intent.putExtra("adPicture", adPicture);
			startActivity(intent);
    		finish();
    	}else{
        	mDTV.setText(giftvo.getGiftNum() + " " + giftvo.getGiftUnit());
        	mBTV.setText(giftvo.getGiftNum() + " " + giftvo.getGiftUnit());
        	// The price text is the coin minus the gift amount, parsed as floats: coin "20" and
        	// gift "5" give "15.0元". The line is skipped when no product was passed, and
        	// non-numeric strings throw NumberFormatException.
        	if(vo != null)
        	mCTV.setText(Float.parseFloat(vo.getCoin())-Float.parseFloat(giftvo.getGiftNum())+"元");
    	}
	}
	//购买
    public void clickOrder(View v){
		// Opens OrderActivity for this product, passing fromType "activity" and the draw record.
		Intent intent = new Intent(getApplication(), OrderActivity.class);
		intent.putExtra("vo", vo);
		intent.putExtra("fromType", "activity");
		intent.putExtra("recordvo", recordvo);
		startActivity(intent);
    }
    //我贝购买
    public void orderByDoMy(String result) {
		// An empty or null result is ignored.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// After a login error the authority is refreshed and the same order call is
				// repeated on a worker thread. Its answer comes back as -200 and re-enters this
				// method, so a second loginError starts the cycle again.
				if (jsonObject.has("loginError")) {
					taskUtils.authorityThread();
					new Thread(new Runnable() {
						@Override
						public void run() {
							String result2 = SanSDKManager.orderByProductByActivity(vo.getEntityid(), vo.getDiscount(), null,
									activityId, preferencesManager.getAuthority());
							handler.sendMessage(handler.obtainMessage(-200, result2));
						}
					}).start();
				} else {
					// Otherwise the response is mapped to DoMyTokenVo and its fields are handed to
					// the cash-pay action. The outcome arrives in onActivityResult under
					// REQUEST_PAY_CASH_CODE, and nothing happens if mapping yields null.
					DoMyTokenVo doMyTokenVo = JsonUtils.changeToObject(result, DoMyTokenVo.class);
					if (doMyTokenVo != null) {
						Intent intent = new Intent();
						intent.setAction("com.hiveview.pay.cashpay");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("cashAmt", doMyTokenVo.getCashAmt());
						intent.putExtra("productName", doMyTokenVo.getProductName());
						intent.putExtra("chargingName", doMyTokenVo.getChargingName());
						intent.putExtra("chargingDuration", doMyTokenVo.getChargingDuration());
						intent.putExtra("partnerId", doMyTokenVo.getPartnerId());
						intent.putExtra("token", doMyTokenVo.getToken());
						intent.putExtra("packageName", doMyTokenVo.getPackageName());
						intent.putExtra("appendAttr", doMyTokenVo.getAppendAttr());
						startActivityForResult(intent,REQUEST_PAY_CASH_CODE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
		
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case -200:
    			orderByDoMy((String) msg.obj);
    			break;
    		case -300:
    			orderDangBei((String) msg.obj);
    			break;
    		case -400:
    			orderBuyProduct((String) msg.obj);
    			break;
    		//支付
    		case -500:
    			orderPaytime((String) msg.obj);
    			break;
    		default:
    			break;
    		}
    	}
    };
	
	private void orderDangBei(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("loginError")) {
					taskUtils.authorityThread();
					new Thread(new Runnable() {
						@Override
						public void run() {
							String result2 = SanSDKManager.dangBeiOrderByProduct(vo.getEntityid(), vo.getDiscount(),
									null, null, preferencesManager.getAuthority(),activityId);
							handler.sendMessage(handler.obtainMessage(-300, result2));
						}
					}).start();
				} else {
					// get throws JSONException when orderCode is absent; that exception is caught
					// below and only printed.
					String orderCode = jsonObject.get("orderCode").toString();
					if (orderCode == null) {
						// 生成订单失败
						System.out.println("error!订单生成失败");
					} else {
						// The gift amount picks the product id: "7.9" gives PID "418", and any
						// amount not listed falls back to "298".
						if(TextUtils.equals("3.9", giftvo.getGiftNum())){
							dangBeiId = "417";
						}else if(TextUtils.equals("7.9", giftvo.getGiftNum())){
							dangBeiId = "418";
						}else if(TextUtils.equals("13.9", giftvo.getGiftNum())){
							dangBeiId = "428";
						}else{
							dangBeiId = "298";
						}
						Intent intent = new Intent();
						intent.setClass(getApplication(), DangBeiPayActivity.class);
						Bundle bundle= new Bundle();
						intent.putExtra("PID", dangBeiId);
						intent.putExtra("extra", orderCode);
						intent.putExtras(bundle);
						// Request code 0 is how onActivityResult tells this payment apart from the
						// cash payment.
						startActivityForResult(intent, 0);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Uses the same login-error retry, re-entering through -400. When orderCode is present,
     * paytime runs on a worker thread and its answer goes through -500 to orderPaytime; a response
     * with neither key does nothing.
     */
    public void orderBuyProduct(String result) {
	if (!TextUtils.isEmpty(result)) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("loginError")) {
				taskUtils.authorityThread();
				new Thread(new Runnable() {
					@Override
					public void run() {
		    			String result2 = SanSDKManager.addOrder(vo.getEntityid(),vo.getDiscount(), null,4,
		    					activityId,null,preferencesManager.getAuthority());
		    			handler.sendMessage(handler.obtainMessage(-400, result2));
					}
				}).start();
			} else if(jsonObject.has("orderCode")){
				String orderCode = jsonObject.getString("orderCode");
				new Thread(new Runnable() {
					@Override
					public void run() {
		    			String result2 = SanSDKManager.paytime(orderCode, 4, "0");
		    			handler.sendMessage(handler.obtainMessage(-500, result2));
					}
				}).start();

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
  //处理支付结果，成功后标记奖品已使用
  public void orderPaytime(String result){
  	// Only the exact text "处理成功..." counts as success; any other non-empty result is dropped
  	// silently.
  	if (!TextUtils.isEmpty(result) ) {
  		if("处理成功...".equals(result)){
  			DialogUtil.toast(this, "购买成功...");
  			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Marking the record used is started and not awaited, so the screen moves on
					// before it finishes.
					SanSDKManager.updateIsUsed(recordvo.getId());
				}
			}).start();
  			// Clears the activity flag so the activity does not start again.
  			preferencesManager.setActivityIsStart(false);
  			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("adPicture", adPicture);
			startActivity(intent);
  			this.finish();
  		}
  	}
  }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The cash-pay screen answers with result code 6; data is read without a null check.
		if (resultCode == 6 && requestCode == REQUEST_PAY_CASH_CODE) {
			String payCashResult = data.getStringExtra("payCashResult");
			if (!TextUtils.isEmpty(payCashResult) ) {
				try {
					JSONObject jsonObject = new JSONObject(payCashResult);
					if (jsonObject.has("code")){
						// Only code "N000000" is treated as paid. Unlike orderPaytime, this path
						// also sets the buying flag.
						if(jsonObject.getString("code").equals("N000000")){
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									SanSDKManager.updateIsUsed(recordvo.getId());
								}
							}).start();
				  			preferencesManager.setActivityIsStart(false);
				  			preferencesManager.setIsBuying(true);
				  			Intent intent = new Intent(this, HomeActivity.class);
							intent.putExtra("adPicture", adPicture);
							startActivity(intent);
				  			this.finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		//当贝购买
		if(requestCode == 0 && resultCode == RESULT_OK){
			int back = data.getExtras().getInt("back");
			if(back == 1){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						SanSDKManager.updateIsUsed(recordvo.getId());
					}
				}).start();
				DialogUtil.toast(getApplication(), "订购成功");
	  			preferencesManager.setActivityIsStart(false);
	  			preferencesManager.setIsBuying(true);
	  			Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra("adPicture", adPicture);
				startActivity(intent);
	  			this.finish();
			}else if(back == 2){
				DialogUtil.toast(getApplication(), "订购失败");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back keeps this screen open and shows the confirmation dialog,
		// which can close it through instance.
		Intent intent = new Intent(this, Activity01DiaBackActivity.class);
		intent.putExtra("adPicture", adPicture);
		startActivity(intent);
	}
	
}
