/*
 * Builds the user account screen: it fetches the user profile and the price-plan list on
 * background threads and applies each result on the handler's thread. It also keeps one local
 * FinalDb row per device in step with the profile. lazyLoad runs initView, getData and then
 * findPricePic, in that order, because initView creates the task helper, list and adapter that the
 * other two use. Message 202 carries the user JSON and message 1 carries the product JSON, which
 * findProduct turns into image names for the order grid. Grid clicks open a payment screen, and
 * the login, register and logout controls start login activities with request code 0. Focus
 * changes move the MainUpView highlight frame.
 */
package com.priritro.appstore.activity.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priritro.appstore.R;
import com.priritro.appstore.activity.MobileMActivity;
import com.priritro.appstore.adapter.OrderAdapter;
import com.priritro.appstore.manager.sharePer.SharedPreferencesUtils;
import com.priritro.appstore.pojo.User;
import com.priritro.appstore.utils.DateUtils;
import com.priritro.appstore.utils.SystemUtils;
import com.priritro.appstore.utils.TaskUtils;
import com.priritro.appstore.utils.ToolUtils;
import com.priritro.payment.activity.PaymentActivity;
import com.priritro.payment.activity.PaymentOneQRActivity;
import com.priritro.payment.activity.PhonePaymentActivity;
import com.priritro.payment.activity.UserLoginActivity2;
import com.priritro.payment.activity.UserRegisterActivity2;
import com.priritro.payment.manager.payment.PaymengManager;
import com.priritro.payment.pojo.ConfigDb;
import com.priritro.payment.pojo.SetPriceApk;
import com.priritro.payment.pojo.SetPriceRes;
import com.priritro.payment.pojo.SetPriceResVo;
import com.priritro.sdk.manager.SJDsdkManager;
import com.priritro.sdk.utils.Constans;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.GridViewTV;
import com.open.androidtvwidget.view.MainUpView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalJson;

/**
 * One instance serves as the click, grid item, selection and focus listener for every view wired
 * in initView, so the handlers below tell views apart by id or by type.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, View.OnFocusChangeListener{
    private OrderAdapter adapter;
    private String apkType;
    private ImageView ivLogin;
    private ImageView ivRegister;
    private RelativeLayout mRelativeLayoutUserLoginRegister;
    private LinearLayout mLinearLayoutBindPhone;
    private TextView mTextViewPhone;
    private TextView tvUserId;
    private TextView mTextViewVersion;
    private TextView mTextViewDevice;
    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;
    private TextView tvStopDate;
    private TextView tvProductName;
    private GridViewTV gvOrder;
    private SetPriceResVo setPriceResVo;
    private LinearLayout shopDateLlayout;
    private LinearLayout appNameLlayout;
    /**
     * Taken from the "position" argument plus the stored "experience" offset. It is given to
     * OrderAdapter and added to 2184 to form the focus target ids.
     */
    private int position=0;
    /**
     * Starts from the stored "days" preference and is replaced by the day count to pEndTime when a
     * profile arrives. findProduct reads it for its XiaoMi filter, and toOrderPage sends it as a
     * string. The two threads started in lazyLoad have no set order, so findProduct may see either
     * value.
     */
    private Integer days=0;
    /**
     * The adapter holds this same list, so initOrder changes it in place and then notifies, rather
     * than assigning a new list.
     */
    private List<String> arrayList;
    private ImageView mImageViewUnlogin;
    private TextView mTextViewZuncheng;
    private TaskUtils taskUtils;
    private ImageView mImageViewAppQr;
    private TextView mTextViewAppHint;
    private RelativeLayout mQrLayout;
    private FrameLayout mFrameLayout;
    private String uCode;
    private String channelType;
    private MainUpView mMainUpView;
    private EffectNoDrawBridge bridge;
    /**
     * The view that last held the highlight. It is passed to setFocusView so the frame can move
     * from it to the new view.
     */
    private View oldView;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 202 is the user profile JSON sent by getData.
            if(msg.what==202){
                String result=(String) msg.obj;
                // A null or empty response leaves every view and the stored record unchanged.
                if(!TextUtils.isEmpty(result)){
                    User info= (User) FinalJson.changeToObject(result, User.class);
                    uCode = info.getuCode();
                    // The user code is saved to preferences before any view is touched.
                    SharedPreferencesUtils.setParam(mActivity,"uCode",uCode);
                    String uPhoneNum=info.getuPhoneNum();
                    String pName=info.getpName();
                    tvUserId.setText(Html.fromHtml("<u>"+uCode+"</u>"));
                    // The product rows are only ever made visible here. A later profile without
                    // pName does not hide them again.
                    if(!TextUtils.isEmpty(pName)){
                        shopDateLlayout.setVisibility(View.VISIBLE);
                        appNameLlayout.setVisibility(View.VISIBLE);
                    }
                    // With no phone number the login/register block is shown and "bind" is stored
                    // as false. With a number, the bind block is shown and the number is stored.
                    if(TextUtils.isEmpty(uPhoneNum)){
                        mRelativeLayoutUserLoginRegister.setVisibility(View.VISIBLE);
                        mLinearLayoutBindPhone.setVisibility(View.GONE);
                        SharedPreferencesUtils.setParam(mActivity, "bind", false);
                    }else{
                    	gvOrder.requestFocus();
                        gvOrder.setNextFocusRightId(2184+position);
                        mRelativeLayoutUserLoginRegister.setVisibility(View.GONE);
                        mLinearLayoutBindPhone.setVisibility(View.VISIBLE);
                        SharedPreferencesUtils.setParam(mActivity, "phone", uPhoneNum);
                        SharedPreferencesUtils.setParam(mActivity, "bind", true);
                        // Masks the middle digits. "13812345678" becomes "138" + "****" + "5678".
                        // "12345" becomes "123****" because the tail starts at min(7, 5). Numbers
                        // of three characters or fewer are shown unmasked.
                        if(uPhoneNum.length() > 3){
                        	uPhoneNum = uPhoneNum.substring(0,3) + "****" + uPhoneNum.substring(Math.min(7, uPhoneNum.length()));
                        }
                        mTextViewPhone.setText(uPhoneNum);
                    }

                    // Record state: -1 by default, 1 when a phone is bound, 0 when there is an end
                    // time but no phone. State 2 from an existing row is kept further down. play
                    // is true only when an end time is present.
                    ConfigDb db = new ConfigDb();
                    db.setId(1);
                    db.setState(-1);
                    db.setPlay(false);
                    db.updateRefreshTime();
                    db.setuCode(uCode);
                    db.setUniqueStr(ToolUtils.createUniqueID(mActivity));
                    if(!TextUtils.isEmpty(info.getuPhoneNum())){
                        db.setPhone(info.getuPhoneNum());
                        db.setState(1);
                    }
                    String pEndTime=info.getpEndTime();
                    // If the date cannot be parsed, the exception is printed, days keeps its
                    // previous value and neither endTime nor play is set. The row is still saved.
                    try {
                        tvProductName.setText(pName);
                        if(!TextUtils.isEmpty(pEndTime)){
                            // Whole days from now until the end date. findProduct and toOrderPage
                            // both read this value.
                            days= DateUtils.getBetweenDay(new Date(), DateUtils.toDate(pEndTime));
                            db.setEndTime(pEndTime);
                            db.setPlay(true);
                            if(TextUtils.isEmpty(info.getuPhoneNum())) {
                                db.setState(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Uses the external cache directory when storage is mounted and the internal
                    // cache otherwise, so the same database file can end up in either place.
                    String path="";
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        path = mActivity.getExternalCacheDir().getPath();
                    }else{
                        path = mActivity.getCacheDir().getPath();
                    }
                    FinalDb finalDb=FinalDb.create(mActivity,path,"xxtbkt.db",true);
                    // Looks up any existing row for this device by its unique id. A first visit
                    // saves a new row and later visits update it.
                    List<ConfigDb> lists= finalDb.findAllByWhere(ConfigDb.class, " uniqueStr = '"+db.getUniqueStr()+"'");
                    if(lists==null||lists.size()==0){
                        finalDb.save(db);
                    }else{
                        // State 2 is written by the logout dialog, and it stays set through later
                        // profile refreshes.
                        if(lists.get(0).getState()==2){
                            db.setState(2);
                        }
                        finalDb.update(db);
                    }
                    tvStopDate.setText(pEndTime);
                }
            }else if(msg.what==1){
                findProduct((String)msg.obj);
            }
        };
    };
    @Override
    protected int setContentView() {
        channelType = preferencesManager.getChannelType();
        if(channelType.contains("mm_10086_")){
            return R.layout.fragment_user_message_mm10086;
        }
        return R.layout.fragment_user_message;
    }


    @Override
    protected void lazyLoad(View view) {
        initView(view);
        getData();
        findPricePic();
    }

    // 获取用户信息
    private void getData() {
        // Called before the request thread starts. The thread then reads the authority value from
        // preferencesManager.
        taskUtils.authorityThread();
        new Thread(new Runnable() {
            public void run() {
                String channel=(String)SharedPreferencesUtils.getParam(mActivity,"channel_type","");
                String apkType=(String) SharedPreferencesUtils.getParam(mActivity, "apk_type", "");
                String dicname=(String) SharedPreferencesUtils.getParam(mActivity, "dicname", "");
                String result;
                // Without a stored "dicname" the shorter userOne call is made. Otherwise user also
                // sends the dicname, the device unique id and the pad-or-phone flag.
                if(TextUtils.isEmpty(dicname)){
                    result= SJDsdkManager.userOne(apkType,channel,preferencesManager.getAuthority());
                }else{
                    result= SJDsdkManager.user(dicname,apkType, channel,ToolUtils.createUniqueID(mActivity), SystemUtils.isPadOrPhone(mActivity), preferencesManager.getAuthority());
                }
                // The result goes to the handler even when null or empty, and the handler checks
                // for that.
                handler.obtainMessage(202, result).sendToTarget();
            };
        }).start();
    }

    //获取价格图片
    private void findPricePic(){
        new Thread(new Runnable() {
            public void run() {
                String channel=(String)SharedPreferencesUtils.getParam(mActivity,"channel_type","");
                String apkType=(String) SharedPreferencesUtils.getParam(mActivity, "apk_type", "");
                // Runs off the main thread and hands the raw JSON to the handler as message 1.
                String result= PaymengManager.findProduct(apkType,channel);
                handler.sendMessage(handler.obtainMessage(1,result));
            }
        }).start();
    }

    //获取价格图片
    private void findProduct(String result){
        try {
            if(TextUtils.isEmpty(result)){
                return;
            }
            setPriceResVo= (SetPriceResVo) FinalJson.changeToObject(result,SetPriceResVo.class);
            //设置图片，按顺序
            List<String> list = new ArrayList<String>();
            // An entry with a single apk adds at most one image and then skips its lists. Only
            // entries without an apk use their lists.
            for(SetPriceRes ress:setPriceResVo.getResult()){
                if(ress.getApk()!=null){
                    // On XiaoMi channels with more than 31 days left, the plan is skipped when
                    // days > 365. A single apk is also skipped when days <= 365 and its deadline
                    // is under 365: days 100 with deadline "90" is skipped, but "365" is kept.
                    // Every skip also points login/register up-focus at the computed id.
                    if(channelType.contains("XiaoMi")){
                        if(days > 31){
                            if(days <= 365 && 365 > Integer.parseInt(ress.getApk().getDeadline())){
                                ivLogin.setNextFocusUpId(2184+position);
                                ivRegister.setNextFocusUpId(2184+position);
                                continue;
                            }else if(days > 365){
                                ivLogin.setNextFocusUpId(2184+position);
                                ivRegister.setNextFocusUpId(2184+position);
                                continue;
                            }
                        }
                    }
                    String bigPic=ress.getApk().getSetprice_apk_big_prcture();
                    // Adds a suffix before the extension: "img/a.png" gives fix "png" and base
                    // "img/a", so the result is "img/a_setprice.png". A name with no dot takes the
                    // whole name as fix, and the result becomes name + "_setprice." + name.
                    String fix=bigPic.substring(bigPic.lastIndexOf(".")+1,bigPic.length());
                    String f_name=bigPic.replace("."+fix,"");
                    bigPic=f_name+"_setprice."+fix;
                    list.add(bigPic);
                    continue;
                }
                if(ress.getLists()!=null){
                    for(SetPriceApk apk:ress.getLists()){
                        if(channelType.contains("XiaoMi")){
                            if(days > 31){
                                // Inside lists the deadline test is reversed from the single-apk
                                // case: days 100 with deadline "365" is skipped, while deadline
                                // "90" is kept.
                                if(days <= 365 && 365 <= Integer.parseInt(apk.getDeadline())){
                                    ivLogin.setNextFocusUpId(2184+position);
                                    ivRegister.setNextFocusUpId(2184+position);
                                    continue;
                                }else if(days > 365){
                                    ivLogin.setNextFocusUpId(2184+position);
                                    ivRegister.setNextFocusUpId(2184+position);
                                    continue;
                                }
                            }
                        }
                        String bigPic=apk.getSetprice_apk_big_prcture();
                        String fix=bigPic.substring(bigPic.lastIndexOf(".")+1,bigPic.length());
                        String f_name=bigPic.replace("."+fix,"");
                        bigPic=f_name+"_setprice."+fix;
                        list.add(bigPic);
                    }
                }
            }
            initOrder(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initOrder(List<String> list) {
        // An empty list leaves the grid as it was. Otherwise its contents are replaced and the
        // first child gets focus, once the grid has laid out a child.
        if(list.size()>0){
            arrayList.clear();
            arrayList.addAll(list);
            adapter.notifyDataSetChanged();
            if(gvOrder.getChildAt(0)!=null){
                gvOrder.getChildAt(0).requestFocus();
            }
        }
    }

    private int playType;
    /**
     * Finds the views, applies layout tweaks for each apkType, sets up the highlight frame, builds
     * the adapter with position, wires the listeners and restores the video line choice. It must
     * finish before getData and findProduct run.
     */
    private void initView(View v) {
        tvUserId = (TextView) v.findViewById(R.id.tv_user_message_Id_number);
        shopDateLlayout = (LinearLayout) v.findViewById(R.id.user_message_shop_date_llayout_id);
        appNameLlayout = (LinearLayout) v.findViewById(R.id.user_message_app_name_llayout_id);
        tvStopDate = (TextView) v.findViewById(R.id.tv_user_message_stop_date);
        tvProductName = (TextView) v.findViewById(R.id.tv_user_message_product);
        gvOrder = (GridViewTV) v.findViewById(R.id.gvCourseDatails);
        ivLogin = (ImageView) v.findViewById(R.id.iv_fragment_user_message_login);
        ivRegister = (ImageView) v.findViewById(R.id.iv_fragment_user_message_register);
        mRelativeLayoutUserLoginRegister = (RelativeLayout) v.findViewById(R.id.rl_fragment_user_message_user_login_register);
        mLinearLayoutBindPhone = (LinearLayout) v.findViewById(R.id.ll_fragment_user_message_user_bind_phone);
        mTextViewPhone = (TextView) v.findViewById(R.id.tv_fragment_user_message_phone);
        mTextViewVersion = (TextView) v.findViewById(R.id.tv_user_message_version);
        mMainUpView = (MainUpView) v.findViewById(R.id.mainUpView);
        mImageViewUnlogin = (ImageView) v.findViewById(R.id.iv_user_fragment_unlogin_button);
        mTextViewZuncheng = (TextView) v.findViewById(R.id.ll_user_fragment_zuncheng);
        mTextViewDevice = (TextView) v.findViewById(R.id.tv_user_message_device);
        mCheckBox1 = (CheckBox) v.findViewById(R.id.checkBox1);
        mCheckBox2 = (CheckBox) v.findViewById(R.id.checkBox2);
        mQrLayout = (RelativeLayout) v.findViewById(R.id.rl_user_message_qr_layout);
        mFrameLayout = (FrameLayout) v.findViewById(R.id.fl_user_fragment_layout);
        mImageViewAppQr = (ImageView) v.findViewById(R.id.iv_user_message_erweima);
        mTextViewAppHint = (TextView) v.findViewById(R.id.tv_user_message_hint);
        apkType = (String) SharedPreferencesUtils.getParam(mActivity, "apk_type", "");
        channelType = (String) SharedPreferencesUtils.getParam(mActivity, "channel_type", "");
        // The stored day count is used until a profile response replaces it.
        days = (Integer) SharedPreferencesUtils.getParam(mActivity, "days", 0);
        // 尊称展示
        if("zk_yw".equals(apkType)){
            mTextViewZuncheng.setVisibility(View.GONE);
        }
        // 二维码布局重新设置参数
        if("xx_zw".equals(apkType) || "zk_yw".equals(apkType) || "yx_xj".equals(apkType)){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mQrLayout.getLayoutParams());
            layoutParams.leftMargin = (int) mActivity.getResources().getDimension(R.dimen.w_300);
            layoutParams.topMargin = (int) mActivity.getResources().getDimension(R.dimen.h_200);
            mQrLayout.setLayoutParams(layoutParams);
        }
        if("xxtbkt".equals(apkType)){
            mFrameLayout.setPadding(0,(int) mActivity.getResources().getDimension(R.dimen.h_30),0,0);
        }
        // The highlight frame animates moves over 200 ms and is drawn with a padding rect around
        // the focused view.
        mMainUpView.setEffectBridge(new EffectNoDrawBridge());
        bridge = (EffectNoDrawBridge) mMainUpView.getEffectBridge();
        bridge.setTranDurAnimTime(200);
        mMainUpView.setUpRectResource(R.drawable.white_light_10);
        mMainUpView.setDrawUpRectPadding(new Rect(15, 15, 15, 10));
        mMainUpView.bringToFront();
        Bundle bundle = getArguments();
        // Without arguments, position stays 0 and the "experience" offset is not added.
        if(bundle != null){
        	position = bundle.getInt("position");
        	int expId = (int) SharedPreferencesUtils.getParam(mActivity,"experience",0);
        	position += expId;
        }
        arrayList = new ArrayList<String>();
        adapter = new OrderAdapter(mActivity, arrayList,position);
        // Up and right from the grid, and right from register, all go to the view id 2184 +
        // position.
        gvOrder.setNextFocusUpId(2184+position);
        gvOrder.setNextFocusRightId(2184+position);
        ivRegister.setNextFocusRightId(2184+position);
        gvOrder.setOnItemClickListener(this);
        gvOrder.setOnItemSelectedListener(this);
        gvOrder.setOnFocusChangeListener(this);
        gvOrder.setAdapter(adapter);
        ivLogin.setOnClickListener(this);
        ivLogin.setOnFocusChangeListener(this);
        ivRegister.setOnFocusChangeListener(this);
        ivRegister.setOnClickListener(this);
        // Moving left from the logout button returns to the order grid.
        mImageViewUnlogin.setNextFocusLeftId(R.id.gvCourseDatails);
        mImageViewUnlogin.setOnClickListener(this);
        mImageViewUnlogin.setOnFocusChangeListener(this);
        mCheckBox1.setOnClickListener(this);
        mCheckBox2.setOnClickListener(this);
        mCheckBox1.setOnFocusChangeListener(this);
        mCheckBox2.setOnFocusChangeListener(this);
        // 0 checks the first box and 1 checks the second. Any other stored value leaves both boxes
        // unchecked.
        playType = (int) SharedPreferencesUtils.getParam(mActivity, "play_video_line_type",0);
        if(playType == 0) {
            mCheckBox1.setChecked(true);
        } else if(playType == 1){
            mCheckBox2.setChecked(true);
        }
        // 重新获取 apkType 与 channelType
        apkType = (String) SharedPreferencesUtils.getParam(mActivity, "apk_type", "");
        channelType = (String) SharedPreferencesUtils.getParam(mActivity, "channel_type", "");
        // getData calls authorityThread on this helper, so it must exist before lazyLoad reaches
        // getData.
        taskUtils = new TaskUtils(mActivity);
        mTextViewDevice.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        mTextViewPhone.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        mTextViewVersion.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_24));
        // The bind block starts out visible. The profile handler hides it when no phone is bound.
        mLinearLayoutBindPhone.setVisibility(View.VISIBLE);
        mTextViewVersion.setText(SystemUtils.getAppVersionName(mActivity)+"_" + channelType);
        mTextViewDevice.setText("设备信息：  "+SystemUtils.getDeviceBrand() + "_" +SystemUtils.getSystemModel());
    }


    /**
     * 跳转支付页
     */
    public void toOrderPage(final Integer number) {
        new Thread(new Runnable() {
            Intent intent;
            @Override
            public void run() {
                Class<?> cls= PaymentActivity.class;
                if(ToolUtils.isPad(getContext())){
                    cls= PaymentOneQRActivity.class;
                }else if(channelType.startsWith("mm_10086_")){
                    cls= MobileMActivity.class;
                }else if(channelType.startsWith("3jidi_phone_")){
                    cls = PhonePaymentActivity.class;
                }
                intent=new Intent(mActivity,cls);
                String apkType=(String) SharedPreferencesUtils.getParam(mActivity, "apk_type", "");
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType",channelType);//渠道
                intent.putExtra("JSESSIONID", preferencesManager.getAuthority());
                intent.putExtra("number",number);
                intent.putExtra("packageName",(String) SharedPreferencesUtils.getParam(mActivity,"packageName",""));
                // Sent as a string, for example "100" rather than the integer 100.
                intent.putExtra("days",days+"");
                // The stored "fromType" with "userCenterPage" appended, so an empty fromType gives
                // just "userCenterPage".
                intent.putExtra("orderFrom",SharedPreferencesUtils.getParam(mActivity,"fromType", "")+"userCenterPage");
                intent.putExtra("entityId","userCenterPageID");
                intent.putExtra("isOpenPayment",true);
                mActivity.startActivityForResult(intent,Constans.PAY_REQUEST_PAY_CASH_CODE);
            }
        }).start();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus&&view instanceof ImageView){
            mMainUpView.setFocusView(view, oldView, 1.0f);
            view.bringToFront();
            oldView=view;
        }
        if(view instanceof GridView){
            if(hasFocus){
                settleUnselected(gvOrder);
            }else{
                gvOrder.setSelection(-1);
            }
        }
        if(hasFocus&&view instanceof CheckBox){
            mMainUpView.setFocusView(view, oldView, 1.0f);
            oldView=view;
        }
    }
	/**
	 * 通过反射调用 GridView 的 setSelectionInt(-1)，清除当前选中项
	 * **/
    public void settleUnselected(View view) {
        try {
            Class<GridView> c = (Class<GridView>) Class.forName("android.widget.GridView");
            Method[] methods = c.getDeclaredMethods();
            for (Method method : methods) {
                if ("setSelectionInt".equals(method.getName())) {
                    method.setAccessible(true);
                    method.invoke(view, -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The view can be null when no row is selected, and then nothing changes. Otherwise the
        // selected cell takes focus and the highlight moves to it.
        if(view != null){
            view.requestFocus();
            mMainUpView.setFocusView(view, oldView, 1.0f);
            oldView = view;
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        toOrderPage(position);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result code 0 triggers this: the grid takes focus again and the
        // profile is reloaded, which refreshes the views and the stored row.
        if(requestCode==0&&resultCode==0){
            gvOrder.requestFocus();
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        // The two check boxes behave as a radio pair, and the choice is stored as
        // "play_video_line_type" 0 or 1.
        if(v.getId() == R.id.checkBox1){
            mCheckBox1.setChecked(true);
            mCheckBox2.setChecked(false);
            SharedPreferencesUtils.setParam(mActivity, "play_video_line_type", 0);
        }else if(v.getId() == R.id.checkBox2){
            mCheckBox1.setChecked(false);
            mCheckBox2.setChecked(true);
            SharedPreferencesUtils.setParam(mActivity, "play_video_line_type", 1);
        }else  if(v.getId()==R.id.iv_fragment_user_message_login){
            Intent intent = new Intent(mActivity, UserLoginActivity2.class);
            intent.putExtra("isForceLogin",false);
            intent.putExtra("apkType", apkType);
            intent.putExtra("channelType",channelType);//渠道
            intent.putExtra("JSESSIONID",preferencesManager.getAuthority());
            mActivity.startActivityForResult(intent,0);
        }else if(v.getId()==R.id.iv_fragment_user_message_register){
            Intent intent = new Intent(mActivity, UserRegisterActivity2.class);
            intent.putExtra("apkType", apkType);
            intent.putExtra("channelType",channelType);//渠道
            intent.putExtra("JSESSIONID",preferencesManager.getAuthority());
            mActivity.startActivityForResult(intent,0);
        }else if(v.getId() == R.id.iv_user_fragment_unlogin_button){
            Dialog confirmDlg = new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.dialog_hint)
                    .setMessage(R.string.dialog_message)
                    .setNeutralButton(R.string.dialog_ok, 
                    		new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                	// Marks this device's row with state 2 and saves it, or
                                	// updates it if it exists. The profile handler then keeps that
                                	// state on later refreshes. Then it opens a forced login with
                                	// request code 0.
                                	ConfigDb db = new ConfigDb();
                                	db.setId(1);
                                	db.setState(2);
                                	db.setUniqueStr(ToolUtils.createUniqueID(mActivity));
                                    db.updateRefreshTime();
                                    String path="";
                                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                    	path = mActivity.getExternalCacheDir().getPath();
                                    }else{
                                    	path = mActivity.getCacheDir().getPath();
                                    }
                                    FinalDb finalDb=FinalDb.create(mActivity,path,"xxtbkt.db",true);
                                    List<ConfigDb> lists= finalDb.findAllByWhere(ConfigDb.class, " uniqueStr = '"+ToolUtils.createUniqueID(mActivity)+"'");
                                    if(lists==null||lists.size()==0){
                                        finalDb.save(db);
                                    }else{
                                        if(lists.get(0).getState()==2){
                                            db.setState(2);
                                        }
                                        finalDb.update(db);
                                    }
                                	Intent intent = new Intent(mActivity, UserLoginActivity2.class);
                                    intent.putExtra("isForceLogin",true);
                                    intent.putExtra("apkType", apkType);
                                    intent.putExtra("channelType",channelType);//渠道
                                    intent.putExtra("JSESSIONID",preferencesManager.getAuthority());
                                    mActivity.startActivityForResult(intent,0);
                                }
                            }

                    )
                    .setNegativeButton(R.string.dialog_canel,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton) {}
                            })
                    .create();
            confirmDlg.show();
        }
    }
}
