/*
 * Plays the video named by the "videoId" extra. onCreate wraps a MediaPlayer and the layout's
 * views in PlayerUtils and requests the play URL on a background thread. Replies reach this
 * class's own handler as 1 (URL), 2 (product list) or 3 (play log). findVideoUrl acts on the
 * reply's "result" code: 0 starts playback and saves a log, 10002 fetches a product and opens
 * OrderActivity, and 10000 or 10001 show a toast. Remote keys change the volume and pause or
 * replay, screen-off pauses, and onBackPressed and onDestroy stop the player and release the
 * MediaPlayer.
 */
package com.priritro.tvzt.common.xxyw001.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.pojo.PlayerRes;
import com.priritro.tvzt.common.xxyw001.pojo.ProductVo;
import com.priritro.tvzt.common.xxyw001.service.ScreenObServer;
import com.priritro.tvzt.common.xxyw001.utils.DialogUtil;
import com.priritro.tvzt.common.xxyw001.utils.JsonUtils;
import com.priritro.tvzt.common.xxyw001.utils.PlayerUtils;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends BaseActivity {

	@ViewInject(id=R.id.player_pause_id)
	private ImageView pauseIv;
	@ViewInject(id=R.id.loading_lv_id)
	private LinearLayout playerLoading;
	@ViewInject(id=R.id.player_sfv_id)
	private SurfaceView mSurfaceView;
	@ViewInject(id=R.id.player_seekBar_id)
	private SeekBar mSeekBar;
	@ViewInject(id=R.id.player_play_time_tv_id)
	private TextView mPlayTimeTv;
	@ViewInject(id=R.id.player_total_time_tv_id)
	private TextView mTotalTimeTv;
	
	private ScreenObServer screenObServer;
	private MediaPlayer mediaPlayer;
	private PlayerUtils player = null;
	private String videoId;
	private PlayerRes playerRes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player);
		videoId=getIntent().getStringExtra("videoId");
		adPicture=getIntent().getStringExtra("adPicture");
		// Defaults to 0, replacing the stored value that BaseActivity.onCreate read when the extra
		// is missing.
		showType=getIntent().getIntExtra("showType",0);
		// Player, MediaPlayer and screen observer are created only in the else branch. With an
		// empty videoId they stay null, which is why onDestroy and onBackPressed check for null.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if(TextUtils.isEmpty(videoId)) {
            DialogUtil.toast(getApplication(), getString(R.string.course_id_is_null));
        }else{
			new Thread(runnable).start();
			mediaPlayer = new MediaPlayer();

			player = new PlayerUtils(mediaPlayer,mSurfaceView, mSeekBar,mPlayTimeTv,mTotalTimeTv,playerLoading,pauseIv);

			// Screen callbacks are registered only when a player is built; onDestroy unregisters
			// them before stopping the player.
			screenObServer = new ScreenObServer(this);
			screenObServer.requestScreenStateUpdate(new ScreenObServer.ScreenStateListener() {
				@Override
				public void onScreenOn() {
					doSomethingOnScreenOn();
				}

				@Override
				public void onScreenOff() {
					doSomethingOnScreenOff();
				}
			});
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
                case 1:
                    findVideoUrl((String) msg.obj);
                    break;
                case 2:
                    findOrderProductByGradeId((String) msg.obj);
                    break;
                case 3:
                    savePlayVideoLog((String) msg.obj);
				break;
			}
		}
	};

    /**
     * 获取视频播放的URL地址。
     */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			System.out.println(videoId);
			// The authority is read from preferences on the worker thread when the request is
			// made, and the reply goes to findVideoUrl as message 1.
			String url_result= SanSDKManager.playVideo(videoId,preferencesManager.getAuthority(),"xxyw001");
			handler.sendMessage(handler.obtainMessage(1,url_result));
		}
	};



	/***
	 * 处理屏幕熄灭之后的操作
	 */
	private void doSomethingOnScreenOff() {
		pauseIv.setVisibility(View.VISIBLE);
		// The pause icon is shown either way, but playback is paused only if it is running.
		if(player.mediaPlayer.isPlaying()) {
			player.pause();
		}
	}

	/**
	 * 处理屏幕亮起的操作
	 */
	private void doSomethingOnScreenOn() {
		
	}
	private AudioManager audioManager;
	/***
	 * 功能遥控器功能键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Up and down change the music stream volume and show the system volume bar, and both
		// still fall through to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
		if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER) {
			// With no player, for example after an empty videoId, the key goes straight to default
			// handling.
			if(!isNotEmpty()) {
				return super.onKeyDown(keyCode, event);
			}
			if(!player.finishFlag) {
				// Visibility is chosen from the state before player.pause() runs: the icon is
				// shown if the video was playing and hidden if it was not.
				pauseIv.setBackgroundResource(R.drawable.icon_pause);
				if(player.mediaPlayer.isPlaying()) {
					pauseIv.setVisibility(View.VISIBLE);
				}else {
					pauseIv.setVisibility(View.GONE);
				}
				player.pause();
			}else {
				// After playback has finished, the same key restarts from the stored payurl, which
				// needs playerRes from an earlier result-0 reply.
				player.resetPlay(playerRes.getPayurl());
				pauseIv.setVisibility(View.GONE);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	public boolean isNotEmpty(){
		// False until onCreate builds the player, and again after onBackPressed or onDestroy
		// clears it.
		return player!=null&&player.mediaPlayer!=null;
	}

	public void findVideoUrl(String result) {
		JSONObject jsonObject;
		if(!TextUtils.isEmpty(result)){
			try {
				jsonObject=new JSONObject(result);
				// The URL request is repeated after authorityThread(), and its reply returns here
				// as message 1, with no retry limit.
				if(jsonObject.has("loginError")) {
					taskUtils.authorityThread();
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url_result= SanSDKManager.playVideo(videoId,preferencesManager.getAuthority(),"xxyw001");
							handler.sendMessage(handler.obtainMessage(1,url_result));
						}
					}).start();

			}else if(jsonObject.has("result")){
					// Codes not listed, and replies with neither key, are ignored.
					switch (jsonObject.getInt("result")) {
						case 10000:
                            DialogUtil.toast(this,getString(R.string.course_id_is_null));
							break;
						case 10001:
                            DialogUtil.toast(this,getString(R.string.course_no_exists));
							break;
						case 10002:
							// The product list is fetched and forwarded as message 2, which leads
							// to OrderActivity.
							new Thread(new Runnable() {
								@Override
								public void run() {
									System.out.println("未订购");
									String product_result=SanSDKManager.findProductNewOtt("xxyw001");
									handler.sendMessage(handler.obtainMessage(2,product_result));
								}
							}).start();
							break;
						case 0:
							cancelDialog();
							// The whole reply is mapped to PlayerRes. Playback starts only when
							// its result is the string "00000"; otherwise, or if the mapping
							// yields null, the error dialog appears.
							playerRes=JsonUtils.changeToObject(result,PlayerRes.class);
                            if(playerRes==null||playerRes.getResult()==null){
                                playError();
                            }else{
                                if(TextUtils.equals("00000",playerRes.getResult())){
                                    playVideo(playerRes.getPayurl());
                                }else{
                                    playError();
                                }
                            }
							// The play log is saved after either outcome, so a failed play is
							// logged too.
							new Thread(new Runnable() {
								@Override
								public void run() {
									String log_result=SanSDKManager.saveVideoLog(videoId,preferencesManager.getAuthority(),"xxyw001");
									handler.sendMessage(handler.obtainMessage(3,log_result));
								}
							}).start();
							break;
						default:
							break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void playVideo(String videoUrl) {
		// Ignored when no player exists.
		if(isNotEmpty())
			player.playUrl(videoUrl);
	}
	public void findOrderProductByGradeId(String result) {
        cancelDialog();
		if(!TextUtils.isEmpty(result)){
			JSONArray array=null;
			try {
				array=new JSONArray(result);
				// OrderActivity opens even for an empty array, and then receives the static vo
				// left by an earlier lookup, possibly null; an empty reply or malformed JSON opens
				// nothing.
				if(array!=null&&array.length()>0){
					vo=JsonUtils.changeToObject(array.getString(0),ProductVo.class);
				}
                Intent intent=new Intent(getApplication(),OrderActivity.class);
                intent.putExtra("adPicture",adPicture);
                intent.putExtra("showType",showType);
                intent.putExtra("vo",vo);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void savePlayVideoLog(String result) {
		JSONObject jsonObject;
		if(!TextUtils.isEmpty(result)){
			try {
				jsonObject=new JSONObject(result);
				// Only loginError is acted on, and it requests the play URL again as message 1
				// rather than repeating the log save, so a successful retry plays and logs again.
				if(jsonObject.has("loginError")) {
					taskUtils.authorityThread();
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url_result= SanSDKManager.playVideo(videoId,preferencesManager.getAuthority(),"xxyw001");
							handler.sendMessage(handler.obtainMessage(1,url_result));
						}
					}).start();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    public void playError(){
        Dialog errorAlert = new AlertDialog.Builder(this).setTitle(getString(R.string.paly_error)).setMessage(getString(R.string.paly_error_msg))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// onBackPressed after finish() stops and clears the player before the
						// activity closes.
						PlayerActivity.this.finish();
						onBackPressed();
					}
				}).create();
        errorAlert.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelDialog();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Order matters: the observer stops first, then PlayerUtils, and then the MediaPlayer it
		// wraps is released; the fields are nulled so a second pass skips them.
		if(screenObServer != null) {
			screenObServer.stopScreenStateUpdate();
		}

		if(player != null) {
			player.stop();
			player = null;
		}

		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	@Override
	public void onBackPressed() {
		// Clearing player here makes onDestroy skip its stop, but the MediaPlayer is still
		// released there.
		if(player != null) {
			player.stop();
			player = null;
		}
		super.onBackPressed();
	}
}
