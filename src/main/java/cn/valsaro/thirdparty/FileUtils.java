/*
 * Downloads the body of an HTTP GET response into a local file, opening the connection through
 * UrlConnectionInstrument. A response other than 200 becomes an IOException before the target is
 * opened, so the file is neither created nor truncated in that case; otherwise the body is copied
 * in 4096-byte chunks until read returns -1.
 */
package cn.valsaro.thirdparty;

import cn.valsaro.valsaro.network.track.UrlConnectionInstrument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
    public static void downloadVideo(String url, File target) throws IOException {
        HttpURLConnection connection = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            URL downloadUrl = new URL(url);
            // Set up the initial connection
            connection = (HttpURLConnection) UrlConnectionInstrument.openConnection(downloadUrl);
            connection.setRequestMethod("GET");
            // Each timeout is 10 seconds, and a stall longer than that reaches the caller as an
            // IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();

            // Expect the response code to be 200 (that is HTTP_OK)
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Failed to download video: HTTP " + connection.getResponseCode());
            }

            is = connection.getInputStream();
            os = new FileOutputStream(target);
            byte[] data = new byte[4096];
            int i;
            while ((i = is.read(data)) != -1) {
                os.write(data, 0, i);
            }
        } finally {
            // Close resources
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }
}
