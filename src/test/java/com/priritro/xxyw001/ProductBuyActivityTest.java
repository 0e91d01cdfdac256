/*
 * One Robolectric test of ProductBuyActivity's QR purchase on the 3jidi channel. After login loads
 * the product, the screen starts with BaseActivity.vo as its vo extra. It shows name and price and
 * loads into its WebView a page built from the new order id, the amount and the app key. It keeps
 * checking that order; once the server marks it paid, it toasts, opens HomeActivity and finishes.
 */
package com.priritro.xxyw001;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.priritro.tvzt.common.xxyw001.R;
import com.priritro.tvzt.common.xxyw001.activity.BaseActivity;
import com.priritro.tvzt.common.xxyw001.activity.HomeActivity;
import com.priritro.tvzt.common.xxyw001.activity.ProductBuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductBuyActivityTest extends ShopTestSupport {

    @Test
    public void qrPurchasePollsUntilPaidThenOpensHome() {
        login("device-0100", "3jidi");
        ProductBuyActivity activity = start(ProductBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductBuyActivity.class).putExtra("vo", BaseActivity.vo));
        assertEquals("小学全科同步课", ((TextView) activity.findViewById(R.id.course_name_tv_id)).getText().toString());
        assertEquals("19.9元", ((TextView) activity.findViewById(R.id.price_tv_id)).getText().toString());
        WebView qr = activity.findViewById(R.id.wap_wv_id);
        // The page loads only after the order exists, so the server's last order id is read after
        // this wait.
        assertTrue(waitFor(() -> shadowOf(qr).getLastLoadedUrl() != null));
        String orderId = server.lastOrderId();
        assertEquals("http://203.0.113.10/3jidi_ott/user/user!send.do?orderid=" + orderId + "&coin=19.9&appKey=xxyw001",
                shadowOf(qr).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        server.markPaid(orderId);
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("订购成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
