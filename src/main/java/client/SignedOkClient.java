/*
 * Retrofit 1 OkClient that rewrites every request before sending it: execute runs it through
 * buildSignedRequest and then hands it to OkClient. For GET, the URL's query gets a token field
 * and is replaced by SignUtils.appendSignParam's result. For other methods the body text gets the
 * same treatment and is sent as a new TypedByteArray that keeps the original MIME type. The token
 * text comes from getToken.
 */
package client;

import android.text.TextUtils;

import app.util2.SignUtils;
import com.squareup.okhttp.OkHttpClient;

import sdk.http.HttpConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedOutput;

public class SignedOkClient extends OkClient {

    public SignedOkClient(OkHttpClient ok) {
        super(ok);
    }

    private Request buildSignedRequest(Request request) {
        String requestType = request.getMethod();
        String url = request.getUrl();
        if (TextUtils.equals("GET", requestType)) {
            String query = extractQuery(url);
            query = appendToken(query);
            String token = getToken();
            String body = SignUtils.appendSignParam(query, token);
            StringBuffer sb = new StringBuffer(extractPath(url));
            sb.append("?").append(body);
            request = new Request(request.getMethod(), sb.toString(), request.getHeaders(), request.getBody());
        } else {
            // Non-GET: the body is replaced by the signed text, keeping its MIME type; a null body
            // is signed as empty text.
            String type = request.getBody() == null ? null : request.getBody().mimeType();
            // readBody gives "" for an unreadable body, so the token field is then added after an
            // empty string.
            String mapString = readBody(request);
            mapString = appendToken(mapString);
            String token = getToken();
            String body = SignUtils.appendSignParam(mapString, token);
            // getBytes() uses the charset declared in the body's MIME type.
            TypedByteArray typedByteArray = new TypedByteArray(type, body.getBytes(Charset.forName(type == null ? "UTF-8" : MimeUtil.parseCharset(type))));
            request = new Request(request.getMethod(), url, request.getHeaders(), typedByteArray);
        }
        return request;
    }

    /**
     * Decodes the body with the charset named in its MIME type. A body that is not a
     * TypedByteArray is first written into a byte array, and any exception yields "".
     */
    public String readBody(Request request) {
        TypedOutput body = request.getBody();

        try {
            if (body != null) {
                if (!(body instanceof TypedByteArray)) {
                    String mimeType = body.mimeType();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    body.writeTo(stream);
                    body = new TypedByteArray(mimeType, stream.toByteArray());
                }

                return new String(((TypedByteArray) body).getBytes(), MimeUtil.parseCharset(body.mimeType()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public Response execute(Request request) throws IOException {
        // Every request is rewritten here; unlike in HttpClients, there is no NORMAL-type bypass.
        request = buildSignedRequest(request);
        return super.execute(request);
    }

    //appends token field
    private String appendToken(String url) {
        return new StringBuffer(url).append("&token=").append(getToken()).toString();
    }

    /**
     * extract url query
     */
    public String extractQuery(String url) {
        String query = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                query = url.split("\\?", -1)[1];
            }
        }
        return query;
    }

    public String getToken(){
        return HttpConfig.getInstance().getBaseUrl();
    }

    /**
     * extract path
     */
    public String extractPath(String url) {
        // Unlike HttpClients.extractPath, null or empty input gives "" rather than the input.
        String path = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                path = url.split("\\?")[0];
            } else {
                path = url;
            }
        }
        return path;
    }
}
