/*
 * Wraps the payment backend in static methods that pass alternating parameter names and values to
 * HttpUtils.get. findProduct supplies the product ids that insertorder takes. insertorder's reply
 * carries the orderId, orderCode and logsID that the channel calls, checkOrderState and editLogs
 * take. findActivity and insertActList handle the prize campaign. No state is kept between calls.
 */
package com.priritro.payment.manager.payment;

import com.priritro.sdk.utils.HttpUtils;

/**
 * The payment screen's backend calls. Each method is one GET on "/payment/&lt;method name&gt;"
 * with its parameters under their Java names, and returns the answer's JSON, or null when the
 * request fails.
 */
public class PaymengManager {

    /** The set prices: {"result":[{"apk":...}, ..., {"lists":[...]}]} (single products, then one group). */
    public static String findProduct(String apkType, String channelType) {
        return HttpUtils.get("/payment/findProduct", "apkType", apkType, "channelType", channelType);
    }

    /** Creates an order for a set price: code "0000" with orderId, orderPrice, orderCode, logsID and the channels' keys. */
    public static String insertorder(String productid, String apkType, String channelType, String orderFrom,
                                     String privilege, String entityId, String JSESSIONID) {
        // productid is a product's id from findProduct. JSESSIONID travels as an ordinary query
        // parameter here and in the other calls that take it.
        return HttpUtils.get("/payment/insertorder", "productid", productid, "apkType", apkType,
                "channelType", channelType, "orderFrom", orderFrom, "privilege", privilege, "entityId", entityId,
                "JSESSIONID", JSESSIONID);
    }

    /** Sets the state of an order's log (e.g. "1" once paid). */
    public static String editLogs(String logsID, String channelType, String apkType, String state, String JSESSIONID) {
        // The order here is channelType, then apkType, the reverse of findProduct. Swapped
        // arguments would be sent under each other's names.
        return HttpUtils.get("/payment/editLogs", "logsID", logsID, "channelType", channelType, "apkType", apkType,
                "state", state, "JSESSIONID", JSESSIONID);
    }

    /** The running prize campaign: result "0000" with "activity" (OttAd), or another result. */
    public static String findActivity(String channelType, String apkType) {
        // Same order as editLogs: channelType first, then apkType.
        return HttpUtils.get("/payment/findActivity", "channelType", channelType, "apkType", apkType);
    }

    /** Enters a phone number in a prize campaign. */
    public static String insertActList(String actId, String phone, String JSESSIONID) {
        // actId is the id of the OttAd that findActivity returns.
        return HttpUtils.get("/payment/insertActList", "actId", actId, "phone", phone, "JSESSIONID", JSESSIONID);
    }

    /** The DoMy cashier's token for an order (DoMyTokenVo). */
    public static String doMyPay(String orderid, String apkType, String packageName) {
        // packageName is sent as given, along with the order id and app type.
        return HttpUtils.get("/payment/doMyPay", "orderid", orderid, "apkType", apkType, "packageName", packageName);
    }

    /** Whether a YunOS order is paid: result "success" when paid. */
    public static String yunOsPayOrderQuery(String ordercode, String apkType) {
        // Takes the orderCode from insertorder, while wxPay, doMyPay and checkOrderState take its
        // orderId.
        return HttpUtils.get("/payment/yunOsPayOrderQuery", "ordercode", ordercode, "apkType", apkType);
    }

    /** The WeChat payment QR picture of an order: "wx_code_url". */
    public static String wxPay(String orderid, String apkType) {
        // The reply's "wx_code_url" is the picture to show; payment is then confirmed through
        // checkOrderState.
        return HttpUtils.get("/payment/wxPay", "orderid", orderid, "apkType", apkType);
    }

    /** Whether an order is paid: result 1 when paid. */
    public static String checkOrderState(String orderid, String JSESSIONID) {
        // Here paid is result 1, while in SanSDKManager.checkOrderState it is -1.
        return HttpUtils.get("/payment/checkOrderState", "orderid", orderid, "JSESSIONID", JSESSIONID);
    }
}
