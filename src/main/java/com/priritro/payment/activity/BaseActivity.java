/*
 * Gives each payment screen its session preferences, the screen's densityDpi and a DimenUtils, all
 * created in onCreate. A subclass must call super.onCreate before using any of them.
 */
package com.priritro.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.priritro.payment.manager.sharePre.PreferencesManager;
import com.priritro.payment.utils.DimenUtils;

import net.tsz.afinal.FinalBitmap;

/**
 * Common base of the payment screens: session preferences, screen density and image loading.
 */
public class BaseActivity extends Activity {

    public PreferencesManager preferencesManager;
    public int densityDpi;
    public DimenUtils dimenUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesManager = new PreferencesManager(this);
        // Screens pass this value to DimenUtils.dimenOfFloatAct, which takes the density as an
        // argument instead of reading it.
        densityDpi = getResources().getDisplayMetrics().densityDpi;
        dimenUtils = new DimenUtils(this);
    }

    /**
     * 根据布局View，和图片的URL地址，加载图片。
     * @Param  view布局View，pic_url要加载图片的URL地址。
     */
    public void initImage(View view, String pic_url) {
        // Asks FinalBitmap for an instance on every call. display then loads pic_url into view.
        FinalBitmap fb = FinalBitmap.create(this);
        fb.display(view, pic_url);
    }
}
