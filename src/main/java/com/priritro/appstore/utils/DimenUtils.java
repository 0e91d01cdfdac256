/*
 * Converts a dimension in pixels back to density-independent units, using the screen's current
 * densityDpi. Example: 24 px on a 320 dpi screen gives 24 * 160 / 320 = 12, which setTextSize in
 * sp draws as 24 px at font scale 1.
 */
package com.priritro.appstore.utils;

import android.content.Context;

/**
 * Turns a dimension resource into a size for TextView.setTextSize (sp), so text keeps the
 * size the dimension gives in pixels on screens of any density.
 */
public class DimenUtils {
    private Context context;

    public DimenUtils(Context context) {
        this.context = context;
    }

    /**
     * The dimension in pixels divided by the density scale (densityDpi / 160).
     */
    public float dimenOfFloatAct(int dimenResId) {
        return context.getResources().getDimension(dimenResId) * 160
                / context.getResources().getDisplayMetrics().densityDpi;
    }
}
