/*
 * Sends one GET request to the backend and returns the response body as text, or null on any
 * failure. Each call builds its own URL, opens a connection and disconnects it, so nothing is kept
 * between calls.
 */
package com.priritro.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The one request helper of the SDK managers: every manager method is one GET on the backend.
 * The server's address is the system property "priritro.server", read on each call.
 */
public class HttpUtils {

    /**
     * GET {server}{path}?name=value&... (names and values URL-encoded as UTF-8; a pair whose
     * value is null is left out).
     * @return the body as UTF-8 text, or null when the request fails or does not answer 200.
     */
    public static String get(String path, String... namesAndValues) {
        HttpURLConnection connection = null;
        try {
            // The base is read again on every call, so changing the system property affects every
            // later request. The built-in default applies only while the property is unset.
            StringBuilder url = new StringBuilder(System.getProperty("priritro.server", "http://203.0.113.10/3jidi_ott"));
            url.append(path);
            char separator = '?';
            // Pairs are read two at a time. A trailing name with no value is dropped, so ("/a",
            // "x", "1", "y", null, "z") yields /a?x=1.
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                if (namesAndValues[i + 1] == null) {
                    continue;
                }
                url.append(separator).append(URLEncoder.encode(namesAndValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
                // Only the first pair that is kept gets '?'; every later one gets '&'.
                separator = '&';
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 returns null, the same as a network error, so callers
            // cannot tell the two apart.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every exit path, including both null returns, so no connection stays open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
