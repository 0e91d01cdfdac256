/*
 * Wraps the store's backend in static calls that pass name-value pairs to HttpUtils.get. authority
 * is called without a session. The other calls take the authority it returned, which TaskUtils
 * keeps in the preferences.
 */
package com.priritro.sdk.manager;

import com.priritro.sdk.utils.HttpUtils;

/**
 * The app store's backend calls. Each method is one GET on "/sjd/&lt;method name&gt;" with its
 * parameters under their Java names, and returns the answer's JSON, or null when the request
 * fails. A request whose authority the backend did not hand out is answered {"loginError":...}.
 */
public class SJDsdkManager {

    /** Opens a session for the device's user: {"authority"}. */
    public static String authority(String apkType, String deviceId) {
        return HttpUtils.get("/sjd/authority", "apkType", apkType, "deviceId", deviceId);
    }

    /** The entries of a config entity, a JSON array of Config (page pageNo of pageSize entries). */
    public static String config(String entityId, String apkType, String channelType, String pageNo, String pageSize,
                                String authority) {
        // Paging values go as text, e.g. pageNo "1" and pageSize "10".
        return HttpUtils.get("/sjd/config", "entityId", entityId, "apkType", apkType, "channelType", channelType,
                "pageNo", pageNo, "pageSize", pageSize, "authority", authority);
    }

    /** The session's user (User). */
    public static String userOne(String apkType, String channel, String authority) {
        // The sale channel is sent under "channel" here and in user, but under "channelType" in
        // config.
        return HttpUtils.get("/sjd/userOne", "apkType", apkType, "channel", channel, "authority", authority);
    }

    /** The session's user (User), with the device's data. */
    public static String user(String dicname, String apkType, String channel, String uniqueId, String padOrPhone,
                              String authority) {
        // padOrPhone matches SystemUtils.isPadOrPhone's "pad" or "phone". uniqueId matches the
        // device id that ToolUtils.createUniqueID returns.
        return HttpUtils.get("/sjd/user", "dicname", dicname, "apkType", apkType, "channel", channel,
                "uniqueId", uniqueId, "padOrPhone", padOrPhone, "authority", authority);
    }
}
