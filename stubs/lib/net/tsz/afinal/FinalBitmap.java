// Stand-in for the afinal library's FinalBitmap: downloads a picture on a worker thread and shows
// it on the main thread, as the image of an ImageView or as the background of any other view.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalBitmap {

    private static final String TAG = "FinalBitmap";

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    /**
     * Shows the picture at url in view at its own size. A null or empty url does nothing.
     */
    public void display(View view, String url) {
        display(view, url, 0, 0);
    }

    /**
     * Shows the picture at url in view, scaled to width x height when both are above 0. A null
     * or empty url does nothing; a picture that cannot be had leaves the view as it is.
     */
    public void display(final View view, final String url, final int width, final int height) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                if (width > 0 && height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                final Bitmap picture = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(picture);
                        } else {
                            view.setBackground(new BitmapDrawable(view.getResources(), picture));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches and decodes the picture; null when the request fails or the data is no picture.
     */
    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot load " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
