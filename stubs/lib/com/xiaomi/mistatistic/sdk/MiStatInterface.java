// Stand-in for the Xiaomi statistics SDK's MiStatInterface: page visits are not recorded, so both
// methods do nothing.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

    /**
     * Does nothing: the stand-in records no statistics.
     */
    public static void recordPageStart(Context context, String pageName) {
    }

    /**
     * Does nothing: the stand-in records no statistics.
     */
    public static void recordPageEnd() {
    }
}
