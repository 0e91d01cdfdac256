/*
 * Shows the inherited product vo's name and price and, when the buy button is pressed, places an
 * order through SanSDKManager on a worker thread for the channel named by the stored version type.
 * The server's JSON reply comes back to the main thread through handler under a per-channel
 * message code. Each channel method either re-authorizes and repeats the order request when the
 * reply carries loginError, or hands the order data to that channel's payment SDK or activity.
 * Outcomes return through SDK callbacks, through onActivityResult, or, for YunOS, through a Timer
 * that polls the order state every two seconds until a final answer arrives; orderCode and timer
 * are the state shared along that YunOS path.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.pojo.DoMyTokenVo;
import com.priritro.tvzt.common.xxyw001.utils.DialogUtil;
import com.priritro.tvzt.common.xxyw001.utils.JsonUtils;
import com.priritro.tvzt.common.xxyw001.utils.ToolUtils;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class PaymentActivity extends BaseActivity {
    
    @ViewInject(id = R.id.price_tv_other_id)
    private TextView mPrice;
    
    @ViewInject(id = R.id.course_name_tv_other_id)
    private TextView mCourseName;
    
    @ViewInject(id = R.id.buy_delay_id)
    private TextView mBuyDelayTv;
    
    @ViewInject(id = R.id.buy_true_id)
    private ImageView mBuyTrueIv;
    
    @ViewInject(id = R.id.buy_close_id)
    private ImageView mBuyCloseIv;

    /**
     * Used only on the YunOS path: created lazily in YunOsCallback, and cancelled and nulled in
     * YunOsIsOrder once a final result arrives. An existing timer is reused, so each further
     * success message adds another repeating task to it.
     */
    private Timer timer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, because Android rejects window
        // features requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.other_buy);
        // Runs after setContentView so the layout holding the buttons and labels is already in
        // place.
        initTextView();
    }
    
    private void initTextView() {
        System.out.println("Entityname" + vo.getEntityname());
        System.out.println("Coin" + vo.getCoin());
        mCourseName.setText(vo.getEntityname());
        mPrice.setText(vo.getCoin() + "元");
        
        mBuyTrueIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version type picks the message code, and with it the handler method that
                // reads the reply: doMyBox goes to 1200, XiaoMi to 1100, DangBei to 1300 and YunOS
                // to 1400. Any other value makes the button do nothing.
                String type = preferencesManager.getVersionType();
                if(TextUtils.equals("doMyBox", type)) {
                    // The SDK request runs on a fresh thread and only posts its String result. The
                    // handler was created on the main thread, so the UI work in the handling
                    // methods runs there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(vo != null) {
                                String result = SanSDKManager.orderByProduct(vo.getEntityid(), vo.getEntityid(), null, null, preferencesManager.getAuthority());
                                handler.sendMessage(handler.obtainMessage(1200, result));
                            }
                        }
                    }).start();
                } else if(TextUtils.equals("XiaoMi", type)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(vo != null) {
                                String result = SanSDKManager.xiaoMiOrderByProduct(vo.getEntityid(), vo.getEntityid(), null, null, preferencesManager.getAuthority());
                                handler.sendMessage(handler.obtainMessage(1100, result));
                            }
                        }
                    }).start();
                } else if(TextUtils.equals("DangBei", type)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String orderResult = SanSDKManager.dangBeiOrderByProduct(
                                    vo.getEntityid(), vo.getDiscount(), null, null, null, preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1300, orderResult));
                        }
                    }).start();
                } else if(TextUtils.equals("YunOS", type)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String orderResult = SanSDKManager.addOrder(vo.getEntityid(), vo.getDiscount(), null, 8, activityId, null, preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1400, orderResult));
                        }
                    }).start();
                }
            }
        });
        
        // Closing finishes the screen whether or not an order request is still in flight.
        mBuyCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentActivity.this.finish();
            }
        });
        
        // Both buttons share one focus behaviour, so moving focus between them with a remote
        // enlarges whichever is selected.
        mBuyTrueIv.setOnFocusChangeListener(new change());
        mBuyCloseIv.setOnFocusChangeListener(new change());
    }
    
    /**
     * Calls ToolUtils.startScaleTo with a target of 1.2 when the view gains focus and 1.0 when it
     * loses focus; the first argument is 1.0 in both cases.
     */
    public class change implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ToolUtils.startScaleTo(v, 1.0f, 1.2f);
            } else {
                ToolUtils.startScaleTo(v, 1.0f, 1.0f);
            }
        }
    }
    
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1100:
                orderByProductMi((String)msg.obj);
                break;
            case 1200:
                orderByProductDoMy((String)msg.obj);
                break;
            case 1300:
                orderByProduct((String)msg.obj);
                break;
            case 1400:
                orderByProductYunOs((String)msg.obj);
                break;
            case 1401:
                YunOsCallback((String)msg.obj);
                break;
            case 1402:
                YunOsIsOrder((String)msg.obj);
                break;
            default:
                break;
            }
        }
    };

    /**
     * 小米 调用该方法获取订单信息
     * 
     */
    public void orderByProductMi(String result) {
        // An empty or null reply is dropped silently and the screen stays as it is.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                // loginError means the stored authority was rejected. authorityThread is started
                // and the same request is sent again, and its reply re-enters this method through
                // code 1100. No retry count is kept.
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String r = SanSDKManager.xiaoMiOrderByProduct(
                                    vo.getEntityid(), vo.getEntityid(), null, null, preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1100, r));
                        }
                    }).start();
                } else {
                    // A missing orderCode or price makes these calls throw JSONException, which is
                    // caught below and only printed.
                    final String orderId = object.get("orderCode").toString();
                    // Strips ".0" from the price text; for example "12.0" becomes "12".
                    String price = object.getString("price").replace(".0", "");
                    
                    if (orderId != null) {
                        Long appId = Long.valueOf("0000000000000000000");
                        ThirdPayProxy thirdPayProxy = ThirdPayProxy.instance(this);
                        
                        // On devices without the feature, the toast warns the user but the order
                        // is still submitted below.
                        if (thirdPayProxy.isSupportFeature()) {
                            // 关闭预览，真实支付
                            thirdPayProxy.setUsePreview(false);
                        } else {
                            Toast.makeText(this, "电视/系统版本不支持,请升级系统", Toast.LENGTH_SHORT).show();
                        }
                        
                        Long.valueOf((long)(Float.valueOf(price) * 100));
                        
                        // Only onSuccess gives feedback, and that is a toast; onError leaves the
                        // screen unchanged. This path never calls setIsBuying.
                        thirdPayProxy.createOrderAndPay(appId, orderId, vo.getEntityname(), 1l, vo.getEntityname(), vo.getEntityname(),
                                new PayCallback() {
                            @Override
                            public void onSuccess(PayOrder payOrder) {
                                DialogUtil.toast(getApplication(), "订购成功");
                            }
                            
                            @Override
                            public void onError(int errorCode, String msg) {
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * DoMy 调用该方法获取订单信息
     * 
     */
    public void orderByProductDoMy(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                // Same re-authorize-and-repeat pattern as the XiaoMi path; the repeated reply
                // returns through code 1200.
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String r = SanSDKManager.orderByProduct(vo.getEntityid(), vo.getDiscount(), null, null, preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1200, r));
                        }
                    }).start();
                } else {
                    // Maps the whole reply onto DoMyTokenVo and forwards its fields as extras to
                    // whichever activity handles the cashpay action. The outcome comes back to
                    // onActivityResult under REQUEST_PAY_CASH_CODE with result code 6.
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
                        // If no installed activity handles this action, startActivityForResult
                        // throws ActivityNotFoundException, which the JSONException catch here
                        // does not cover.
                        startActivityForResult(intent, REQUEST_PAY_CASH_CODE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * 当贝 调用该方法获取订单信息
     * 
     */
    public void orderByProduct(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                // Same retry pattern; the repeated DangBei reply returns through code 1300.
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String r = SanSDKManager.dangBeiOrderByProduct(
                                    vo.getEntityid(), vo.getDiscount(), null, null, null, preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1300, r));
                        }
                    }).start();
                } else {
                    final String orderId = object.get("orderCode").toString();
                    
                    if (orderId == null) {
                        System.out.println("error!订单生成失败");
                    } else {
                        // 调用SDK中的DangBeiPayActivity去发起支付
                        Intent intent = new Intent();
                        // Request code 0 is how onActivityResult recognises this flow, so
                        // REQUEST_PAY_CASH_CODE must not also be 0. The order code travels as the
                        // "extra" string.
                        intent.setClass(getApplication(), DangBeiPayActivity.class);
                        Bundle bundle = new Bundle();
                        
                        intent.putExtra("PID", "000");
                        intent.putExtra("extra", "" + orderId);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Written on the YunOS worker thread from the order reply, then read by the polling TimerTask
     * and by the loginError retry in YunOsIsOrder. It stays null until a YunOS reply has been
     * parsed.
     */
    private String orderCode;

    /**
     * YunOs 调用该方法获取订单信息
     * 
     */
    private void orderByProductYunOs(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                // Same retry pattern; the repeated YunOS reply returns through code 1400.
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String orderResult = SanSDKManager.addOrder(vo.getEntityid(), vo.getDiscount(), null, 8, null, activityId, preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1400, orderResult));
                        }
                    }).start();
                } else {
                    // The pay call runs off the main thread. Its outcome is reduced to one of
                    // three strings, buy_success, buy_fail or buy_error, and posted as 1401;
                    // YunOsCallback then compares it against the same string resources.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String msg;
                            
                            try {
                                // A missing key or any other failure in this block is only
                                // printed. No 1401 message is sent in that case, so the buttons
                                // stay visible and the user can try again.
                                String alipayOrder = object.get("alipayOrder").toString();
                                String alipaysign = object.get("alipaysign").toString();
                                orderCode = object.get("orderCode").toString();
                                
                                PayClient payer = new PayClient();
                                YunOSPayResult payResult = null;
                                Bundle bundle = new Bundle();
                                bundle.putString("provider", "alipay");
                                if(payer != null) {
                                    payResult =  payer.YunPay(getApplication(), alipayOrder, alipaysign, bundle);     
                                } 
                                if (payResult != null) {
                                    if (payResult.getPayResult()) {
                                        msg = getString(R.string.buy_success);
                                    } else {
                                        msg = getString(R.string.buy_fail);
                                    }
                                } else {
                                    msg = getString(R.string.buy_error);
                                }
                                
                                handler.sendMessage(handler.obtainMessage(1401, msg));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 根据YunOS支付结果更新界面，成功后定时查询订购状态
     * @param yunOs_callback
     */
    private void YunOsCallback(String yunOs_callback) {
        // Success does not close the screen. The buttons are hidden and the waiting text is shown,
        // and polling starts at once (delay 0) and repeats every 2000 ms, with each reply posted
        // as 1402. Failure closes the screen, while an error only shows a toast and leaves the
        // buttons usable.
        if (TextUtils.equals(getString(R.string.buy_success), yunOs_callback)) {
            mBuyTrueIv.setVisibility(View.GONE);
            mBuyCloseIv.setVisibility(View.GONE);
            mBuyDelayTv.setVisibility(View.VISIBLE);
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String orderResult = SanSDKManager.alipayIsOrder(orderCode, preferencesManager.getAuthority());
                    handler.sendMessage(handler.obtainMessage(1402, orderResult));
                }
            }, 0, 2000);
        } else if (TextUtils.equals(getString(R.string.buy_fail), yunOs_callback)) {
            DialogUtil.toast(getApplication(), getString(R.string.buy_fail));
            PaymentActivity.this.finish();
        } else if (TextUtils.equals(getString(R.string.buy_error), yunOs_callback)) {
            DialogUtil.toast(getApplication(), getString(R.string.buy_error));
        }
    }
    
    /**
     * 判断用户是否订购，不订购循环去查询订购状态
     * @param yunOsIsorder
     */
    private void YunOsIsOrder(String yunOsIsorder) {
        if (!TextUtils.isEmpty(yunOsIsorder)) {
            try {
                JSONObject object = new JSONObject(yunOsIsorder);
                // This retry is a single extra query made alongside the timer, which keeps polling
                // on its own schedule.
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String orderResult = SanSDKManager.alipayIsOrder(orderCode, preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1402, orderResult));
                        }
                    }).start();
                } else {
                    if (!TextUtils.equals("-10000", String.valueOf(object.get("result")))) {   // -10000 表示还未查询到订购状态
                        // Any result other than -10000 is final, so the timer is stopped before
                        // the screen closes; with -10000 nothing happens here and the next tick
                        // polls again.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        // Only the exact string "success" records the purchase through
                        // setIsBuying; every other final value is shown as a failure, and the
                        // screen closes in both cases.
                        if (TextUtils.equals("success", String.valueOf(object.get("result")))) {   // 表示查询到订购成功，结束timer
                            preferencesManager.setIsBuying(true);
                            DialogUtil.toast(getApplication(), getString(R.string.buy_success));
                            PaymentActivity.this.finish();
                        } else { // 表示支付失败，结束timer
                            DialogUtil.toast(getApplication(), getString(R.string.buy_fail));
                            PaymentActivity.this.finish();
                        }
                        
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two flows share this callback. Request code 0 identifies the DangBei activity, and
        // result code 6 together with REQUEST_PAY_CASH_CODE identifies the DoMy cashpay activity.
        super.onActivityResult(requestCode, resultCode, data);
        // 当贝支付
        if (requestCode == 0) {
            // SDK固定的返回值
            // 如果是-1，则支付返回成功，否则返回失败
            if (resultCode == RESULT_OK) {
                // A back value of 1 records the purchase and closes the screen; 2 only shows a
                // toast. Any other value, or a result other than RESULT_OK, leaves the screen open
                // with no message.
                int back = data.getExtras().getInt("back");
                if (back == 1) {
                    DialogUtil.toast(getApplication(), "订购成功");
                    preferencesManager.setIsBuying(true);
                    PaymentActivity.this.finish();
                } else if (back == 2) {
                    DialogUtil.toast(getApplication(), "订购失败");
                }
            }
        }

        // DoMy
        if (resultCode == 6) {
            if (requestCode == REQUEST_PAY_CASH_CODE) {
                String json = data.getStringExtra("payCashResult");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object.has("code") && object.getString("code").equals("N000000")) {
                            preferencesManager.setIsBuying(true);
                            this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
