/*
 * Wraps the topic apps' backend in static calls that pass alternating names and values to
 * HttpUtils.get; int arguments are turned into text first. authority opens the session and returns
 * the authority string that most other calls need. A sale first creates an order, with addOrder,
 * one of the channel order calls or alipayQRPay. It is then settled with paytime, or polled with
 * alipayIsOrder or checkOrderState. A campaign goes findRecord, then findGift, then updateIsUsed
 * with the won record. Nothing is kept between calls.
 */
package com.priritro.sdk.manager;

import com.priritro.sdk.utils.HttpUtils;

/**
 * The topic apps' backend calls. Each method is one GET on "/san/&lt;method name&gt;" with its
 * parameters under their Java names, and returns the answer's text (JSON, except paytime), or
 * null when the request fails. A request whose authority the backend did not hand out is
 * answered {"loginError":...}.
 */
public class SanSDKManager {

    /**
     * Opens a session for the device's user: {"authority", "credits", "activityId" (the app's
     * running campaign, or empty), "activityIsStart" (whether the campaign is on for this user)}.
     */
    public static String authority(String appKey, String deviceId) {
        // The authority it returns is the value later calls pass back. Its activityId feeds
        // findRecord, findGift and the campaign order call.
        return HttpUtils.get("/san/authority", "appKey", appKey, "deviceId", deviceId);
    }

    /** The app's latest version: {"versionCode", "url", "apk_optional"}. */
    public static String findApkVersion(String appKey) {
        // Needs no session, so it can run before authority.
        return HttpUtils.get("/san/findApkVersion", "appKey", appKey);
    }

    /** The app's products, a JSON array of ProductVo. */
    public static String findProductNewOtt(String appKey) {
        // Needs no session, like findApkVersion.
        return HttpUtils.get("/san/findProductNewOtt", "appKey", appKey);
    }

    /** Draws a gift of the campaign: result 1 (no campaign), -1 (won: "gift" and "record") or 0 (no win). */
    public static String findGift(String activityId, String authority) {
        // On a win, updateIsUsed later marks the reply's record, by its id.
        return HttpUtils.get("/san/findGift", "activityId", activityId, "authority", authority);
    }

    /** Whether the user may draw: result -1 (yes), 2 (already drew today) or 3 (paying user). */
    public static String findRecord(String activityId, String appKey, String authority) {
        // The codes differ from findGift: here -1 means the user may draw, not that the user won.
        return HttpUtils.get("/san/findRecord", "activityId", activityId, "appKey", appKey, "authority", authority);
    }

    /** The elements of a topic page (BigZtRes) of the given kinds, e.g. "1,3" or "2,3"; size "big" or null. */
    public static String findZtElement(String appKey, String kind, String elementId, String size) {
        return HttpUtils.get("/san/findZtElement", "appKey", appKey, "kind", kind, "elementId", elementId, "size", size);
    }

    /** Whether the user has bought the app: result "00000" when bought. */
    public static String findNewOttUserbuy(String appKey, String authority) {
        // "00000" has five zeros, unlike the four of PaymengManager's "0000".
        return HttpUtils.get("/san/findNewOttUserbuy", "appKey", appKey, "authority", authority);
    }

    /** Creates an order; coin is the amount left to pay in cash (null: the product's price). Answers "orderCode". */
    public static String addOrder(String entityid, String discount, String courseId, int source, String activityId,
                                  String coin, String authority) {
        // source is sent as decimal text, so 2 becomes "2". The orderCode in the reply is what
        // paytime and alipayIsOrder take.
        return HttpUtils.get("/san/addOrder", "entityid", entityid, "discount", discount, "courseId", courseId,
                "source", String.valueOf(source), "activityId", activityId, "coin", coin, "authority", authority);
    }

    /** Pays an order by credits/gift: answers the text "处理成功..." when nothing is left to pay in cash. */
    public static String paytime(String orderCode, int source, String amount) {
        // source is converted as in addOrder, while amount is already text. The reply is plain
        // text, not JSON, so compare it as a string.
        return HttpUtils.get("/san/paytime", "orderCode", orderCode, "source", String.valueOf(source), "amount", amount);
    }

    /** Creates a DoMy order for a campaign; answers the DoMy cashier's token (DoMyTokenVo). */
    public static String orderByProductByActivity(String entityid, String discount, String courseId, String activityId,
                                                  String authority) {
        // Takes no coin, unlike orderByProduct; the reply maps onto DoMyTokenVo.
        return HttpUtils.get("/san/orderByProductByActivity", "entityid", entityid, "discount", discount,
                "courseId", courseId, "activityId", activityId, "authority", authority);
    }

    /** Creates a DangBei order; answers "orderCode". */
    public static String dangBeiOrderByProduct(String entityid, String discount, String courseId, String activityId,
                                               String coin, String authority) {
        // Also takes coin, unlike orderByProductByActivity. Its orderCode is the value
        // alipayIsOrder takes.
        return HttpUtils.get("/san/dangBeiOrderByProduct", "entityid", entityid, "discount", discount,
                "courseId", courseId, "activityId", activityId, "coin", coin, "authority", authority);
    }

    /** Creates a DoMy order; answers the DoMy cashier's token (DoMyTokenVo). */
    public static String orderByProduct(String entityid, String discount, String courseId, String coin, String authority) {
        // The reply's token fields map onto DoMyTokenVo, which is passed on to the cashier.
        return HttpUtils.get("/san/orderByProduct", "entityid", entityid, "discount", discount, "courseId", courseId,
                "coin", coin, "authority", authority);
    }

    /** Creates a XiaoMi order; answers "orderCode" and "price". */
    public static String xiaoMiOrderByProduct(String entityid, String discount, String courseId, String coin,
                                              String authority) {
        // The reply gives orderCode and price, not a cashier token.
        return HttpUtils.get("/san/xiaoMiOrderByProduct", "entityid", entityid, "discount", discount,
                "courseId", courseId, "coin", coin, "authority", authority);
    }

    /** Whether an order is paid: result "success", or "-10000" while not. */
    public static String alipayIsOrder(String orderCode, String authority) {
        // "-10000" means not yet paid, not an error, so a caller can ask again.
        return HttpUtils.get("/san/alipayIsOrder", "orderCode", orderCode, "authority", authority);
    }

    /** Creates a QR-code order at the product's price; answers CartProductVo. */
    public static String alipayQRPay(String entityid, String type, String activityId, String authority) {
        // Passes coin as null, which asks for the full product price.
        return alipayQRPay(entityid, type, activityId, null, authority);
    }

    /** Creates a QR-code order for coin in cash; answers CartProductVo ("orderid", "paySetprice"). */
    public static String alipayQRPay(String entityid, String type, String activityId, String coin, String authority) {
        // The orderid in the reply is the value checkOrderState takes.
        return HttpUtils.get("/san/alipayQRPay", "entityid", entityid, "type", type, "activityId", activityId,
                "coin", coin, "authority", authority);
    }

    /** Whether an order is paid: result -1 when paid. */
    public static String checkOrderState(String orderid) {
        // Needs no authority. Paid is -1 here, unlike PaymengManager.checkOrderState, where it is
        // 1.
        return HttpUtils.get("/san/checkOrderState", "orderid", orderid);
    }

    /** The play URL of a video: result "00000" and "payurl", or 10000/10001/10002 (no id/unknown/not ordered). */
    public static String playVideo(String videoId, String authority, String appKey) {
        // Success is the text "00000" with a payurl. The failure codes 10000 to 10002 carry no
        // play URL.
        return HttpUtils.get("/san/playVideo", "videoId", videoId, "authority", authority, "appKey", appKey);
    }

    /** Adds a video to the play log. */
    public static String saveVideoLog(String videoId, String authority, String appKey) {
        // Takes the same parameters, in the same order, as playVideo.
        return HttpUtils.get("/san/saveVideoLog", "videoId", videoId, "authority", authority, "appKey", appKey);
    }

    /** Marks a won gift's record as used. */
    public static String updateIsUsed(String id) {
        // id is the id of the record a findGift win returns. No authority is sent.
        return HttpUtils.get("/san/updateIsUsed", "id", id);
    }

    /** The campaign's gift: result -1 with "title", "showType", "giftType", "giftNum", "giftNote". */
    public static String findGiftByActivityId(String activityId) {
        // Needs no session; the gift's fields describe what the campaign gives.
        return HttpUtils.get("/san/findGiftByActivityId", "activityId", activityId);
    }

    /** The gifts of the running campaigns of a sale channel: result -1 with "voList". */
    public static String findAllActivityGiftByAppCode(String appCode) {
        // appCode is the sale channel, not the appKey that the other calls take.
        return HttpUtils.get("/san/findAllActivityGiftByAppCode", "appCode", appCode);
    }

    /** Adds credits (a signed amount) to the user's credits. */
    public static String updateCredits(String credits, String authority) {
        // credits is signed text, so "-10" takes ten credits away and "10" adds ten.
        return HttpUtils.get("/san/updateCredits", "credits", credits, "authority", authority);
    }
}
