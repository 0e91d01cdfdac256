// Stand-in for the DangBei payment SDK's DangBeiPayActivity (the store's cashier screen). It shows
// nothing: it answers at once with RESULT_OK and the int extra "back", 1 = paid, 2 = not paid.
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {

    /** Unpaid unless a test sets it; only a test's own call sets it. */
    public static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("back", paid ? 1 : 2);
        setResult(RESULT_OK, data);
        finish();
    }
}
