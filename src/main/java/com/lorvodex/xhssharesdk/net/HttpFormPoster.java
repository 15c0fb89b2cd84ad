/*
 * Sends a map of parameters as a form body in an HTTP POST and returns the response body as one
 * string. The URL is checked first, then the body is built once so that its UTF-8 byte length can
 * be sent as Content-Length before that same text is written through a UTF-8 writer. A status
 * other than 200 throws HttpStatusException carrying that code. On 200 the response lines are
 * joined, and the reader, stream and connection are closed in a finally block.
 */
package com.lorvodex.xhssharesdk.net;

import android.text.TextUtils;

import cn.valsaro.valsaro.network.track.UrlConnectionInstrument;

import com.lorvodex.xhssharesdk.exception.EmptyUrlException;
import com.lorvodex.xhssharesdk.exception.HttpStatusException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class HttpFormPoster {
   /**
    * use POST to get response.
    *
    * @param urlParam     the url for the response
    * @param requestParam the params that use as request parameters
    * @return the body of the response
    * @throws HttpStatusException the http status of response except 200
    * @throws EmptyUrlException   urlParam is null or empty string
    * @throws IOException         IO exception during write or read
    */
   public static String postForm(String urlParam, Map<String, Object> requestParam) throws HttpStatusException,
           EmptyUrlException, IOException {
      if (TextUtils.isEmpty(urlParam)) {
         throw new EmptyUrlException();
      }
      // Pairs are joined as key=value with & between them in the map's key order, so {a=1, b=x}
      // gives "a=1&b=x". A null value appends "null", an empty map sends an empty body, and a null
      // map throws from keySet.
      StringBuilder strData = new StringBuilder();
      for (String key : requestParam.keySet()) {
         if (strData.length() != 0) strData.append("&");
         strData.append(key).append("=").append((requestParam.get(key)));
      }
      HttpURLConnection httpConn = (HttpURLConnection) UrlConnectionInstrument.openConnection(new URL(urlParam));
      httpConn.setRequestProperty("accept", "*/*");
      httpConn.setRequestProperty("connection", "Keep-Alive");
      // Counts UTF-8 bytes rather than characters, so a value "é" adds 2 to the length.
      httpConn.setRequestProperty("Content-Length",
              String.valueOf(strData.toString().getBytes(StandardCharsets.UTF_8).length));
      httpConn.setRequestMethod("POST");
      // Both timeouts are in milliseconds: 5 seconds to connect and 8 seconds per read.
      httpConn.setConnectTimeout(5000);
      httpConn.setReadTimeout(8000);
      httpConn.setDoInput(true);
      httpConn.setDoOutput(true);

      PrintWriter streamWriter = new PrintWriter(new OutputStreamWriter(httpConn.getOutputStream(),
              StandardCharsets.UTF_8));
      streamWriter.write(strData.toString());
      streamWriter.flush();
      streamWriter.close();
      if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
         httpConn.disconnect();
         throw new HttpStatusException(httpConn.getResponseCode());
      }
      InputStream re = httpConn.getInputStream();
      BufferedReader reader = new BufferedReader(new InputStreamReader(re, StandardCharsets.UTF_8));
      try {
         String iner;
         StringBuilder response = new StringBuilder();
         // readLine strips line terminators, so a body spanning several lines comes back joined
         // with no breaks.
         while ((iner = reader.readLine()) != null) {
            response.append(iner);
         }
         String retStr = response.toString();
         return retStr;
      } finally {
         reader.close();
         re.close();
         httpConn.disconnect();
      }
   }

}
