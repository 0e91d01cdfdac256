/*
 * Shows the TV payment screen: it fetches the priced packages for apkType and channelType, creates
 * a server order for whichever package is on screen, and passes that order to the payment route
 * that matches channelType. Server calls run on short-lived threads and post their replies to
 * handler, so all parsing and view changes happen on the main thread. handler sorts replies by
 * message code: 1 is products, 2 is order, 3 is doMy token, 4 is wx QR, 5 is YunOS query, 10 is
 * activity, 11 is saved phone, and 10000 is polling. Each D-pad press or swipe moves
 * currentPosition or listPosition and inserts a fresh order, which replaces orderId, orderCode and
 * orderPrice. Every payment outcome ends in either paymentSucceed, which logs and may show a
 * prize-activity form before the success screen, or paymentFail, which shows a retry screen.
 */
package com.priritro.payment.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;
import com.priritro.payment.R;
import com.priritro.payment.manager.payment.PaymengManager;
import com.priritro.payment.manager.sharePre.SharedPreferencesUtils;
import com.priritro.payment.pojo.DoMyTokenVo;
import com.priritro.payment.pojo.OttAd;
import com.priritro.payment.pojo.SetPriceApk;
import com.priritro.payment.pojo.SetPriceRes;
import com.priritro.payment.pojo.SetPriceResVo;
import com.priritro.payment.utils.DialogUtil;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;
import com.xmxgame.pay.PayInfo;
import com.xmxgame.pay.TVPayment;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is silenced because handler is an anonymous Handler subclass owned by the
 * activity. It is created on the main thread, so every handleMessage branch runs there and may
 * update views directly.
 */
@SuppressLint("HandlerLeak")
public class PaymentActivity extends BaseActivity implements View.OnTouchListener {

    private TextView tvMerchant;
    private TextView tvXuanzeHint;
    private ImageView ivXuanze;
    private ImageView ivDinggou;

    private TextView tvPrice;
    private TextView tvUnit;
    private TextView tvPaymentHint;
    private WebView wvZhifubao;
    private ImageView ivWeiXin;
    private ImageView ivCurrentImage;
    private ImageView ivNextImage;

    private ImageView ivOneQrImage;
    private ImageView ivHintImage;

    private LinearLayout llPackage;
    private ViewStub stubFail;
    private ViewStub stubSuccessd;
    private ViewStub stubErWeiMa;
    private ViewStub stubQuDao;
    private ImageView ivPaySucceedRegister;
    private ImageView ivPaySucceedLogin;
    private ImageView ivPayOverPayment;
    private ImageView ivPaySucceedHint;
    private LinearLayout llpaymentBg;

    private ViewStub stubActivity;
    private EditText etPhone;
    private ImageView ivConfirm;
    private ImageView ivCancel;
    private LinearLayout llPaymentLayout;
    private TextView tvBindHint1;
    private TextView tvBindHint2;

    private View bottomView;

    /**
     * This indexes setpriceApkList.getResult(). The last index stands for the whole final group,
     * and which package of that group is shown is decided by listPosition.
     */
    private int currentPosition = 0;//0 1 2 3 当前产品图片的位置
    /**
     * Indexes past the last group index count into the final group's lists. For example, with
     * three groups, number 4 selects lists index 4 - 2 = 2.
     */
    private int number = 0;//选择的产品序号
    private String apkType = "";
    private String channelType = "";
    private String JSESSIONID = "";

    private TextView tvXuanze;
    private float mPosX;
    private float mCurPosX;
    /**
     * Holds the parsed product response and stays null until findProduct succeeds. The key
     * handlers check for null before they index into it.
     */
    private SetPriceResVo setpriceApkList;
    /**
     * These order fields are filled by the most recent insertOrderBack and are what every payment
     * channel sends. Each navigation step inserts a new order, so they always describe the package
     * last shown, not an earlier one.
     */
    private String orderId;
    private String orderCode;
    private String orderPrice;
    private String productName;
    private String orderFrom;
    private String huanwangAppPayKey;
    private String huanwangNotifyUrl;
    private String xiaoMiAPPId;
    /**
     * Only the "3jidi" route schedules tasks on this timer. Pause, destroy, back and a confirmed
     * payment all cancel it and set it to null, so the next polling run builds a fresh Timer.
     */
    private Timer timer;//定时查询订单定时器
    /**
     * Sent with every insertOrder. Once an order is made for any product other than set_apk_1_1 it
     * is forced to "0", and it stays "0" for the rest of this activity.
     */
    private String privilege = "0";//是否享受优惠 0 不享受
    private String packageName;//应用包名
    private String entityId;
    private String shaFaNotifyUrl;
    private String yunOSNotifyUrl;
    private String username;
    /**
     * Parsed from a string extra. For a channelType containing XiaoMi it decides two things:
     * whether navigation is locked (above 31) and whether findProduct inserts the first order (365
     * or less).
     */
    private Integer days = 0;
    /**
     * Position inside the final group's lists. It matters only while currentPosition is the last
     * group index, and it goes back to 0 whenever that group is entered from a neighbour.
     */
    private int listPosition = 0;//最后一组产品列表中的位置
    private HashMap<String, Object> mOrder;
    private DoMyTokenVo doMyTokenVo;
    /**
     * These request codes let onActivityResult tell the doMy cash-pay intent apart from the
     * DangBei pay activity.
     */
    private static final Integer doMyPayRequestCode = 1001;
    private static final Integer dangBeiPayRequestCode = 1000;
    private OttAd ottAd;//活动
    /**
     * Returned with each inserted order and sent back through editLogs with status "1" once a
     * payment succeeds.
     */
    private String logsID;//流水号ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every extra is read before initFindById, because the view setup branches on channelType.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        this.apkType = getIntent().getStringExtra("apkType");
        this.channelType = getIntent().getStringExtra("channelType");
        this.JSESSIONID = getIntent().getStringExtra("JSESSIONID");
        this.number = getIntent().getIntExtra("number", 0);
        this.packageName = getIntent().getStringExtra("packageName");
        this.days = Integer.valueOf(getIntent().getStringExtra("days"));
        this.orderFrom = getIntent().getStringExtra("orderFrom");
        this.entityId = getIntent().getStringExtra("entityId");
        this.privilege = getIntent().getStringExtra("privilege");
        // If the privilege extra is absent or empty, the discount flag falls back to "0".
        if (TextUtils.isEmpty(privilege)) privilege = "0";

        // Views must be bound before the XiaoMi check below hides ivNextImage and before the
        // product thread posts its result for findProduct.
        initFindById();
        // For a XiaoMi channel with 32 to 365 days, the screen is pinned to package 1 and the
        // preview is hidden; for example, days 90 gives number 1. Above 365 days number is left
        // unchanged, but onKeyDown still ignores navigation.
        if (channelType.contains("XiaoMi") && days > 31) {
            if (31 < days && days <= 365) {
                number = 1;
                ivNextImage.setVisibility(View.GONE);
            }
        }
        // Starts the product query off the main thread. Its reply comes back as handler message 1.
        new Thread(runnable).start();

        // A click on the large package image pays for the order currently held in the order
        // fields.
        ivCurrentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMent();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a XiaoMi channel has more than 31 days, the package cannot be changed from the
        // remote. Only the default key handling runs.
        if (channelType.contains("XiaoMi") && days > 31)
            return super.onKeyDown(keyCode, event);
        // Left and right move between groups, and up and down move within the final group. super
        // is still called afterwards, so Back and other keys keep working.
        left_right_down(keyCode);
        top_bottom_down(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves currentPosition one group to the right or left, wrapping at both ends. It then shows
     * the following group as the small preview and makes the new current group the large image,
     * which also inserts a new order.
     */
    private void left_right_down(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && setpriceApkList != null && setpriceApkList.getResult().size() > 0) {
            //向右
            int length = setpriceApkList.getResult().size();
            // This is a right step with wraparound. For example, with 3 groups, position 2 becomes
            // 3 % 3 = 0.
            currentPosition++;
            currentPosition = currentPosition % length;

            // The preview is always the group after the current one, wrapping to 0. For example,
            // current 2 of 3 shows preview 0.
            if (currentPosition + 1 >= length) {
                upNextUi(0);
            } else {
                upNextUi(currentPosition + 1);
            }
            upCurrentUi(currentPosition);
        }
        // The left branch has no size check of its own, unlike the right branch.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && setpriceApkList != null) {
            //向左
            int length = setpriceApkList.getResult().size();
            // Adding length before the modulo keeps the result non-negative. For example, with 3
            // groups, position 0 becomes (0 - 1 + 3) % 3 = 2.
            currentPosition--;
            currentPosition += length;
            currentPosition = currentPosition % length;
            if (currentPosition + 1 >= length) {
                upNextUi(0);
            } else {
                upNextUi(currentPosition + 1);
            }
            upCurrentUi(currentPosition);
        }
    }

    /**
     * Up and down cycle through the final group's lists, but only while the last group is current.
     * In every other position these keys do nothing here.
     */
    private void top_bottom_down(int keyCode) {

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && setpriceApkList != null && setpriceApkList.getResult().get(setpriceApkList.getResult().size() - 1).getLists() != null) {
            // Outside the last group, listPosition is left untouched.
            if (currentPosition >= setpriceApkList.getResult().size() - 1) {
                listPosition--;
                int length = setpriceApkList.getResult().size();

                // numLength is the size of the final group's lists. Adding it before the modulo
                // wraps an up step from 0 to the end; for example, with 4 packages, 0 becomes (0 -
                // 1 + 4) % 4 = 3.
                int numLength = setpriceApkList.getResult().get(setpriceApkList.getResult().size() - 1).getLists().size();
                listPosition += numLength;
                listPosition %= numLength;

                // After the modulo, listPosition is already below numLength, so rightGrede ends up
                // equal to listPosition.
                int rightGrede;
                if (listPosition >= numLength) {
                    rightGrede = 0;
                } else {
                    rightGrede = listPosition;
                }

                // Caching is disabled on both disk and memory, so the picture is always fetched
                // again from its URL.
                Glide.with(this)
                        .load(setpriceApkList.getResult().get(length - 1).getLists().get(rightGrede).getSetprice_apk_big_prcture())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(ivCurrentImage);
                setTextDate(setpriceApkList.getResult().get(length - 1).getLists().get(rightGrede));
                // Every up or down press creates a new order, so the order fields match the
                // package now on screen.
                insertOrder(setpriceApkList.getResult().get(length - 1).getLists().get(rightGrede).getId());
            }

        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && setpriceApkList != null && setpriceApkList.getResult().get(setpriceApkList.getResult().size() - 1).getLists() != null) {

            if (currentPosition >= setpriceApkList.getResult().size() - 1) {
                // A down step wraps forward. For example, with 4 packages, 3 becomes 4 % 4 = 0.
                listPosition++;
                int length = setpriceApkList.getResult().size();
                int numLength = setpriceApkList.getResult().get(setpriceApkList.getResult().size() - 1).getLists().size();
                listPosition = listPosition % numLength;

                int rightGrede;
                if (listPosition >= numLength) {
                    rightGrede = 0;
                } else {
                    rightGrede = listPosition;
                }

                Glide.with(this)
                        .load(setpriceApkList.getResult().get(length - 1).getLists().get(rightGrede).getSetprice_apk_big_prcture())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(ivCurrentImage);
                setTextDate(setpriceApkList.getResult().get(length - 1).getLists().get(rightGrede));
                insertOrder(setpriceApkList.getResult().get(length - 1).getLists().get(rightGrede).getId());
            }
        }
    }

    /**
     * Draws the large image, price and order for group position. The last group starts at its
     * first package and resets listPosition, so up and down then count from 0.
     */
    private void upCurrentUi(int position) {
        // This branch covers the final group with sub-packages. It needs at least one group and a
        // non-null lists on the last one.
        if (setpriceApkList.getResult().size() > 0 && setpriceApkList.getResult().get(setpriceApkList.getResult().size() - 1).getLists() != null && position >= setpriceApkList.getResult().size() - 1) {
            Glide.with(this)
                    .load(setpriceApkList.getResult().get(setpriceApkList.getResult().size() - 1).getLists().get(0).getSetprice_apk_big_prcture())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ivCurrentImage);

            // The final group's picture layout puts the QR and hint images further right, at the
            // w_365/w_84 and w_420/w_440 margins. The else branch uses w_150/w_86 and w_210/w_450
            // for single-package groups.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ivOneQrImage.getLayoutParams());
            params.setMargins((int) getResources().getDimension(R.dimen.w_365), (int) getResources().getDimension(R.dimen.w_84), 0, 0);//4个参数按顺序分别是左上右下
            ivOneQrImage.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ivHintImage.getLayoutParams());
            params1.setMargins((int) getResources().getDimension(R.dimen.w_420), (int) getResources().getDimension(R.dimen.w_440), 0, 0);//4个参数按顺序分别是左上右下
            ivHintImage.setLayoutParams(params1);

            setTextDate(setpriceApkList.getResult().get(setpriceApkList.getResult().size() - 1).getLists().get(0));
            // A new order is inserted for the first sub-package, matching the price that
            // setTextDate has just shown.
            insertOrder(setpriceApkList.getResult().get(setpriceApkList.getResult().size() - 1).getLists().get(0).getId());
            listPosition = 0;
        } else {
            Glide.with(this)
                    .load(setpriceApkList.getResult().get(position).getApk().getSetprice_apk_big_prcture())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ivCurrentImage);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ivOneQrImage.getLayoutParams());
            params.setMargins((int) getResources().getDimension(R.dimen.w_150), (int) getResources().getDimension(R.dimen.w_86), 0, 0);//4个参数按顺序分别是左上右下
            ivOneQrImage.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ivHintImage.getLayoutParams());
            params1.setMargins((int) getResources().getDimension(R.dimen.w_210), (int) getResources().getDimension(R.dimen.w_450), 0, 0);//4个参数按顺序分别是左上右下
            ivHintImage.setLayoutParams(params1);
            // Ordinary groups carry one package in getApk(), which sets the price text, the
            // product name and the new order.
            setTextDate(setpriceApkList.getResult().get(position).getApk());
            insertOrder(setpriceApkList.getResult().get(position).getApk().getId());
        }

    }

    /**
     * Loads the small preview image for group position. When the preview is the final group, its
     * first sub-package's small picture is used.
     */
    private void upNextUi(int position) {
        if (setpriceApkList.getResult().size() > 0 && setpriceApkList.getResult().get(setpriceApkList.getResult().size() - 1).getLists() != null && position >= setpriceApkList.getResult().size() - 1) {
            Glide.with(this)
                    .load(setpriceApkList.getResult().get(setpriceApkList.getResult().size() - 1).getLists().get(0).getSetprice_apk_small_prcture())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ivNextImage);
            // This resets listPosition as well. The reset matters because the handlers call this
            // before upCurrentUi.
            listPosition = 0;
        } else {
            Glide.with(this)
                    .load(setpriceApkList.getResult().get(position).getApk().getSetprice_apk_small_prcture())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ivNextImage);
        }
    }

    /**
     * Runs on a worker thread. Its only job is to fetch the product list and hand the raw response
     * string to handler as message 1.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String productResult = PaymengManager.findProduct(apkType, channelType);
            handler.sendMessage(handler.obtainMessage(1, productResult));
        }
    };

    /**
     * Receives every background reply on the main thread. For codes 10 and 11, arg1 carries the
     * back code that is later passed to setResult.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //查询产品列表
                    findProduct((String) msg.obj);
                    break;

                case 2:
                    //插入订单
                    insertOrderBack((String) msg.obj);
                    break;
                case 3:
                    //创建doMy支付单
                    createDoMyPayBack((String) msg.obj);
                    break;
                case 4:
                    //创建微信订单
                    wxPayBack((String) msg.obj);
                    break;
                case 5:
                    //YunOS支付查询
                    yunOsPayOrderQueryBack((String) msg.obj);
                    break;
                case 10:
                    //查询活动
                    getActResult((String) msg.obj, msg.arg1);
                    break;
                case 11:
                    //保存活动
                    saveMessageResult(msg.arg1);
                    break;
                case 10000:
                    //支付成功查询
                    checkOrderStateBack((String) msg.obj);
                    break;
            }
        }
    };

    /*
     * 查询活动列表
     * */
    private void getActResult(String actResult, Integer back) {
        // Decides which screen follows a successful 365-day purchase. An empty reply or any code
        // other than "0000" goes straight to the success screen. A JSON error is only logged, and
        // the screen stays as it is.
        if (!TextUtils.isEmpty(actResult)) {
            try {
                JSONObject jsonObject = new JSONObject(actResult);
                Log.i("TAG", "活动:" + actResult);
                String code = jsonObject.getString("result");
                if ("0000".equals(code)) {//0000:有活动
                    String activity = jsonObject.optString("activity");
                    // The activity object is kept in ottAd, because savePhone later needs its id.
                    ottAd = (OttAd) FinalJson.changeToObject(activity, OttAd.class);
                    paymentActivity(back);
                } else {
                    initPayment(back);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            initPayment(back);
        }
    }

    /*
    * 保存活动
    * */
    private void saveMessageResult(Integer back) {
        // The "bind" preference decides the exit path. If it is set, the screen closes with back
        // as the result. Otherwise the user is sent to UserRegisterActivity2, using the session
        // from preferencesManager rather than the JSESSIONID extra.
        boolean isBind = (boolean) SharedPreferencesUtils.getParam(PaymentActivity.this, "bind", false);
        if (isBind) {
            setResult(back);
            onBackPressed();
        } else {
            Intent registerIntent = new Intent(PaymentActivity.this, UserRegisterActivity2.class);
            registerIntent.putExtra("apkType", apkType);
            registerIntent.putExtra("channelType", channelType);
            registerIntent.putExtra("JSESSIONID", preferencesManager.getAuthority());
            startActivity(registerIntent);
            finish();
        }
    }

    /*
    * 查询列表
    * */
    private void findProduct(String productResult) {
        // Parses the products and sets up the first screen. With g groups, a number of at least g
        // - 1 picks lists index number - (g - 1) from the final group; any smaller number picks
        // that group's apk.
        if (!TextUtils.isEmpty(productResult) || TextUtils.equals("null", productResult)) {
            try {
                setpriceApkList = (SetPriceResVo) FinalJson.changeToObject(productResult, SetPriceResVo.class);
                SetPriceApk apkPrice;
                // Worked example with 3 groups and number 4: the package is lists index 2,
                // currentPosition becomes min(4, 2) = 2, and listPosition becomes 4 - 2 = 2.
                if (number >= setpriceApkList.getResult().size() - 1) {
                    apkPrice = setpriceApkList.getResult().get(setpriceApkList.getResult().size() - 1).getLists().get(number - (setpriceApkList.getResult().size() - 1));

                    // When the chosen package is in the final group, the QR and hint images move
                    // to the same margins that upCurrentUi uses for that group.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ivOneQrImage.getLayoutParams());
                    params.setMargins((int) getResources().getDimension(R.dimen.w_365), (int) getResources().getDimension(R.dimen.w_84), 0, 0);//4个参数按顺序分别是左上右下
                    ivOneQrImage.setLayoutParams(params);

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ivHintImage.getLayoutParams());
                    params1.setMargins((int) getResources().getDimension(R.dimen.w_420), (int) getResources().getDimension(R.dimen.w_440), 0, 0);//4个参数按顺序分别是左上右下
                    ivHintImage.setLayoutParams(params1);

                } else {
                    apkPrice = setpriceApkList.getResult().get(number).getApk();
                }
                currentPosition = Math.min(number, setpriceApkList.getResult().size() - 1);
                // listPosition is clamped to 0 for packages outside the final group. For example,
                // number 0 with 3 groups gives 0 - 2 = -2, which becomes 0.
                listPosition = ((number - (setpriceApkList.getResult().size() - 1)) > 0 ? (number - (setpriceApkList.getResult().size() - 1)) : 0);

                // The page background comes from the chosen package's setprice entity picture.
                initImage(llpaymentBg, apkPrice.getSetprice().getEntity_picture());

                setTextDate(apkPrice);
                Glide.with(this)
                        .load(apkPrice.getSetprice_apk_big_prcture())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(ivCurrentImage);

                if (setpriceApkList.getResult().size() > 1) {
                    // The preview shows group 1 when starting on group 0 and group 0 otherwise. It
                    // is skipped when that group has no apk, as the final group does.
                    Integer nextIndex = 0;
                    if (number == 0) nextIndex = 1;

                    if (setpriceApkList.getResult().get(nextIndex).getApk() != null) {
                        Glide.with(this).load(setpriceApkList.getResult().get(nextIndex).getApk().getSetprice_apk_small_prcture()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ivNextImage);
                    }
                }

                // XiaoMi channels with more than 365 days get no initial order.
                if (!channelType.contains("XiaoMi") || days <= 365) {
                    insertOrder(apkPrice.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Besides the price text, this stores productName, which every payment route sends as the item
     * name.
     */
    private void setTextDate(SetPriceApk setpriceApk) {
        tvPrice.setText(setpriceApk.getCoin());//金额
        productName = setpriceApk.getSetprice_apk_name();
    }

    /*
  * 生成订单
  * @param productid 产品ID
  * */
    private void insertOrder(final String productid) {
        // Only set_apk_1_1 keeps the discount flag. Any other product clears it for this order and
        // for all orders made afterwards.
        if (!"set_apk_1_1".equals(productid)) {
            privilege = "0";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The session, channel and entity extras go with every order. The reply arrives as
                // handler message 2.
                String insOrderResult = PaymengManager.insertorder(productid, apkType, channelType, orderFrom, privilege, entityId, JSESSIONID);
                handler.sendMessage(handler.obtainMessage(2, insOrderResult));
            }
        }).start();
    }

    /*
     * 获取生成订单
     * */
    private void insertOrderBack(String insOrderResult) {
        // Stores the new order and prepares the channel's payment route. An "unlogined" key shows
        // an error dialog, and any code other than "0000" leaves the previous order fields in
        // place.
        if (!TextUtils.isEmpty(insOrderResult) || TextUtils.equals("null", insOrderResult)) {
            try {
                JSONObject jsonObject = new JSONObject(insOrderResult);

                if (jsonObject.has("unlogined")) {
                    DialogUtil.showProgressDialog(getApplication(), "订单异常!", true);
                } else {
                    String code = jsonObject.getString("code");//0000:生成订单成功
                    if (TextUtils.equals("0000", code)) {
                        orderId = jsonObject.getString("orderId");
                        orderPrice = jsonObject.getString("orderPrice");
                        orderCode = jsonObject.getString("orderCode");
                        logsID = jsonObject.getString("logsID");

                        // Each channel needs different extras from the order reply. A key missing
                        // for the active channel throws JSONException, which is only logged.
                        if (TextUtils.equals("ShaFa", channelType)) {
                            shaFaNotifyUrl = jsonObject.getString("shafa_notify_url");
                        } else if (TextUtils.equals("YunOS", channelType)) {
                            String notify_url = jsonObject.getString("yunos_notify_url");
                            // The YunOS notify URL gets apkType appended after a slash. For
                            // example, notify "u" and apkType "t" give "u/t".
                            yunOSNotifyUrl = notify_url + "/" + apkType;
                            String appKey = jsonObject.getString("appKey");
                            String appSecret = jsonObject.getString("appSecret");
                            // The YunOS SDK is initialised per order, using the key and secret the
                            // server returned.
                            inItYunOSTvSDK(appKey, appSecret);
                        } else if (TextUtils.equals("doMyBox", channelType)) {
                            // doMyBox needs a token before it can pay. It is fetched right away,
                            // so that doMyPay can use it when the user clicks.
                            createDoMyPay(orderId, packageName);
                        } else if (channelType.contains("3jidi")) {
                            // The "3jidi" route needs no click: it shows the wx and ali QR codes
                            // and polls the order state. Every new order adds another polling task
                            // to the same timer.
                            wxPay(orderId);
                            aliPay(orderId);
                            //定时查询订单
                            checkOrderStatenTimer(orderId);
                        } else if (channelType.contains("XiaoMi")) {
                            xiaoMiAPPId = jsonObject.getString("appId");
                        } else if (TextUtils.equals("HuanWang", channelType)) {
                            huanwangAppPayKey = jsonObject.getString("appPayKey");
                            huanwangNotifyUrl = jsonObject.getString("huanwang_notify_url");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 支付成功回调
     */
    private void paymentSucceed(final Integer back) {
        // Marks the payment log as status "1" on a worker thread, and does not wait for the reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymengManager.editLogs(logsID, channelType, apkType, "1", JSESSIONID);
            }
        }).start();
        // Only a current group whose apk has deadline "365" triggers the activity lookup. The
        // final group has no apk, so it goes straight to the success screen.
        if (setpriceApkList.getResult().get(currentPosition).getApk() != null && "365".equals(setpriceApkList.getResult().get(currentPosition).getApk().getDeadline())) {
            //365天查询活动
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = PaymengManager.findActivity(channelType, apkType);
                    // back travels in arg1, so that the activity screen can return it as the
                    // result code later.
                    handler.obtainMessage(10, back, 0, result).sendToTarget();
                }
            }).start();
        } else {
            initPayment(back);
        }
    }

    //保存活动
    private void savePhone(final Integer back) {
        // Sends the entered phone for the current ottAd and also saves it under "phoneNumber". The
        // reply itself is not read; message 11 only triggers saveMessageResult.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = PaymengManager.insertActList(ottAd.getId(), etPhone.getText().toString(), JSESSIONID);
                SharedPreferencesUtils.setParam(PaymentActivity.this, "phoneNumber", etPhone.getText().toString());
                handler.obtainMessage(11, back, 0, result).sendToTarget();
            }
        }).start();
    }

    /**
     * 初始化Id
     */
    private void initFindById() {
        // Binds the base views and inflates one payment stub. "3jidi" channels get the QR layout,
        // and all others get the channel layout.
        llpaymentBg = (LinearLayout) findViewById(R.id.ll_payment_activity_bg);
        ivXuanze = (ImageView) findViewById(R.id.iv_payment_activity_xuanze_one);
        ivDinggou = (ImageView) findViewById(R.id.iv_payment_activity_dinggou_two);

        tvMerchant = (TextView) findViewById(R.id.tv_payment_activity_chanpinshang);
        tvXuanzeHint = (TextView) findViewById(R.id.tv_payment_activity_xuanze);
        llPackage = (LinearLayout) findViewById(R.id.ll_payment_activity_xuanze_package);
        tvXuanze = (TextView) findViewById(R.id.tv_payment_activity_xuanze);
        bottomView = findViewById(R.id.bottom_view);

        // The package area listens for swipes, which onTouch turns into group moves.
        llPackage.setOnTouchListener(this);

        tvXuanzeHint.setText(getResources().getString(R.string.payment_activity_xuanze));
        ivXuanze.setImageResource(R.drawable.xuanze_selected);

        // getDimension returns pixels, and multiplying by 160 / densityDpi converts that to dp,
        // which setTextSize reads as sp. For example, 36 px at 240 dpi gives 24.
        tvMerchant.setTextSize(getResources().getDimension(R.dimen.w_24) * 160 / densityDpi);
        tvXuanzeHint.setTextSize(getResources().getDimension(R.dimen.w_24) * 160 / densityDpi);

        tvMerchant.setText(getResources().getString(R.string.payment_activity_chanpin_shang));

        ivDinggou.setImageResource(R.drawable.dinggou_default);

        tvXuanzeHint.setVisibility(View.VISIBLE);

        if (channelType.contains("3jidi")) {
            stubErWeiMa = (ViewStub) findViewById(R.id.vsViewstubErWeiMa);
            stubErWeiMa.inflate();
            wvZhifubao = (WebView) findViewById(R.id.iv_payment_activity_payment_zhifubao);
            ivWeiXin = (ImageView) findViewById(R.id.iv_payment_activity_payment_weixin);
            llPaymentLayout = (LinearLayout) findViewById(R.id.ll_payment_erweima_pay_llayout);
            // The QR layout stays invisible until the ali page finishes loading in onPageFinished.
            llPaymentLayout.setVisibility(View.INVISIBLE);
        } else {
            stubQuDao = (ViewStub) findViewById(R.id.vsViewstubQuDao);
            stubQuDao.inflate();
        }
        // These views are looked up only after the stub has been inflated, so views from the
        // inflated layout are found.
        ivHintImage = (ImageView) findViewById(R.id.iv_payment_erweima_hint);
        ivOneQrImage = (ImageView) findViewById(R.id.iv_payment_activity_payment_oneQR_IV);
        ivCurrentImage = (ImageView) findViewById(R.id.riv_payment_activity_current_image);
        ivNextImage = (ImageView) findViewById(R.id.riv_payment_activity_next_image);
        tvUnit = (TextView) findViewById(R.id.tv_payment_activity_unit);
        tvPrice = (TextView) findViewById(R.id.tv_payment_activity_price);
        tvPaymentHint = (TextView) findViewById(R.id.tv_payment_activity_hint);

        tvUnit.setTextSize(getResources().getDimension(R.dimen.w_20) * 160 / densityDpi);
        tvPrice.setTextSize(getResources().getDimension(R.dimen.w_34) * 160 / densityDpi);
        tvPaymentHint.setTextSize(getResources().getDimension(R.dimen.w_18) * 160 / densityDpi);
    }

    /**
     * 支付成功参与活动
     */
    private void paymentActivity(final Integer back) {
        // Hides every stub that might be showing before the activity form appears. Null stubs were
        // never inflated.
        if (stubFail != null) {
            stubFail.setVisibility(View.GONE);
        }
        if (stubSuccessd != null) {
            stubSuccessd.setVisibility(View.GONE);
        }
        if (stubErWeiMa != null) {
            stubErWeiMa.setVisibility(View.GONE);
        }
        if (stubQuDao != null) {
            stubQuDao.setVisibility(View.GONE);
        }

        tvXuanzeHint.setVisibility(View.GONE);
        tvXuanze.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        ivXuanze.setImageResource(R.drawable.xuanze_default);
        ivDinggou.setImageResource(R.drawable.dinggou_selected);
        stubActivity = (ViewStub) findViewById(R.id.vsViewstubActivity);
        // ViewStub.inflate can succeed only once per stub, so this path expects to run a single
        // time per activity.
        stubActivity.inflate();
        ImageView ivActBg = (ImageView) findViewById(R.id.iv_pay_activity_bg);
        etPhone = (EditText) findViewById(R.id.et_pay_activity_phone);
        ivConfirm = (ImageView) findViewById(R.id.iv_pay_activity_true);
        ivCancel = (ImageView) findViewById(R.id.iv_pay_activity_false);
        String picUrl = ottAd.getBg_picture();
        // If the activity background fails to load, the bundled bg_pay_activity drawable is shown
        // instead.
        try {
            Log.i("TAG", "活动图片：" + picUrl);
            initImage(ivActBg, picUrl);
        } catch (Exception e) {
            ivActBg.setImageResource(R.drawable.bg_pay_activity);
        }
        // NotBackClick swallows Back on these controls, so the user must confirm or cancel the
        // form.
        etPhone.setOnKeyListener(new NotBackClick());
        ivConfirm.setOnKeyListener(new NotBackClick());
        ivCancel.setOnKeyListener(new NotBackClick());
        etPhone.requestFocus();
        ivConfirm.setOnFocusChangeListener(new FocusChangeButton());
        ivCancel.setOnFocusChangeListener(new FocusChangeButton());

        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone must be exactly 11 characters. Its digits are not checked.
                if (TextUtils.isEmpty(etPhone.getText().toString()) || etPhone.getText().toString().length() != 11) {
                    Toast.makeText(PaymentActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The phone is sent only after the user confirms the number in the dialog.
                    DialogUtil.showDialog(PaymentActivity.this, "", "确认领奖号码为 ：" + etPhone.getText().toString() + " ?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            savePhone(back);
                        }
                    });
                }
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining the offer closes the screen with the original back code.
                DialogUtil.showDialog(PaymentActivity.this, "注意", "选择放弃将不再拥有领取书本的机会，确定放弃吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(back);
                        onBackPressed();
                    }
                });
            }
        });
    }

    /**
     * 支付成功界面
     */
    private void initPayment(final Integer back) {
        // Replaces the payment area with the success screen and focuses the register button. Its
        // buttons open the register or login screen and then close this one.
        if (stubFail != null) {
            stubFail.setVisibility(View.GONE);
        }
        if (stubErWeiMa != null) {
            stubErWeiMa.setVisibility(View.GONE);
        }
        if (stubQuDao != null) {
            stubQuDao.setVisibility(View.GONE);
        }

        tvXuanzeHint.setVisibility(View.GONE);
        ivXuanze.setImageResource(R.drawable.xuanze_default);
        ivDinggou.setImageResource(R.drawable.dinggou_selected);
        stubSuccessd = (ViewStub) findViewById(R.id.vsViewstubSuccessd);
        // The success stub is inflated here, so a second call in the same activity would try to
        // inflate it again.
        stubSuccessd.inflate();
        ivPaySucceedRegister = (ImageView) findViewById(R.id.iv_payment_activity_pay_succeed_register);
        ivPaySucceedLogin = (ImageView) findViewById(R.id.iv_payment_activity_pay_succeed_login);
        ivPaySucceedHint = (ImageView) findViewById(R.id.iv_payment_activity_pay_succeed_hint);
        tvBindHint1 = (TextView) findViewById(R.id.tv_payment_activity_pay_succeed_hint1);
        tvBindHint2 = (TextView) findViewById(R.id.tv_payment_activity_pay_succeed_hint2);
        tvBindHint1.setTextSize(dimenUtils.dimenOfFloatAct(densityDpi, R.dimen.w_38));
        tvBindHint2.setTextSize(dimenUtils.dimenOfFloatAct(densityDpi, R.dimen.w_38));

        ivPaySucceedRegister.setImageResource(R.drawable.register);
        ivPaySucceedLogin.setImageResource(R.drawable.login);

        // Both buttons zoom to 1.5x while focused, because FocusChangeButton scales them.
        ivPaySucceedRegister.setOnFocusChangeListener(new FocusChangeButton());
        ivPaySucceedLogin.setOnFocusChangeListener(new FocusChangeButton());

        ivPaySucceedHint.setImageResource(R.drawable.payment_succeed);

        ivPaySucceedRegister.requestFocus();

        ivPaySucceedRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册
                Intent intent = new Intent(PaymentActivity.this, UserRegisterActivity2.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", JSESSIONID);
                startActivity(intent);
                // The result is set and this screen is closed right after the next activity
                // starts.
                setResult(back);
                onBackPressed();
            }
        });
        ivPaySucceedLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录
                Intent intent = new Intent(PaymentActivity.this, UserLoginActivity2.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", JSESSIONID);
                startActivity(intent);
                setResult(back);
                onBackPressed();
            }
        });
    }

    /*
     * 支付失败
     * */
    private void paymentFail(final Integer back) {
        // Shows the failure screen. Its retry button calls payMent again for the same order, and
        // its other button closes the screen.
        if (stubErWeiMa != null) {
            stubErWeiMa.setVisibility(View.GONE);
        }
        if (stubQuDao != null) {
            stubQuDao.setVisibility(View.GONE);
        }
        tvXuanzeHint.setVisibility(View.GONE);
        // On repeat failures the stub is only made visible again. The listeners, and the back code
        // they captured, stay from the first failure.
        if (stubFail != null) {
            stubFail.setVisibility(View.VISIBLE);
        } else {
            stubFail = (ViewStub) findViewById(R.id.vsViewstubFail);
            stubFail.inflate();
            // The exit button of the failure layout is stored in ivPaySucceedRegister, reusing the
            // success screen's field.
            ivPaySucceedRegister = (ImageView) findViewById(R.id.iv_payment_activity_pay_fail_back);
            ivPayOverPayment = (ImageView) findViewById(R.id.iv_payment_activity_pay_over_payment);
            ivPaySucceedHint = (ImageView) findViewById(R.id.iv_payment_activity_pay_fail_hint);

            ivPaySucceedRegister.setImageResource(R.drawable.out_payment);
            ivPayOverPayment.setImageResource(R.drawable.over_payment);
            ivPaySucceedHint.setImageResource(R.drawable.payment_fail);

            ivPayOverPayment.setOnFocusChangeListener(new FocusChangeButton());
            ivPaySucceedRegister.setOnFocusChangeListener(new FocusChangeButton());

            ivPayOverPayment.requestFocus();

            ivPayOverPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payMent();
                }
            });
            ivPaySucceedRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(back);
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Builds a scale animation around the view's centre. fillAfter keeps the final scale after the
     * animation ends, so a focused button stays enlarged.
     */
    public static Animation zoomAnimation(float fromValue, float toValue, int durationMillis) {
        ScaleAnimation anim = new ScaleAnimation(fromValue, toValue, fromValue, toValue, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(durationMillis);
        return anim;
    }

    private class FocusChangeButton implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Grows the view over 100 ms when it gains focus and shrinks it back when it loses
                // focus.
                v.startAnimation(PaymentActivity.zoomAnimation(1.0f, 1.5f, 100));
            } else {
                v.startAnimation(PaymentActivity.zoomAnimation(1.5f, 1.0f, 100));
            }
        }
    }

    private class NotBackClick implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning true for Back marks the key as handled by this view, so the activity does
            // not get it. Every other key keeps its default handling.
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    }

    /**
     * Sends the current order to the route for channelType. Only XiaoMi is matched by substring,
     * and every other route needs an exact match. "3jidi" has no branch, because it pays through
     * QR polling.
     */
    public void payMent() {
        if (TextUtils.equals("DangBei", channelType)) {
            dangBeiPay();
        }
        if (TextUtils.equals("ShaFa", channelType)) {
            shafaPay();
        }
        if (TextUtils.equals("doMyBox", channelType)) {
            doMyPay();
        }
        if (TextUtils.equals("YunOS", channelType)) {
            yunOSPay();
        }
        if (channelType.contains("XiaoMi")) {
            xiaoMiPay();
        }
        if (TextUtils.equals("HuanWang", channelType)) {
            huanWangPay();
        }
    }

    /*
     * 当贝付款
     * */
    public void dangBeiPay() {
        // Starts the DangBei pay activity with the current order fields. Its result comes back to
        // onActivityResult under dangBeiPayRequestCode.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(getApplication(), DangBeiPayActivity.class);
                intent.putExtra("PID", orderId);
                intent.putExtra("Pname", productName);
                intent.putExtra("Pprice", orderPrice);
                intent.putExtra("Pdesc", productName);
                intent.putExtra("order", orderCode);
                intent.putExtra("extra", apkType);
                startActivityForResult(intent, dangBeiPayRequestCode);
            }
        }).start();
    }


    /**
     * 沙发支付
     */
    public void shafaPay() {
        try {
            PayInfo info = new PayInfo();
            JSONObject jsonObject = new JSONObject();
            // The custom data sent with the payment carries orderCode and apkType.
            jsonObject.put("orderCode", orderCode);
            jsonObject.put("apkType", apkType);
            info.setCustomData(jsonObject);
            info.setNotifyUrl(shaFaNotifyUrl);
            info.setName(productName);
            info.setQuantity(1);
            // orderPrice must parse as a decimal number.
            info.setPrice(Double.valueOf(orderPrice));

            // TVPayment is initialised right before each payment is created.
            TVPayment.init(this);
            TVPayment.create(info, new TVPayment.Callback() {
                @Override
                public void onStatusChanged(int status, PayInfo payInfo) {
                    // Status 11 is the only success. Statuses -1, 1, 2 and 12 show the failure
                    // screen with code 1, and any other status is ignored.
                    switch (status) {
                        case -1:
                            //支付失败
                            paymentFail(1);
                            break;
                        case 1:
                            //支付失败
                            paymentFail(1);
                            break;
                        case 2:
                            //支付失败
                            paymentFail(1);
                            break;
                        case 11:
                            paymentSucceed(11);
                            break;
                        case 12:
                            //支付失败
                            paymentFail(1);
                            break;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 查询doMy订单
     * */
    public void createDoMyPay(final String orderid, final String packageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Dots in the package name become underscores. For example, "a.b.c" is sent as
                // "a_b_c". The reply arrives as message 3.
                String doMyPayResult = PaymengManager.doMyPay(orderid, apkType, packageName.replace(".", "_"));
                handler.sendMessage(handler.obtainMessage(3, doMyPayResult));
            }
        }).start();
    }

    /*
     * 查询回调
     * */
    public void createDoMyPayBack(String result) {
        // An empty reply leaves any earlier token in place.
        if (!TextUtils.isEmpty(result)) {
            doMyTokenVo = (DoMyTokenVo) FinalJson.changeToObject(result, DoMyTokenVo.class);
        }
    }

    /*
     * doMy支付
     * */
    public void doMyPay() {
        // Until createDoMyPayBack has stored a token, a click does nothing. The cash-pay intent is
        // built entirely from the token fields.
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
            startActivityForResult(intent, doMyPayRequestCode);
        }
    }

    /*
    *YunOS初始化SDK
    * */
    public void inItYunOSTvSDK(String appKey, String appSecret) {
        // Turns SDK logging off, then initialises with the key and secret from the order reply.
        // Both init callbacks are empty, so neither success nor failure changes the screen.
        AliTvSdk.logSwitch(false);//关闭Log
        AliTvSdk.init(getApplication(), appKey, appSecret, new Listeners.IInitListener() {
            @Override
            public void onInitFinish() {
            }

            @Override
            public void onInitError(String code) {
            }
        }, null);
    }

    /*
     * Yunos支付
     * */
    public void yunOSPay() {
        // The price is sent in cents as a double string. For example, "12.5" becomes 1250.0, which
        // is sent as "1250.0".
        double price = Double.parseDouble(orderPrice);
        price = price * 100;
        AliTvSdk.payFromServer(productName, String.valueOf(price), orderCode, yunOSNotifyUrl, new Listeners.IPayListener() {
            @Override
            public void onSuccess(String paramString, int errorCode) {
                // A success callback is not taken as final. The server is asked for the order
                // state first, and only its answer leads to success.
                yunOsPayOrderQuery(orderCode, apkType);
            }

            @Override
            public void onError(String paramString1, int errorCode, String paramString2) {
                // Errors and cancellation both show the failure screen with code 0.
                paymentFail(0);
            }

            @Override
            public void onCancel(String paramString, int errorCode) {
                paymentFail(0);
            }

            @Override
            public void onError(String paramString1, String paramString2) {
                paymentFail(0);
            }
        });
    }

    /*
     * Yunos支付查询
     * */
    public void yunOsPayOrderQuery(final String ordercode, final String apkType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks the server for the YunOS order state on a worker thread and posts the
                // answer as message 5.
                String yunOsResult = PaymengManager.yunOsPayOrderQuery(ordercode, apkType);
                handler.sendMessage(handler.obtainMessage(5, yunOsResult));
            }
        }).start();
    }

    /*
     * Yunos支付查询回调
     * */
    public void yunOsPayOrderQueryBack(String result) {
        // A result of "success" counts as paid. Any other value, or an empty reply, shows failure.
        // A parse error is only logged.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String resultStr = jsonObject.getString("result");
                if (TextUtils.equals("success", resultStr)) {
                    paymentSucceed(1);
                } else {
                    paymentFail(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            paymentFail(0);
        }
    }

    /**
     * Shows msg as a toast and logs it. DEBUG logs msg at info level and WARN logs msg at error
     * level; any other type logs only "error". A null or empty msg does nothing.
     */
    private void outputMessage(Context context, String msg, int type) {
        if (msg == null || msg.length() <= 0) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        if (type == Log.DEBUG) {
            Log.i("lepay_app_tv", msg);
        } else if (type == Log.WARN) {
            Log.e("lepay_app_tv", msg);
        } else {
            Log.e("lepay_app_tv", "error");
        }
    }

    /*
    * 小米支付
    * */
    public void xiaoMiPay() {
        // Devices without the feature get a toast and the failure screen with code -1.
        ThirdPayProxy proxy = ThirdPayProxy.instance(this);
        if (proxy.isSupportFeature()) {
            proxy.setUsePreview(false);
            // Converts yuan to whole cents. The format has no grouping and drops a zero fraction,
            // so "12.5" becomes 1250.0, then "1250", then 1250. The string must parse as a Long.
            DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
            double amount = Double.parseDouble(orderPrice) * 100;
            String feeStr = decimalFormat.format(amount);
            Long fee = Long.parseLong(feeStr);
            String orderDesc = productName + "：示例公司";
            // The app id from the order reply must parse as a Long. apkType is passed as the last
            // string argument.
            proxy.createOrderAndPay(Long.valueOf(xiaoMiAPPId), orderCode, productName, fee, orderDesc, apkType, new PayCallback() {
                @Override
                public void onSuccess(PayOrder payOrder) {
                    paymentSucceed(1);
                }

                @Override
                public void onError(int code, String message) {
                    // The SDK's error code is used directly as the failure screen's back code.
                    paymentFail(code);
                }
            });
        } else {
            Toast.makeText(this, "电视/系统版本不支持,请升级系统", Toast.LENGTH_SHORT).show();
            paymentFail(-1);
        }
    }

    /*
    * 欢网支付---暂不支持
    * */
    public void huanWangPay() {

    }

    /*
     * 微信
     * */
    public void wxPay(final String orderid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fetches the wx QR data for the order on a worker thread and posts it as message
                // 4.
                String wxpayResult = PaymengManager.wxPay(orderid, apkType);
                handler.sendMessage(handler.obtainMessage(4, wxpayResult));
            }
        }).start();
    }

    /*
     * 微信支付二维码回调
     * */
    public void wxPayBack(String result) {
        // The wx_code_url from the reply is loaded into ivWeiXin. A missing key is only logged.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String wx_code_url = jsonObject.getString("wx_code_url");
                initImage(ivWeiXin, wx_code_url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * 支付宝
    * */
    public void aliPay(String orderid) {
        // The page address is a fixed base followed by orderid and apkType, separated by "/".
        wvZhifubao.loadUrl("http://203.0.113.10:8080/ott/direct/alipay/" + orderid + "/" + apkType);
        WebSettings webSettings = wvZhifubao.getSettings();
        // JavaScript is turned on so that the injected hide function can run on the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // The WebView takes neither focus nor clicks, so remote navigation stays on the package
        // images.
        wvZhifubao.setFocusable(false);
        wvZhifubao.setClickable(false);
        wvZhifubao.setInitialScale(60);
        wvZhifubao.setHorizontalScrollBarEnabled(false);
        wvZhifubao.setVerticalScrollBarEnabled(false);

        wvZhifubao.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("TAG", "支付加载中");
                // On each page navigation, this defines a hide function that recolours the body
                // and hides the first "qrcode-explain" and "qrcode-notice-title" elements, then
                // calls it.
                String hide = "javascript:function hide() {" +
                        "document.body.style.backgroundColor='#DAE5F7';" +
                        "document.getElementsByClassName('qrcode-explain')[0].style.display='none';" +
                        "document.getElementsByClassName('qrcode-notice-title')[0].style.display='none';" +
                        "}";
                view.loadUrl(hide);
                view.loadUrl("javascript:hide();");
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The QR layout appears only once a page has finished loading. Swipes hide it
                // again.
                llPaymentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 定时查询订单接口
     */
    public void checkOrderStatenTimer(final String orderid) {
        if (timer == null) {
            timer = new Timer();
        }
        // Polls the order state right away and then every 2000 ms on the Timer's thread. Each
        // reply is posted as message 10000.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String result = PaymengManager.checkOrderState(orderid, JSESSIONID);
                handler.sendMessage(handler.obtainMessage(10000, result));
            }
        }, 0, 2000);
    }

    /**
     * 定时订单回调结果
     */
    public void checkOrderStateBack(String result) {
        // Only an integer result of 1 counts as paid. Any other reply leaves polling running.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("result") && jsonObject.getInt("result") == 1) {
                    Log.i("TAG", "支付成功");
                    // The timer is cancelled before the success screen opens, so no further ticks
                    // are scheduled for this order.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    paymentSucceed(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 回调到系统界面
     */
    @Override
    public void onBackPressed() {
        // Marks the result as -1000, stops polling, and releases the YunOS SDK when that channel
        // is in use.
        setResult(-1000);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (TextUtils.equals("YunOS", channelType)) {
            AliTvSdk.destroy();
        }
        // Sends a broadcast with the "payment_activity_back" action. Any receiver registered for
        // that action is told this screen is closing.
        Intent intentReceiver = new Intent("payment_activity_back");
        sendBroadcast(intentReceiver);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A DangBei result counts only when resultCode is RESULT_OK. Its "back" extra of 1 means
        // paid, and any other value is passed to the failure screen.
        if (requestCode == dangBeiPayRequestCode && resultCode == RESULT_OK) {
            int back = data.getExtras().getInt("back");  //1 为支付成功
            if (back == 1) {
                paymentSucceed(back);
            } else {
                //支付失败
                paymentFail(back);
            }
        } else if (requestCode == doMyPayRequestCode) {
            // The doMy result is read no matter what the result code is. An empty payCashResult
            // does nothing.
            String json = data.getStringExtra("payCashResult");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("code")) {
                        String code = jsonObject.getString("code");
                        // "N000000" is the only success code. A different code, or no code at all,
                        // shows failure with 0.
                        if (code.equals("N000000")) {
                            paymentSucceed(1);
                        } else {
                            paymentFail(0);
                        }
                    } else {
                        paymentFail(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops when the screen leaves the foreground.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also releases the YunOS SDK on destruction, matching what onBackPressed does.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (TextUtils.equals("YunOS", channelType)) {
            AliTvSdk.destroy();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Treats a horizontal drag of more than 20 px between ACTION_DOWN and the last ACTION_MOVE
        // as a swipe. A right drag moves back one group, and a left drag moves forward one.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPosX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (mCurPosX - mPosX > 0 && (Math.abs(mCurPosX - mPosX) > 20)) {
                    //向右滑动
                    if (llPaymentLayout != null) {
                        // The QR layout is hidden on a swipe, because the order it showed is about
                        // to be replaced.
                        llPaymentLayout.setVisibility(View.INVISIBLE);
                    }
                    // This is a backward step with wraparound. For example, with 3 groups,
                    // position 0 becomes 2.
                    currentPosition--;
                    currentPosition += setpriceApkList.getResult().size();
                    currentPosition = currentPosition % setpriceApkList.getResult().size();
                    if (currentPosition + 1 >= setpriceApkList.getResult().size()) {
                        upNextUi(0);
                    } else {
                        upNextUi(currentPosition + 1);
                    }
                    upCurrentUi(currentPosition);

                } else if (mCurPosX - mPosX < 0 && (Math.abs(mCurPosX - mPosX) > 20)) {
                    //向左滑动
                    if (llPaymentLayout != null) {
                        llPaymentLayout.setVisibility(View.INVISIBLE);
                    }
                    // This is a forward step with wraparound. For example, with 3 groups, position
                    // 2 becomes 0.
                    currentPosition++;
                    currentPosition = currentPosition % setpriceApkList.getResult().size();
                    if (currentPosition + 1 >= setpriceApkList.getResult().size()) {
                        upNextUi(0);
                    } else {
                        upNextUi(currentPosition + 1);
                    }
                    upCurrentUi(currentPosition);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so later events still reach the view's
        // normal handling.
        return false;
    }
}
