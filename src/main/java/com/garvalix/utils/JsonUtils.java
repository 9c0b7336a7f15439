/*
 * Network helpers: isNetworkAvailable reports whether any network is connected. getJSONString
 * fetches a URL's response body as a string and returns null on a non-200 status or on any
 * exception.
 */
package com.garvalix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null)
            return false;
        // Returns true at the first CONNECTED entry. A missing service, a null array or no
        // connected entry gives false.
        NetworkInfo[] netInfo = mgr.getAllNetworkInfo();
        if (netInfo != null) {
            for (int i = 0; i < netInfo.length; i++) {
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getJSONString(String urlString) {
        String result = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // Only status 200 yields a result; any other code, including other 2xx codes, returns
            // null.
            if (conn.getResponseCode() == 200) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                int ch;
                while ((ch = in.read()) != -1) {
                    o.write(ch);
                }

                // The bytes are decoded with the platform's default charset.
                result = new String(o.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs in finally, so the connection is released on success, on a non-200 status
                // and on failure.
                conn.disconnect();
            }
        }
        return result;
    }
}
