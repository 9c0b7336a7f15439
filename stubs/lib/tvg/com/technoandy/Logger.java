/*
 * Stand-in of the tvg.com.technoandy ad-logging client (served by no registry). The ad status is
 * the one last set by LOGSTATUS, kept in the preferences named, "ACTIVE" until then. Each LOG call
 * sends its values as a GET request to the URL it is given, off the main thread.
 */
package tvg.com.technoandy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Logger {

    private static final String STATUS = "AD_STATUS";
    private final SharedPreferences preferences;
    private final String appName;

    public Logger(Context context, String preferenceName, String appName) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.appName = appName;
    }

    public String RETURNADSTATUS() {
        return preferences.getString(STATUS, "ACTIVE");
    }

    public void LOGSTATUS(String url, String status) {
        preferences.edit().putString(STATUS, status).apply();
        send(url, "app=", appName, "&status=", status);
    }

    public void LOGACTIVITY(String url, String activity) {
        send(url, "app=", appName, "&activity=", activity);
    }

    public void LOGUSERDEVICEINFO(String url, String token, String appId, String version, String clientId) {
        send(url, "token=", token, "&app_id=", appId, "&version=", version, "&client_id=", clientId);
    }

    /** Sends url followed by the name/value pairs, values URL-encoded. */
    private void send(String url, String... pairs) {
        StringBuilder query = new StringBuilder(url);
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                query.append(pairs[i]).append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                Log.d("Logger", e.toString());
            }
        }).start();
    }
}
