/*
 * Scales a dimension by a density the caller gives, instead of reading the display. Example: 36 px
 * with densityDpi 480 gives 36 * 160 / 480 = 12.
 */
package com.priritro.payment.utils;

import android.content.Context;

/**
 * Turns dimension resources into text sizes.
 */
public class DimenUtils {

    private Context context;

    public DimenUtils(Context context) {
        this.context = context;
    }

    /**
     * The dimension in pixels scaled by 160 / densityDpi, for setTextSize.
     */
    public float dimenOfFloatAct(int densityDpi, int dimenResId) {
        return context.getResources().getDimension(dimenResId) * 160 / densityDpi;
    }
}
