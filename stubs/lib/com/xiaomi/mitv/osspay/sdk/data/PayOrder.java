// Stand-in for the Xiaomi TV payment SDK's PayOrder: the paid order handed to PayCallback.onSuccess.
package com.xiaomi.mitv.osspay.sdk.data;

public class PayOrder {
}
