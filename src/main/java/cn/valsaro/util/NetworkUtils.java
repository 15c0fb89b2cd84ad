package cn.valsaro.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helpers of the older screens: network state, a blocking HTTP GET and the JSON object
 * inside a reply's text.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return cn.valsaro.libraries.util.NetworkUtils.isNetworkAvailable(context);
    }

    /** Blocking GET of url; returns the body as UTF-8 text, or "" when the request fails. */
    public static String httpGet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The JSON object in text: from the first '{' to the last '}', less a leading byte-order mark. */
    public static String extractJson(String text) {
        if (text == null) {
            return null;
        }
        text = cn.valsaro.libraries.util.NetworkUtils.removeBom(text);
        int start = text.indexOf('{');
        int end = text.lastIndexOf('}');
        return start >= 0 && end > start ? text.substring(start, end + 1) : text;
    }
}
