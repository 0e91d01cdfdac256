/*
 * A single static wrapper around Toast. It must be called on a thread that has a Looper, normally
 * the main thread, or makeText throws.
 */
package com.priritro.tvzt.common.xxyw001.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Messages to the user.
 */
public class DialogUtil {

    /**
     * Shows the text in a short toast.
     */
    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
