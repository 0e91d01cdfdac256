/*
 * Reads device and app facts from the Configuration, the PackageManager and Build. No state is
 * kept between calls.
 */
package com.priritro.appstore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Facts about the device and the app that the user page shows or sends.
 */
public class SystemUtils {

    /**
     * "pad" for a large or extra-large screen, otherwise "phone".
     */
    public static String isPadOrPhone(Context context) {
        // The mask keeps only the size bits, so both LARGE and XLARGE pass. Televisions are not
        // excluded here, unlike in ToolUtils.isPad.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    /**
     * The app's versionName, or "" when the package can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package data.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
