/*
 * Sends a multipart/form-data POST with text fields and files, and returns the response body as
 * one string. The text parameters are used twice: once as a query string on the URL and once as
 * form parts in the body. The connection comes from the shared OkHttp client through OkUrlFactory,
 * so that client's settings apply. The body is written in a fixed order: text fields, then each
 * file, then the closing boundary. Only after that is the response code read, and any non-200
 * status returns an empty string.
 */
package com.calvario.sdk.http.http.client;

import android.text.TextUtils;

import com.calvario.sdk.http.http.client.okhttp2.AndroidOkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Upload Client
 *
 */
public class UploadClient {

    public static final String TAG = "UploadClient";

    /**
     * Read timeout for the upload connection in milliseconds: 20 × 1000 = 20 seconds.
     */
    public static final int TIME_OUT = 20 * 1000;

    /**
     * 上传文件到服务器
     *
     * @param textParams        参数集合
     * @param filePathMap          文件集合
     * @param urlStr        地址
     */
    public static String uploadFile(Map<String, String> textParams, Map<String, File> filePathMap, String urlStr)
            throws IOException {
        // Collects the response lines of a 200 reply; for any other status it stays empty, and
        // that empty text is what the method returns.
        StringBuffer buffer = new StringBuffer();
        // A fresh random UUID for each call separates the parts, so it is unlikely to occur inside
        // any field value or file content.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型

        StringBuilder urlParamsSb = new StringBuilder();

        // Builds the query string. The first entry gets "?" and later ones get "&", so {a=1, b=2}
        // gives "?a=1&b=2" in the map's iteration order. A null textParams throws
        // NullPointerException here, before anything is sent.
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            if (urlParamsSb.length() > 0) {
                urlParamsSb.append("&" + entry.getKey() + "=" + entry.getValue());
            } else {
                urlParamsSb.append("?" + entry.getKey() + "=" + entry.getValue());
            }
        }
        System.out.println("urlParams:" + urlParamsSb);

        // With an empty map the URL is urlStr unchanged.
        URL url = new URL(urlStr + urlParamsSb.toString().trim());
        // The connection runs on the shared OkHttp client, so its hostname verifier, SSL socket
        // factory and monitoring interceptor also cover this upload.
        OkUrlFactory factory = new OkUrlFactory(AndroidOkHttpClient.getInstance());
        HttpURLConnection conn = factory.open(url);
        conn.setReadTimeout(TIME_OUT);
        conn.setDoInput(true); // 允许输入流
        conn.setDoOutput(true); // 允许输出流
        conn.setUseCaches(false); // 不允许使用缓存
        conn.setRequestMethod("POST"); // 请求方式
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
        // This boundary must be the same one written between the parts below, or the server cannot
        // split the body.
        conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);
        StringBuilder sb = new StringBuilder();
        // Each text field becomes one part: the boundary line, three header lines, a blank line,
        // the value, then CRLF. For example, "id"="7" becomes "--<boundary>", the headers, an
        // empty line and "7".
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
            sb.append("Content-Type: text/plain; charset=" + "UTF-8" + LINE_END);
            sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
            sb.append(LINE_END); // 参数头设置完以后需要两个换行，然后才是参数内容
            sb.append(entry.getValue());
            sb.append(LINE_END);
        }
        // Opening the output stream connects, so every request property must be set before this
        // line.
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        // getBytes() uses the platform default charset, which is UTF-8 on Android and matches the
        // declared charset.
        outStream.write(sb.toString().getBytes()); // 发送请求参数
        // 发送文件数据
        StringBuilder fileSb;
        // A null file map is allowed; only the text parts and the closing boundary are then sent.
        if (filePathMap != null) {
            for (Map.Entry<String, File> file : filePathMap.entrySet()) {
                fileSb = new StringBuilder();
                fileSb.append(PREFIX);
                fileSb.append(BOUNDARY);
                fileSb.append(LINE_END);
                // Every file part uses the field name "file". The map key becomes the filename the
                // server sees, and the File value supplies the bytes.
                fileSb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getKey() + "\"" + LINE_END);
                fileSb.append("Content-Type: multipart/form-data; charset=" + "UTF-8" + LINE_END);
                fileSb.append(LINE_END);

                outStream.write(fileSb.toString().getBytes());
                InputStream is = new FileInputStream(file.getValue());
                // Copies the file in 1024-byte chunks, and the finally block closes the file
                // stream even if a write fails.
                byte[] buffer1 = new byte[1024];
                int len1 = 0;
                int total = 0;        // 当前长度
                try {
                    while ((len1 = is.read(buffer1)) != -1) {
                        outStream.write(buffer1, 0, len1);
                        total += len1;
                    }
                } finally {
                    is.close();
                }
                String str = "";
                str += total;
                // The CRLF ends the file content so the next boundary starts on its own line.
                outStream.write(LINE_END.getBytes());
            }
        }

        // 请求结束标志
        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
        // The closing marker "--<boundary>--\r\n" tells the server that no more parts follow.
        outStream.write(end_data);
        outStream.flush();
        // 得到响应码
        InputStream in;
        InputStreamReader isReader;
        BufferedReader bufReader;
        String line;
        // Reading the status waits for the server to answer the completed request.
        int responseCode = conn.getResponseCode();
        // Only 200 counts as success. Its body lines are joined without separators, so a two-line
        // reply "a" and "b" yields "ab".
        if (responseCode == 200) {
            in = conn.getInputStream();
            isReader = new InputStreamReader(in);
            bufReader = new BufferedReader(isReader);
            while ((line = bufReader.readLine()) != null) {
                buffer.append(line);
            }
            bufReader.close();
            outStream.close();
            conn.disconnect();
        } else {
            // For other statuses the error body, if there is one, is read and dropped.
            InputStream errIn = conn.getErrorStream();
            if (errIn != null) {
                isReader = new InputStreamReader(errIn);
                bufReader = new BufferedReader(isReader);
                StringBuilder sb1 = new StringBuilder();
                while ((line = bufReader.readLine()) != null) {
                    sb1.append(line);
                }
                String str = sb1.toString();
                TextUtils.isEmpty(str);
            }
            outStream.close();
            conn.disconnect();
        }
        return buffer.toString();
    }

}
