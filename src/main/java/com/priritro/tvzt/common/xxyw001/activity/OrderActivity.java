/*
 * Runs the order page for one product. It shows the price, lets the user spend part of their
 * stored credits, applies an activity gift to what is left, and then pays the remainder through a
 * route chosen by the app type. Every backend call runs on a new worker thread and hands its raw
 * answer to handler, whose message code picks the follow-up method on the main thread. The fields
 * coin, surplusCoin, giftType, giftNum and jiBiCredits are written by the activity loaders and
 * changeCoin, then read by the pay button and the payment callbacks. The QR and YunOS routes
 * finish through a timer that polls the order state; the other routes finish through activity
 * results or SDK callbacks.
 */
package com.priritro.tvzt.common.xxyw001.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.pojo.ActivityAndGiftVo;
import com.priritro.tvzt.common.xxyw001.pojo.CartProductVo;
import com.priritro.tvzt.common.xxyw001.pojo.DoMyTokenVo;
import com.priritro.tvzt.common.xxyw001.pojo.ProductVo;
import com.priritro.tvzt.common.xxyw001.pojo.RecordVo;
import com.priritro.tvzt.common.xxyw001.utils.DialogUtil;
import com.priritro.tvzt.common.xxyw001.utils.JsonUtils;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;
import com.xmxgame.pay.PayInfo;
import com.xmxgame.pay.TVPayment;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses preferencesManager, taskUtils, activityId, recordvo and adPicture without declaring them,
 * so they are inherited through BaseActivity.
 */
public class OrderActivity extends BaseActivity {

    @ViewInject(id = R.id.order_produce_name_tv_id)
    private TextView mNameTV;
    @ViewInject(id = R.id.order_deadline_tv_id)
    private TextView mDeadLineTv;
    @ViewInject(id = R.id.order_deadline_ll_id)
    private LinearLayout mDeadLineLl;
    @ViewInject(id = R.id.order_scope_tv_id)
    private TextView mScopeTV;
    @ViewInject(id = R.id.order_surplus_coin_tv_id)
    private TextView mSurplusTv;
    @ViewInject(id = R.id.order_coin_tv_id)
    private TextView mCoinTV;
    @ViewInject(id = R.id.order_jibi_coin_et_id)
    private EditText mJiBiET;
    @ViewInject(id = R.id.order_alipay_iv_id)
    private ImageView mAlipayDXIv;
    @ViewInject(id = R.id.order_alipay_wv_id)
    private WebView mAlipayWv;
    @ViewInject(id = R.id.order_alipay_wv_ll_id)
    private LinearLayout mAlipayLl;
    @ViewInject(id = R.id.order_other_pay_btn_iv_id)
    private ImageView mOtherPayBtnIv;
    @ViewInject(id = R.id.order_activity_ll_id)
    private LinearLayout mActivityLl;
    @ViewInject(id = R.id.order_activity_title_lv_id)
    private ListView mActivityTitleLv;
    /**
     * Non-null only while the order state is being polled. checkOrderState, onPause, onDestroy and
     * onBackPressed all cancel it and set it back to null.
     */
    private Timer timer;
    /**
     * Holds the order whose id the poll in onTimer checks. findQRUrl or yunOSPay must set it
     * before onTimer is called, because the timer task reads it on every tick.
     */
    private CartProductVo pvo;
    /**
     * The product taken from the intent extra "vo". onCreate dereferences it at once, so the
     * caller must always supply it.
     */
    private ProductVo vo;
    /**
     * The value "activity" makes onCreate load one activity's gift instead of the list of all
     * gifts.
     */
    private String fromType;
    /**
     * credits is the stored credit balance as decimal text. It is parsed with both BigDecimal and
     * Float below, so it must be numeric.
     */
    private String credits, entityid;
    private String appType;
    /**
     * The change to the stored balance that is applied after a purchase succeeds. The loaders set
     * it to surplusCoin minus credits, so with credits 50 and surplusCoin 25 it becomes "-25.0"
     * and the balance drops to 25.
     */
    private String jiBiCredits;
    /**
     * Sent as "PID" to DangBeiPayActivity. dangBeiPay may overwrite it based on giftNum, and
     * because it is a field the new value lasts for later payments on this page.
     */
    public String DANGBEI_APP_ID = "298";
    /**
     * coin is the amount still to pay after credits and gifts, and every payment route reads it.
     * surplusCoin is the credit balance left after this order.
     */
    private Float coin = 0f, surplusCoin = 0f;
    /**
     * Shares its value with the handler's poll code 10000, but the two never meet: one is a
     * request code and the other is a message code.
     */
    public static final Integer DOMY_REQUEST_PAY_CASH_CODE = 10000;
    /**
     * The gift amount as text. Its meaning depends on giftType: an amount off the price, a price
     * factor, or credits granted.
     */
    private String giftNum;

    /**
     * Stays -1 until changeCoin runs. With 1 the price minus giftNum is paid, with 2 the price
     * times giftNum, and with 3 the full price while giftNum is kept as a credit change.
     */
    private Integer giftType = -1;
    public static final Integer DANGBEI_REQUEST_PAY_CASH_CODE = 10001;

    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        fromType = getIntent().getStringExtra("fromType");
        // Product and record come from the caller's intent. vo must not be null, because the next
        // lines use it.
        vo = (ProductVo) getIntent().getSerializableExtra("vo");
        recordvo = (RecordVo) getIntent().getSerializableExtra("recordvo");
        // The version type picks the payment route later: five SDK types get the pay button, and
        // every other value gets the QR page.
        appType = preferencesManager.getVersionType();
        entityid = vo.getEntityid();

        // Whichever loader runs, its answer later sets the amounts and wires the pay button.
        // Paying therefore only becomes possible after that answer reaches getActivity (-600) or
        // getAllActivity (-700).
        if (TextUtils.equals("activity", fromType)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String r = SanSDKManager.findGiftByActivityId(activityId);
                    handler.sendMessage(handler.obtainMessage(-600, r));
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String r = SanSDKManager.findAllActivityGiftByAppCode(appType);
                    handler.sendMessage(handler.obtainMessage(-700, r));

                }
            }).start();
        }

        mNameTV.setText(vo.getEntityname());
        String scope = "学习范围：";
        // A deadline of exactly "99999" shows the plain deadline text with an in-app scope. Any
        // other deadline shows the deadline row and a stage chosen by matching getDiscount()
        // against two fixed ids; every other value gives 高中阶段.
        if (TextUtils.equals("99999", vo.getDeadline())) {
            mDeadLineTv.setVisibility(View.VISIBLE);
            scope = scope + "APP内";
        } else {
            mDeadLineLl.setVisibility(View.VISIBLE);
            if (vo.getDiscount().equals("84500042-a0a3-498a-a523-e8a9d010cc2c")) {
                scope = scope + "小学阶段";
            } else if (vo.getDiscount().equals("9700469b-cd66-4c0f-b820-e1b1a145286b")) {
                scope = scope + "初中阶段";
            } else {
                scope = scope + "高中阶段";
            }

        }
        mScopeTV.setText(scope + "所有课程");

        credits = preferencesManager.getCredits();

        // Only the exact text "0.0" locks the credit field. Any other spelling of zero, such as
        // "0", leaves the field editable with the watcher attached.
        if (TextUtils.equals("0.0", credits)) {
            mJiBiET.setFocusable(false);
            mJiBiET.setEnabled(false);
        } else {
            // Every setText inside this watcher re-enters onTextChanged with the new text. Each
            // correction below is therefore checked again on the next pass, until the text passes
            // every rule.
            mJiBiET.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Replacing empty text with "0" means afterTextChanged always has a number to
                    // parse.
                    if (s.length() == 0) {
                        mJiBiET.setText("0");
                    } else if (s.length() > 7) {
                        mJiBiET.setText(String.valueOf(s).substring(0, 7));
                        DialogUtil.toast(getApplication(), "输入长度过长...");
                    } else if (new BigDecimal("0" + s).compareTo(new BigDecimal(credits)) > 0) {
                        mJiBiET.setText(credits);
                        DialogUtil.toast(getApplication(), "输入的及币大于自己拥有的...");
                    } else {
                        // An amount above the price is replaced by the price. The checks below are
                        // separate ifs, so they still run on the text as typed.
                        if (new BigDecimal("0" + s).compareTo(new BigDecimal(vo.getCoin())) > 0) {
                            mJiBiET.setText(String.valueOf(vo.getCoin()));
                            DialogUtil.toast(getApplication(), "输入的及币大于产品价格...");
                        }
                        if (s.toString().contains(".")) {
                            // Keeps at most two decimals: for "1.234" the dot is at 1 and three
                            // digits follow it, so the text becomes "1.23" and the cursor goes to
                            // the end.
                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                s = String.valueOf(s).subSequence(0,
                                        String.valueOf(s).indexOf(".") + 3);
                                mJiBiET.setText(s);
                                mJiBiET.setSelection(s.length());
                            }
                        }
                        // A lone "." becomes "0." and the cursor is placed after the dot.
                        if (String.valueOf(s).trim().substring(0).equals(".")) {
                            s = "0" + s;
                            mJiBiET.setText(s);
                            mJiBiET.setSelection(2);
                        }

                        // A leading zero followed by anything other than a dot is reduced to "0"
                        // alone, so "05" becomes "0", not "5".
                        if (String.valueOf(s).startsWith("0") && String.valueOf(s).trim().length() > 1) {
                            if (!s.toString().substring(1, 2).equals(".")) {
                                mJiBiET.setText(s.subSequence(0, 1));
                                mJiBiET.setSelection(1);
                                return;
                            }
                        }
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputes the remaining price from the typed credits. With price 30 and
                    // 12.5 typed, the label shows "17.50", coin becomes 17.5, and with credits 40
                    // the surplus shows "27.5 元".
                    mCoinTV.setText(new DecimalFormat("0.00").format((Float.valueOf(vo.getCoin()) - Float.valueOf(mJiBiET.getText().toString()))));
                    mSurplusTv.setText((Float.valueOf(credits) - Float.valueOf(mJiBiET.getText().toString())) + " 元");
                    coin = Float.valueOf(new DecimalFormat("0.00").format((Float.valueOf(vo.getCoin()) - Float.valueOf(mJiBiET.getText().toString()))));
                }
            });
        }


    }

    /**
     * Created when the activity is constructed on the main thread, so every handleMessage call and
     * the UI changes it makes run there. Workers only send their answers here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Negative codes drive loading and the credit-only order, 2 is the QR order, 10000 is
            // a poll answer, and 1100 to 1500 are the answers to each SDK app type's order.
            switch (msg.what) {
                case -700:
                    getAllActivity((String) msg.obj);
                    break;
                case -600:
                    getActivity((String) msg.obj);
                    break;
                case -500:
                    orderPaytime((String) msg.obj);
                    break;
                case -400:
                    orderBuyProduct((String) msg.obj);
                    break;
                case 2:
                    findQRUrl((String) msg.obj);
                    break;
                case 10000:
                    checkOrderState((String) msg.obj);
                    break;
                case 1100:
                    doMyPay((String) msg.obj);
                    break;
                case 1200:
                    dangBeiPay((String) msg.obj);
                    break;
                case 1300:
                    xiaoMiPay((String) msg.obj);
                    break;
                case 1400:
                    yunOSPay((String) msg.obj);
                    break;
                case 1500:
                    shaFaPay((String) msg.obj);
                    break;
            }
        }
    };


    /**
     * Orders the QR payment of coin. Only the loaders start it, and only for app types outside the
     * five SDK types; its answer goes to findQRUrl. coin is read when the thread runs, so it picks
     * up the value set just before the start.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String result = SanSDKManager.alipayQRPay(entityid, "first", activityId, String.valueOf(coin), preferencesManager.getAuthority());
            handler.sendMessage(handler.obtainMessage(2, result));
        }
    };

    /**
     * Handles the answer to a credit-only order (type 77). On loginError it asks taskUtils to
     * renew the login and sends the same order again, so a login error that persists repeats the
     * cycle. An orderCode leads to paytime, and that answer goes to orderPaytime.
     */
    public void orderBuyProduct(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String r = SanSDKManager.addOrder(vo.getEntityid(), vo.getDiscount(), null, 77, activityId, String.valueOf(coin), preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(-400, r));
                        }
                    }).start();
                } else if (object.has("orderCode")) {
                    String orderId = object.getString("orderCode");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Confirms the credit-only order with type 77 and amount "0", since
                            // nothing is left to pay.
                            String r = SanSDKManager.paytime(orderId, 77, "0");
                            handler.sendMessage(handler.obtainMessage(-500, r));
                        }
                    }).start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only the exact text "处理成功..." counts as success. Any other answer leaves the page open
     * without a message.
     */
    public void orderPaytime(String result) {
        if (!TextUtils.isEmpty(result)) {
            if ("处理成功...".equals(result)) {

                // This if guards only the thread start below, which marks the record as used. The
                // credit update after it always runs.
                if (recordvo != null)
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SanSDKManager.updateIsUsed(recordvo.getId());
                    }
                }).start();

                // Applies the credit change locally first and then sends it to the server. The
                // earlier example of credits 50 and jiBiCredits "-25.0" stores 25.
                preferencesManager.setCredits(new BigDecimal(preferencesManager.getCredits()).add(new BigDecimal(jiBiCredits)).toString());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SanSDKManager.updateCredits(jiBiCredits, preferencesManager.getAuthority());
                    }
                }).start();
                DialogUtil.toast(OrderActivity.this, "购买成功...");

                // Clears the activity flag, then opens HomeActivity with the same ad picture and
                // closes this page.
                preferencesManager.setActivityIsStart(false);
                Intent intent = new Intent(OrderActivity.this, HomeActivity.class);
                intent.putExtra("adPicture", adPicture);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Handles the single activity of activityId. result -1 means a gift was found. showType 0
     * hides the section, and 1 shows its title and applies its gift. showType 2 does the same only
     * when fromType is set, which always holds here because -600 is only sent for "activity".
     */
    public void getActivity(String result) {

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("result")) {
                    if (object.getInt("result") == -1) {
                        // This local vo shadows the product field only inside this block. After
                        // the try block, vo again means the product.
                        ActivityAndGiftVo vo = new ActivityAndGiftVo();
                        if (object.has("title")) {
                            vo.setTitle(object.getString("title"));
                        }
                        if (object.has("showType")) {
                            vo.setShowType(object.getInt("showType"));
                        }
                        if (object.has("giftType")) {
                            vo.setGiftType(object.getInt("giftType"));
                        }
                        if (object.has("giftNum")) {
                            vo.setGiftNum(object.getString("giftNum"));
                        }
                        if (object.has("giftNote")) {
                            vo.setGiftNote(object.getString("giftNote"));
                        }

                        if (vo.getShowType() == 0) {
                            mActivityLl.setVisibility(View.GONE);
                        }

                        if (vo.getShowType() == 1) {
                            mActivityLl.setVisibility(View.VISIBLE);
                            List<HashMap<String, String>> data = new ArrayList<>();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("title", vo.getTitle());
                            data.add(map);
                            SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_order_activity_title,
                                    new String[]{"title"}, new int[]{R.id.item_order_activity_title_tv_id});
                            mActivityTitleLv.setAdapter(adapter);


                            changeCoin(vo.getGiftType(), vo.getGiftNum());


                        }

                        if (vo.getShowType() == 2) {
                            if (!TextUtils.isEmpty(fromType)) {
                                mActivityLl.setVisibility(View.VISIBLE);
                                List<HashMap<String, String>> data = new ArrayList<>();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("title", vo.getTitle());
                                data.add(map);
                                SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_order_activity_title,
                                        new String[]{"title"}, new int[]{R.id.item_order_activity_title_tv_id});
                                mActivityTitleLv.setAdapter(adapter);


                                changeCoin(vo.getGiftType(), vo.getGiftNum());

                            } else {
                                mActivityLl.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        mActivityLl.setVisibility(View.GONE);
                    }
                } else {
                    mActivityLl.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mActivityLl.setVisibility(View.GONE);
        }

        // Runs whatever the answer was, even after a parse failure, so the page always gets its
        // amounts and pay button. -1 means no gift was applied. Credits must exceed the price
        // strictly, so equal amounts fall into the else branch.
        if (giftType.equals(-1)) {
            // Credits 50 and price 30: the field shows 30, the watcher sets coin to 0, and
            // surplusCoin becomes 20, so the button pays with credits alone.
            if (new BigDecimal(credits).compareTo(new BigDecimal(vo.getCoin())) > 0) {
                mOtherPayBtnIv.setVisibility(View.VISIBLE);
                mJiBiET.setText(vo.getCoin());
                surplusCoin = Float.valueOf(credits) - Float.valueOf(vo.getCoin());
            } else {
                // Credits 10 and price 30: the whole balance is used and coin becomes 20. The SDK
                // app types then get the pay button, and all others get the QR page.
                mJiBiET.setText(credits);
                coin = Float.valueOf(vo.getCoin()) - Float.valueOf(credits);

                if (TextUtils.equals("doMyBox", appType) || TextUtils.equals("DangBei", appType)
                        || TextUtils.equals("XiaoMi", appType) || TextUtils.equals("ShaFa", appType)
                        || TextUtils.equals("YunOS", appType)) {
                    mOtherPayBtnIv.setVisibility(View.VISIBLE);
                } else {
                    mAlipayDXIv.setVisibility(View.VISIBLE);
                    mAlipayLl.setVisibility(View.VISIBLE);
                    mAlipayWv.setVisibility(View.VISIBLE);
                    new Thread(runnable).start();
                }
            }
            mJiBiET.setSelection(mJiBiET.getText().length());
            // Replaces the watcher's "0.00"-formatted label with coin's plain Float text, for
            // example "20.0".
            mCoinTV.setText("" + coin);
            mSurplusTv.setText(surplusCoin + " 元");

        } else {
            // Credits cover the gift-adjusted price. With price 30: type 1 and giftNum 5 puts 25.0
            // in the field, and type 2 and giftNum 0.8 puts 24.0.
            if (new BigDecimal(credits).compareTo(new BigDecimal(vo.getCoin())) > 0) {
                mOtherPayBtnIv.setVisibility(View.VISIBLE);

                if (giftType == 1) {
                    mJiBiET.setText((Float.valueOf(vo.getCoin()) - Float.valueOf(giftNum)) + "");
                    surplusCoin = Float.valueOf(credits) - (Float.valueOf(vo.getCoin()) - Float.valueOf(giftNum));
                }

                if (giftType == 2) {
                    mJiBiET.setText((Float.valueOf(vo.getCoin()) * Float.valueOf(giftNum)) + "");
                    surplusCoin = Float.valueOf(credits) - (Float.valueOf(vo.getCoin()) * Float.valueOf(giftNum));
                }

                if (giftType == 3) {
                    jiBiCredits = giftNum;
                    mJiBiET.setText(new DecimalFormat("0.00").format(Float.valueOf(vo.getCoin())));
                }

                // Set after the setText calls above, because each setText fires the watcher, which
                // would otherwise leave coin at its own result.
                coin = 0f;
            } else {
                // setText(credits) fires the watcher first. The gift branches then overwrite the
                // label, and coin is parsed back from whatever label text remains.
                mJiBiET.setText(credits);

                if (giftType == 1) {
                    // Price minus gift minus credits: with 30, 5 and 10 the label shows "15.00"
                    // and coin becomes 15.0.
                    mCoinTV.setText(new DecimalFormat("0.00").format((Float
                            .valueOf(vo.getCoin())
                            - Float.valueOf(giftNum) - Float.valueOf(credits))));
                }

                if (giftType == 2) {
                    mCoinTV.setText(new DecimalFormat("0.00").format((Float
                            .valueOf(vo.getCoin())
                            * Float.valueOf(giftNum) - Float.valueOf(credits)))
                            + "");
                }

                if (giftType == 3) {
                    jiBiCredits = giftNum;
                    mJiBiET.setText(new DecimalFormat("0.00").format(Float.valueOf(vo.getCoin())));
                }

                coin = Float.valueOf(mCoinTV.getText().toString());

                if (TextUtils.equals("doMyBox", appType) || TextUtils.equals("DangBei", appType)
                        || TextUtils.equals("XiaoMi", appType) || TextUtils.equals("ShaFa", appType)
                        || TextUtils.equals("YunOS", appType)) {
                    mOtherPayBtnIv.setVisibility(View.VISIBLE);
                } else {
                    mAlipayDXIv.setVisibility(View.VISIBLE);
                    mAlipayLl.setVisibility(View.VISIBLE);
                    mAlipayWv.setVisibility(View.VISIBLE);
                    new Thread(runnable).start();
                }


            }

            mJiBiET.setSelection(mJiBiET.getText().length());
            mCoinTV.setText("" + coin);
            mSurplusTv.setText(surplusCoin + " 元");
            // Negative credits spent, added to the balance after payment. This runs after the type
            // 3 branches, so it replaces the giftNum they stored. Where surplusCoin was never set
            // it is 0, and with credits 10 the result is "-10.0".
            jiBiCredits = String.valueOf(surplusCoin - Float.valueOf(credits));

        }
        // Focus goes to the button so a remote control can press it at once.
        if (mOtherPayBtnIv.getVisibility() == View.VISIBLE) {
            mOtherPayBtnIv.setFocusable(true);
            mOtherPayBtnIv.setFocusableInTouchMode(true);
            mOtherPayBtnIv.requestFocus();
            mOtherPayBtnIv.requestFocusFromTouch();
            mOtherPayBtnIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // String.valueOf(0f) is "0.0", so only an exact zero takes the credit-only
                    // order. Any other amount goes to the route of the app type.
                    if (String.valueOf(coin).equals("0.0")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String r = SanSDKManager.addOrder(vo.getEntityid(), vo.getDiscount(), null, 77, activityId, String.valueOf(coin), preferencesManager.getAuthority());
                                handler.sendMessage(handler.obtainMessage(-400, r));
                            }
                        }).start();
                    } else {
                        if (TextUtils.equals("doMyBox", appType)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each app type has its own order call and message code. The
                                    // answer comes back to this activity's handler, which starts
                                    // that route's payment.
                                    String result = SanSDKManager.orderByProduct(vo.getEntityid(), vo.getDiscount(), null, String.valueOf(coin), preferencesManager.getAuthority());
                                    handler.sendMessage(handler.obtainMessage(1100, result));
                                }
                            }).start();
                        }

                        if (TextUtils.equals("DangBei", appType)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String orderResult = SanSDKManager.dangBeiOrderByProduct(vo.getEntityid(), vo.getDiscount(), null, null, String.valueOf(coin), preferencesManager.getAuthority());
                                    handler.sendMessage(handler.obtainMessage(1200, orderResult));
                                }
                            }).start();
                        }

                        if (TextUtils.equals("XiaoMi", appType)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String result = SanSDKManager.xiaoMiOrderByProduct(vo.getEntityid(), vo.getDiscount(), null, String.valueOf(coin), preferencesManager.getAuthority());
                                    handler.sendMessage(handler.obtainMessage(1300, result));
                                }
                            }).start();
                        }

                        if (TextUtils.equals("ShaFa", appType)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Type 7 with no amount, unlike the other routes; the amount
                                    // is given later in shaFaPay.
                                    String result = SanSDKManager.addOrder(vo.getEntityid(), vo.getDiscount(), null, 7, activityId, null, preferencesManager.getAuthority());
                                    handler.sendMessage(handler.obtainMessage(1500, result));
                                }
                            }).start();
                        }

                        if (TextUtils.equals("YunOS", appType)) {
                            yunOSOrder();
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles the list of all gifts for the app type. Each activity becomes a title row, and the
     * first activity's gift is applied at once. Clicking a row applies that row's gift through
     * changeCoin, which updates only coin and the price label, not the credit field or
     * surplusCoin.
     */
    public void getAllActivity(String result) {

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("result")) {
                    if (object.getInt("result") == -1) {
                        // voList is read as a string and then parsed. If the key is missing, a
                        // JSONException skips to the catch, and the amount setup below still runs.
                        JSONArray array = new JSONArray(object.getString("voList"));
                        if (array != null && array.length() > 0) {
                            mActivityLl.setVisibility(View.VISIBLE);
                            List<HashMap<String, String>> data = new ArrayList<>();
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                ActivityAndGiftVo vo = JsonUtils.changeToObject(array.getString(i), ActivityAndGiftVo.class);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("title", vo.getTitle());
                                data.add(map);
                                if (i == 0) {
                                    changeCoin(vo.getGiftType(), vo.getGiftNum());
                                }
                            }
                            SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_order_activity_title,
                                    new String[]{"title"}, new int[]{R.id.item_order_activity_title_tv_id});
                            mActivityTitleLv.setAdapter(adapter);
                            mActivityTitleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try {
                                        // Parses the clicked row again from the same array, so
                                        // positions match the order of the rows built above.
                                        ActivityAndGiftVo vo = JsonUtils.changeToObject(array.getString(position), ActivityAndGiftVo.class);
                                        changeCoin(vo.getGiftType(), vo.getGiftNum());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    } else {
                        mActivityLl.setVisibility(View.GONE);
                    }
                } else {
                    mActivityLl.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            mActivityLl.setVisibility(View.GONE);
        }

        // The same amount setup as in getActivity. It runs after any answer, including a failed
        // parse, so the button is always wired.
        if (giftType.equals(-1)) {
            if (new BigDecimal(credits).compareTo(new BigDecimal(vo.getCoin())) > 0) {
                mOtherPayBtnIv.setVisibility(View.VISIBLE);
                mJiBiET.setText(vo.getCoin());
                surplusCoin = Float.valueOf(credits) - Float.valueOf(vo.getCoin());
            } else {
                mJiBiET.setText(credits);
                coin = Float.valueOf(vo.getCoin()) - Float.valueOf(credits);

                if (TextUtils.equals("doMyBox", appType) || TextUtils.equals("DangBei", appType)
                        || TextUtils.equals("XiaoMi", appType) || TextUtils.equals("ShaFa", appType)
                        || TextUtils.equals("YunOS", appType)) {
                    mOtherPayBtnIv.setVisibility(View.VISIBLE);
                } else {
                    mAlipayDXIv.setVisibility(View.VISIBLE);
                    mAlipayLl.setVisibility(View.VISIBLE);
                    mAlipayWv.setVisibility(View.VISIBLE);
                    new Thread(runnable).start();
                }
            }
            mJiBiET.setSelection(mJiBiET.getText().length());
            mCoinTV.setText("" + coin);
            mSurplusTv.setText(surplusCoin + " 元");

        } else {
            if (new BigDecimal(credits).compareTo(new BigDecimal(vo.getCoin())) > 0) {
                mOtherPayBtnIv.setVisibility(View.VISIBLE);

                if (giftType == 1) {
                    mJiBiET.setText((Float.valueOf(vo.getCoin()) - Float.valueOf(giftNum)) + "");
                    surplusCoin = Float.valueOf(credits) - (Float.valueOf(vo.getCoin()) - Float.valueOf(giftNum));
                }

                if (giftType == 2) {
                    mJiBiET.setText((Float.valueOf(vo.getCoin()) * Float.valueOf(giftNum)) + "");
                    surplusCoin = Float.valueOf(credits) - (Float.valueOf(vo.getCoin()) * Float.valueOf(giftNum));
                }

                if (giftType == 3) {
                    jiBiCredits = giftNum;
                    mJiBiET.setText(new DecimalFormat("0.00").format(Float.valueOf(vo.getCoin())));
                    // For type 3 this also sets surplusCoin to credits minus price, rounded to two
                    // decimals: credits 50 and price 30 give 20.0.
                    surplusCoin = Float.valueOf(new DecimalFormat("0.00").format(Float.valueOf(credits) - Float.valueOf(vo.getCoin())));
                }

                coin = 0f;
            } else {
                mJiBiET.setText(credits);

                if (giftType == 1) {
                    mCoinTV.setText(new DecimalFormat("0.00").format((Float
                            .valueOf(vo.getCoin())
                            - Float.valueOf(giftNum) - Float.valueOf(credits))));
                }

                if (giftType == 2) {
                    mCoinTV.setText(new DecimalFormat("0.00").format((Float
                            .valueOf(vo.getCoin())
                            * Float.valueOf(giftNum) - Float.valueOf(credits)))
                            + "");
                }

                if (giftType == 3) {
                    jiBiCredits = giftNum;
                    // Here type 3 puts the whole balance in the field, while getActivity puts the
                    // price there.
                    mJiBiET.setText(new DecimalFormat("0.00").format(Float.valueOf(credits)));
                }

                coin = Float.valueOf(mCoinTV.getText().toString());

                if (TextUtils.equals("doMyBox", appType) || TextUtils.equals("DangBei", appType)
                        || TextUtils.equals("XiaoMi", appType) || TextUtils.equals("ShaFa", appType)
                        || TextUtils.equals("YunOS", appType)) {
                    mOtherPayBtnIv.setVisibility(View.VISIBLE);
                } else {
                    mAlipayDXIv.setVisibility(View.VISIBLE);
                    mAlipayLl.setVisibility(View.VISIBLE);
                    mAlipayWv.setVisibility(View.VISIBLE);
                    new Thread(runnable).start();
                }


            }

            mJiBiET.setSelection(mJiBiET.getText().length());
            mCoinTV.setText("" + coin);
            mSurplusTv.setText(surplusCoin + " 元");
            // Same rule as in getActivity: surplus minus credits becomes the negative credit
            // change applied after payment.
            jiBiCredits = String.valueOf(surplusCoin - Float.valueOf(credits));

        }
        if (mOtherPayBtnIv.getVisibility() == View.VISIBLE) {
            mOtherPayBtnIv.setFocusable(true);
            mOtherPayBtnIv.setFocusableInTouchMode(true);
            mOtherPayBtnIv.requestFocus();
            mOtherPayBtnIv.requestFocusFromTouch();
            mOtherPayBtnIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (String.valueOf(coin).equals("0.0")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String r = SanSDKManager.addOrder(vo.getEntityid(), vo.getDiscount(), null, 77, activityId, String.valueOf(coin), preferencesManager.getAuthority());
                                handler.sendMessage(handler.obtainMessage(-400, r));
                            }
                        }).start();
                    } else {
                        if (TextUtils.equals("doMyBox", appType)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String result = SanSDKManager.orderByProduct(vo.getEntityid(), vo.getDiscount(), null, String.valueOf(coin), preferencesManager.getAuthority());
                                    handler.sendMessage(handler.obtainMessage(1100, result));
                                }
                            }).start();
                        }

                        if (TextUtils.equals("DangBei", appType)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String orderResult = SanSDKManager.dangBeiOrderByProduct(vo.getEntityid(), vo.getDiscount(), null, null, String.valueOf(coin), preferencesManager.getAuthority());
                                    handler.sendMessage(handler.obtainMessage(1200, orderResult));
                                }
                            }).start();
                        }

                        if (TextUtils.equals("XiaoMi", appType)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String result = SanSDKManager.xiaoMiOrderByProduct(vo.getEntityid(), vo.getDiscount(), null, String.valueOf(coin), preferencesManager.getAuthority());
                                    handler.sendMessage(handler.obtainMessage(1300, result));
                                }
                            }).start();
                        }

                        if (TextUtils.equals("ShaFa", appType)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String result = SanSDKManager.addOrder(vo.getEntityid(), vo.getDiscount(), null, 7, activityId, null, preferencesManager.getAuthority());
                                    handler.sendMessage(handler.obtainMessage(1500, result));
                                }
                            }).start();
                        }

                        if (TextUtils.equals("YunOS", appType)) {
                            yunOSOrder();
                        }
                    }
                }
            });
        }
    }

    @SuppressLint({"JavascriptInterface", "NewApi", "SetJavaScriptEnabled"})
    public void findQRUrl(String result) {
        if (!TextUtils.isEmpty(result)) {
            pvo = JsonUtils.changeToObject(result, CartProductVo.class);
            mAlipayWv.loadUrl("http://203.0.113.10/3jidi_ott/user/user!send.do?orderid="
                    + pvo.getOrderid() + "&coin=" + coin + "&appKey=xxyw001");
            WebSettings settings = mAlipayWv.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setPluginsEnabled(true);
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            settings.setBuiltInZoomControls(true);
            mAlipayWv.setInitialScale(80);
            mAlipayWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mAlipayWv.getSettings().setLoadWithOverviewMode(true);
            // A plain WebViewClient keeps links that the page opens inside this WebView instead of
            // handing them to a browser.
            mAlipayWv.setWebViewClient(new WebViewClient());
            onTimer();
        }
    }

    /**
     * Each call adds another task to the same timer, so calling it twice polls twice per period.
     * It needs pvo to be set first.
     */
    public void onTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // Poll the order state every two seconds until it is paid
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread, so the answer goes to the main thread as message
                // 10000.
                String result = SanSDKManager.checkOrderState(pvo.getOrderid());
                handler.sendMessage(handler.obtainMessage(10000, result));
            }
        }, 0, 2000);
    }

    /**
     * result -1 means the order is paid. Any other answer, empty ones included, is ignored and
     * polling continues.
     */
    public void checkOrderState(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("result") && object.getInt("result") == -1) {
                    // Stops polling first, so later ticks do not apply the credit change a second
                    // time.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    // Same credit step as orderPaytime: the local balance is updated, then the
                    // server.
                    preferencesManager.setCredits(new BigDecimal(preferencesManager.getCredits()).add(new BigDecimal(jiBiCredits)).toString());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SanSDKManager.updateCredits(jiBiCredits, preferencesManager.getAuthority());
                        }
                    }).start();
                    DialogUtil.toast(getApplication(), "订购成功！");
                    finish();
                    Intent intent = new Intent(getApplication(), HomeActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the doMyBox order answer. loginError renews the login and orders again, with the
     * answer coming back as 1100. Otherwise the token fields go to the cashier action, and the
     * outcome arrives in onActivityResult.
     */
    public void doMyPay(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String r = SanSDKManager.xiaoMiOrderByProduct(vo.getEntityid(), vo.getEntityid(), null, String.valueOf(coin), preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1100, r));
                        }
                    }).start();
                } else {
                    DoMyTokenVo dmvo = JsonUtils.changeToObject(result, DoMyTokenVo.class);
                    // Nothing is started when the answer does not map to a DoMyTokenVo.
                    if (dmvo != null) {
                        Intent intent = new Intent();
                        intent.setAction("com.hiveview.pay.cashpay");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("cashAmt", dmvo.getCashAmt());
                        intent.putExtra("productName", dmvo.getProductName());
                        intent.putExtra("chargingName", dmvo.getChargingName());
                        intent.putExtra("chargingDuration", dmvo.getChargingDuration());
                        intent.putExtra("partnerId", dmvo.getPartnerId());
                        intent.putExtra("token", dmvo.getToken());
                        intent.putExtra("packageName", dmvo.getPackageName());
                        intent.putExtra("appendAttr", dmvo.getAppendAttr());
                        startActivityForResult(intent, DOMY_REQUEST_PAY_CASH_CODE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the DangBei order answer. loginError renews the login and orders again as 1200.
     * Otherwise DangBeiPayActivity is started with the order code, and the outcome arrives in
     * onActivityResult.
     */
    public void dangBeiPay(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                if (new JSONObject(result).has("loginError")) {
                    taskUtils.authorityThread();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String r = SanSDKManager.xiaoMiOrderByProduct(vo.getEntityid(), vo.getEntityid(), null, String.valueOf(coin), preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1200, r));
                        }
                    }).start();
                } else {
                    // A missing orderCode makes get throw JSONException, which ends in the catch
                    // below without starting a payment.
                    String orderId = new JSONObject(result).get("orderCode").toString();
                    if (orderId == null) {
                        System.out.println("error!订单生成失败");
                    } else {

                        // PID is chosen by an exact text match of giftNum against four values. Any
                        // other giftNum keeps the current value: "298" at first, or whatever an
                        // earlier call on this page set.
                        if (TextUtils.equals("3.9", giftNum)) {
                            DANGBEI_APP_ID = "417";
                        } else if (TextUtils.equals("7.9", giftNum)) {
                            DANGBEI_APP_ID = "418";
                        } else if (TextUtils.equals("13.9", giftNum)) {
                            DANGBEI_APP_ID = "428";
                        } else if (TextUtils.equals("0.7", giftNum)) {
                            DANGBEI_APP_ID = "363";
                        }
                        Intent intent = new Intent();
                        intent.setClass(getApplication(), DangBeiPayActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("PID", DANGBEI_APP_ID);
                        intent.putExtra("extra", orderId);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, DANGBEI_REQUEST_PAY_CASH_CODE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the XiaoMi order answer. loginError renews the login and orders again as 1300.
     * Otherwise ThirdPayProxy pays the order, and its callbacks end in payEnd.
     */
    public void xiaoMiPay(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String r = SanSDKManager.xiaoMiOrderByProduct(vo.getEntityid(), vo.getDiscount(), null, String.valueOf(coin), preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1300, r));
                        }
                    }).start();
                } else {
                    ThirdPayProxy thirdPayProxy = ThirdPayProxy.instance(this);
                    // An unsupported system only shows a toast; createOrderAndPay below is still
                    // called.
                    if (thirdPayProxy.isSupportFeature()) {
                        thirdPayProxy.setUsePreview(false);
                    } else {
                        Toast.makeText(this, "电视/系统版本不支持,请升级系统", Toast.LENGTH_SHORT).show();
                    }
                    thirdPayProxy.createOrderAndPay(Long.valueOf("0000000000000000000"), object.getString("orderCode"), vo.getEntityname(),
                            (long) Math.round(coin * 100), vo.getEntityname(), vo.getEntityname(), new PayCallback() {
                                @Override
                                public void onSuccess(PayOrder payOrder) {
                                    payEnd(true);
                                }

                                @Override
                                public void onError(int errorCode, String msg) {
                                    payEnd(false);
                                }
                            });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the YunOS order of this page's amount on a worker thread; its answer comes as 1400.
     */
    private void yunOSOrder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Type 8 with coin, read when the thread runs, so it orders the amount current at
                // that moment.
                String r = SanSDKManager.addOrder(vo.getEntityid(), vo.getDiscount(), null, 8, activityId, String.valueOf(coin), preferencesManager.getAuthority());
                handler.sendMessage(handler.obtainMessage(1400, r));
            }
        }).start();
    }

    /**
     * Pays the YunOS order with PayClient on a worker thread; once paid, the page's order polling
     * waits for the backend to confirm it.
     */
    public void yunOSPay(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                final JSONObject object = new JSONObject(result);
                if (object.has("loginError")) {
                    // Renews the login and places the order again; its answer returns here as
                    // 1400.
                    taskUtils.authorityThread();
                    yunOSOrder();
                } else {
                    // A fresh CartProductVo holds only the order id, which is all onTimer needs
                    // for polling.
                    pvo = new CartProductVo();
                    pvo.setOrderid(object.getString("orderCode"));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putString("provider", "alipay");
                            // YunPay runs on this worker thread rather than the main thread.
                            // optString gives an empty string when a key is missing.
                            final YunOSPayResult payResult = new PayClient().YunPay(getApplication(),
                                    object.optString("alipayOrder"), object.optString("alipaysign"), bundle);
                            // Posted back to the handler's thread because payEnd shows a toast and
                            // may finish the page.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A successful SDK result starts polling, so the page only
                                    // closes once checkOrderState sees the backend confirm the
                                    // order.
                                    if (payResult != null && payResult.getPayResult()) {
                                        onTimer();
                                    } else {
                                        payEnd(false);
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the ShaFa order answer. loginError renews the login and orders again as 1500.
     * Otherwise a PayInfo with the order code in its custom data is paid through TVPayment, and
     * the status callback ends in payEnd.
     */
    public void shaFaPay(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                if (object.has("loginError")) {
                    taskUtils.authorityThread();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String r = SanSDKManager.addOrder(vo.getEntityid(), vo.getDiscount(), null, 7, activityId, null, preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(1500, r));
                        }
                    }).start();
                } else {
                    PayInfo info = new PayInfo();
                    JSONObject customData = new JSONObject();
                    customData.put("orderCode", object.getString("orderCode"));
                    customData.put("apkType", "xxyw001");
                    info.setCustomData(customData);
                    info.setName(vo.getEntityname());
                    info.setQuantity(1);
                    // The price comes from coin at this moment, because the order itself was
                    // placed without an amount.
                    info.setPrice(coin);
                    // init runs before create on every payment.
                    TVPayment.init(this);
                    TVPayment.create(info, new TVPayment.Callback() {
                        @Override
                        public void onStatusChanged(int status, PayInfo payInfo) {
                            // Only status 11 counts as paid; every other status reports failure.
                            payEnd(status == 11);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends an SDK payment as the DangBei path does: 订购成功 and the page closes, or 订购失败.
     */
    private void payEnd(boolean paid) {
        Toast.makeText(getApplication(), paid ? "订购成功" : "订购失败", Toast.LENGTH_LONG).show();
        // A failed payment leaves the page open, so the user can press the pay button again.
        if (paid) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Expects data and its extras to be present whenever the result is RESULT_OK. back 1
        // closes the page, 2 shows a failure, and any other value does nothing.
        if (requestCode == DANGBEI_REQUEST_PAY_CASH_CODE && resultCode == RESULT_OK) {
            int back = data.getExtras().getInt("back");
            /* 支付成功 */
            if (back == 1) {
                Toast.makeText(getApplication(), "订购成功", Toast.LENGTH_LONG).show();
                finish();
            }
            /* 支付失败 */
            else if (back == 2) {
                Toast.makeText(getApplication(), "订购失败", Toast.LENGTH_LONG).show();
            }
        }

        // The cashier's answer counts only with result code 6 and a JSON "code" equal to
        // "N000000". Any other answer leaves the page open without a message.
        if (resultCode == 6 && requestCode == DOMY_REQUEST_PAY_CASH_CODE) {
            String json = data.getStringExtra("payCashResult");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.has("code") && object.getString("code").equals("N000000")) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Stores the gift for the loaders and recomputes the price label and coin from the product
     * price. With price 30: type 1 and giftNum 5 gives "25.00", type 2 and 0.8 gives "24.00", and
     * type 3 keeps "30.00" and stores giftNum as the credit change. For any other type the label
     * is unchanged, and coin is parsed from it as it stands.
     */
    public void changeCoin(Integer giftType, String giftNum) {
        this.giftType = giftType;
        this.giftNum = giftNum;

        if (giftType == 1) {
            mCoinTV.setText(new DecimalFormat("0.00").format((Float
                    .valueOf(vo.getCoin()) - Float.valueOf(giftNum))));
        }
        if (giftType == 2) {
            mCoinTV.setText(new DecimalFormat("0.00").format((Float
                    .valueOf(vo.getCoin()) * Float.valueOf(giftNum))));
        }
        if (giftType == 3) {
            jiBiCredits = giftNum;
            mCoinTV.setText(new DecimalFormat("0.00").format(Float.valueOf(vo.getCoin())));
        }
        // coin is read back from the label text, so it always matches what the user sees.
        coin = Float.valueOf(mCoinTV.getText().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops whenever the page leaves the foreground; nothing in this class starts it
        // again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer again in case the page is destroyed without passing through onPause
        // first.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelled here as well, although onPause is expected to have stopped it already.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
