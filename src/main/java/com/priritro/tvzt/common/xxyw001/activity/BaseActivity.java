/*
 * Shared base for the campaign screens. onCreate starts a product lookup, builds TaskUtils and the
 * preferences store, and fills activityId, adPicture and showType from intent extras or stored
 * values. Calls to SanSDKManager run on short-lived threads and post their reply strings to
 * handler, which sends code 200 to findProductByGradeId, -100 to findGift and -300 to
 * checkIsClickActivityResult. checkIsClickActivity starts the record check, and its reply leads to
 * a toast or to toIntent. A reply carrying "loginError" calls taskUtils.authorityThread() and
 * repeats the same request.
 */
package com.priritro.tvzt.common.xxyw001.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.manager.ui.sharedPreferences.SharedPreferencesManager;
import com.priritro.tvzt.common.xxyw001.pojo.BigZtRes;
import com.priritro.tvzt.common.xxyw001.pojo.BigZtVideoRes;
import com.priritro.tvzt.common.xxyw001.pojo.GiftVo;
import com.priritro.tvzt.common.xxyw001.pojo.ProductVo;
import com.priritro.tvzt.common.xxyw001.pojo.RecordVo;
import com.priritro.tvzt.common.xxyw001.utils.DialogUtil;
import com.priritro.tvzt.common.xxyw001.utils.JsonUtils;
import com.priritro.tvzt.common.xxyw001.utils.TaskUtils;
import com.priritro.tvzt.common.xxyw001.utils.ToolUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FinalActivity{

    /**
     * Static, so one product is shared by every activity in the process; each lookup that parses a
     * product overwrites it, and later screens read whatever was stored last.
     */
    public static ProductVo vo=null;
    public final static Integer REQUEST_PAY_CASH_CODE=10000;
    public RecordVo recordvo;
    public GiftVo giftvo;
    public BigZtRes bigZtRes;
    public BigZtVideoRes videoRes;
    public TaskUtils taskUtils = null;
    public String activityId;
    public String fromType;
    public View mBoxView;//宝箱View
    public String adPicture;
    public Integer showType;
    public String elementId;
    public String vipPicture;
    public SharedPreferencesManager preferencesManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // productRunnable is set by a field initializer, so it is non-null here. Its result
        // reaches handleMessage as code 200 only after onCreate returns.
        new Thread(productRunnable).start();
        taskUtils=new TaskUtils(this);
        taskUtils.authorityThread();
        preferencesManager=new SharedPreferencesManager(this);
        // Only an empty or null activityId is replaced by the stored one; a value already in the
        // field is kept.
        if(TextUtils.isEmpty(activityId))
            activityId=preferencesManager.getActivityID();
        adPicture=getIntent().getStringExtra("adPicture");
        if(TextUtils.isEmpty(adPicture))
            adPicture=preferencesManager.getAdPicture();
        // Falls back to the stored campaign's showType when the extra is missing. toIntent maps
        // only 1 and 2 to their own screens; any other value leads to HomeActivity.
        showType=getIntent().getIntExtra("showType",preferencesManager.getShowType());
    }
    /**
     * Only attaches a listener; the notice dialog with url and apk_optional appears when the
     * button is pressed, not when this method runs.
     */
    public void updateNewApk(Button button, final String url, final String apk_optional) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ToolUtils().showNoticeDialog(BaseActivity.this, url, apk_optional,"setting");
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 200:
                    findProductByGradeId((String) msg.obj);
                    break;
                case -100:
                    findGift((String) msg.obj);
                    break;
                case -300:
                    checkIsClickActivityResult((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 获取产品信息，结果交给handler处理。
     */
    public Runnable productRunnable=new Runnable() {
        @Override
        public void run() {
            // Blocking call made off the UI thread; the reply, possibly empty, is forwarded
            // unchanged as message 200.
            String product_result = SanSDKManager.findProductNewOtt("xxyw001");
            handler.sendMessage(handler.obtainMessage(200,product_result));
        }
    };

    public void taskLogin(String t){}

    /**
     * 关闭正在加载的提示框。
     */
    private Dialog dialog;
    /**
     * Does nothing when no dialog exists or it is already hidden, so repeated calls have no
     * effect.
     */
    public void cancelDialog(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * 根据布局View，和图片的URL地址，加载图片。
     * @Param  view布局View，pic_url要加载图片的URL地址。
     */
    public void initImage(View view,String pic_url) {
        // A FinalBitmap is obtained on every call and loads pic_url into view; the four-argument
        // variant below also passes the target width and height.
        FinalBitmap fb = FinalBitmap.create(this);
        fb.display(view,pic_url);
    }
    /**
     * 根据布局View，和图片的URL地址，加载图片。
     * @Param  view布局View，pic_url要加载图片的URL地址。
     */
    public void initImage(View view,String pic_url,int imageWidth,int imageHeight) {
        FinalBitmap fb = FinalBitmap.create(this);
        fb.display(view,pic_url,imageWidth,imageHeight);
    }

    /**
     * 解析产品列表，取第一个产品保存。
     */
    public void findProductByGradeId(String result) {
        JSONArray array;
        // An empty reply, an empty array or malformed JSON leaves vo as it was; only element 0 is
        // read, so for a two-product array vo becomes the first and the second is ignored.
        if(!TextUtils.isEmpty(result)){
            try {
                array=new JSONArray(result);
                if(array!=null&&array.length()>0){
                    vo=JsonUtils.changeToObject(array.getString(0),ProductVo.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void findGift(String result){
        JSONObject jsonObject;
        if(!TextUtils.isEmpty(result)){
            try {
                jsonObject=new JSONObject(result);
                // The gift request is sent again on a new thread after authorityThread(), and its
                // reply returns here as -100; each further loginError repeats this with no limit.
                if(jsonObject.has("loginError")){
                    taskUtils.authorityThread();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result= SanSDKManager.findGift(activityId,preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(-100,result));
                        }
                    }).start();
                }else if(jsonObject.has("result")&&jsonObject.getInt("result")==1){
                    DialogUtil.toast(getApplication(),"活动ID为空...");
                }else {
                    // Without a "result" key getInt throws, and the catch below prints the error,
                    // so no screen opens. For -1 the gift and record are parsed and the box shown
                    // open, so the subclass must have set mBoxView before this reply arrives.
                    if(jsonObject.getInt("result")==-1){
                        giftvo=JsonUtils.changeToObject(jsonObject.getString("gift"),GiftVo.class);
                        mBoxView.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity01_box_open));
                        recordvo=JsonUtils.changeToObject(jsonObject.getString("record"),RecordVo.class);
                    }
                    // For result values other than -1 and 1 the winning screen still opens,
                    // carrying whatever recordvo and giftvo already hold, possibly null.
                    Intent intent=new Intent(BaseActivity.this,Activity01DiaWinningActivity.class);
                    intent.putExtra("recordvo",recordvo);
                    intent.putExtra("gifivo",giftvo);
                    intent.putExtra("pvo",vo);
                    intent.putExtra("adPicture",adPicture);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //判断是否点击该活动。
    public void checkIsClickActivity(String type) {
        // Stored for toIntent, which runs later from the -300 reply and compares it with "home".
        fromType=type;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result= SanSDKManager.findRecord(activityId,"xxyw001",preferencesManager.getAuthority());
                handler.sendMessage(handler.obtainMessage(-300,result));
            }
        }).start();
    }
    public void toIntent(){
        if(TextUtils.equals("home",fromType)){
            Class cls=HomeActivity.class;
            if(1==showType)
                cls=Activity02Activity.class;
            if(2==showType)
                cls=Activity01Activity.class;
            // The extras forward activityId, adPicture and showType to the chosen screen.
            Intent intent=new Intent(BaseActivity.this,cls);
            intent.putExtra("activityId",activityId);
            intent.putExtra("adPicture",adPicture);
            intent.putExtra("showType",showType);
            startActivity(intent);
        }else{
            // Any fromType other than "home", including null, runs the gift request instead, and
            // findGift handles its reply as -100.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result= SanSDKManager.findGift(activityId,preferencesManager.getAuthority());
                    handler.sendMessage(handler.obtainMessage(-100,result));
                }
            }).start();
        }
    }
    public void checkIsClickActivityResult(String result){
        JSONObject jsonObject;
        // An empty reply from the record check is treated like result -1 and goes on to toIntent.
        if(TextUtils.isEmpty(result))
            toIntent();
        else{
            try {
                jsonObject=new JSONObject(result);
                // loginError repeats the record check as -300. Otherwise result -1 proceeds to
                // toIntent, 2 and 3 show a toast, and any other value does nothing; a missing
                // "result" key ends in the catch.
                if(jsonObject.has("loginError")){
                    taskUtils.authorityThread();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result= SanSDKManager.findRecord(activityId,"xxyw001",preferencesManager.getAuthority());
                            handler.sendMessage(handler.obtainMessage(-300,result));
                        }
                    }).start();
                }else if(jsonObject.getInt("result")==-1)
                    toIntent();
                else if(jsonObject.getInt("result")==2)
                    DialogUtil.toast(BaseActivity.this,"今天已经参与了，请明天在来。。。");
                else if(jsonObject.getInt("result")==3)
                    DialogUtil.toast(BaseActivity.this,"付费用户不能参与。。。");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
