/*
 * Builds and shows a dialog in one call each. Neither method returns the dialog it shows.
 */
package com.priritro.payment.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs of the payment screens.
 */
public class DialogUtil {

    /**
     * Shows a progress dialog with the message; cancelable says whether BACK closes it.
     */
    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        // Needs an Activity context: showing a dialog without a window token throws
        // WindowManager.BadTokenException.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Shows a confirm dialog: OK calls onConfirm, cancel only closes it.
     */
    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener onConfirm) {
        // The cancel button gets no listener, so clicking it just dismisses the dialog. onConfirm
        // runs when OK is pressed.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", null)
                .show();
    }
}
