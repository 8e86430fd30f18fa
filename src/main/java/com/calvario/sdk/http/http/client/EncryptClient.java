/*
 * Wraps a Retrofit OkClient so that each request is signed before it runs. GET requests have their
 * query, extended with a token pair, replaced by the signed text; other requests have their body
 * replaced the same way. The token comes from HDHttpConfig on every call, not from the cache
 * AndroidOkHttpClient reads.
 */
package com.calvario.sdk.http.http.client;

import android.text.TextUtils;

import com.calvario.sdk.http.HDHttpConfig;
import com.squareup.okhttp.OkHttpClient;

import app.util2.SignUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedOutput;

public class EncryptClient extends OkClient {

	public EncryptClient(OkHttpClient okHttpClient) {
		super(okHttpClient);
	}
	@Override
	public Response execute(Request request) throws IOException {
		// Every request is signed here; there is no REQUEST_TYPE exemption as in the OkHttp3
		// clients.
		return super.execute(encrypt(request));
	}

	private Request encrypt(Request request) {
		String method = request.getMethod();
		String url = request.getUrl();
		if(TextUtils.equals("GET", method)){
			// For "h/p?a=1" with token "t", the text "a=1&token=t" is signed with "t"; a URL
			// without a query is signed from "&token=t".
			String sign = SignUtils.appendSignParam(splicingParams(getQueryParams(url)), getToken());
			StringBuffer getStringBuffer = new StringBuffer(getUrlTag(url));
			getStringBuffer.append("?").append(sign);
			return new Request(request.getMethod(), getStringBuffer.toString(), request.getHeaders(), request.getBody());
		}else{
			// The body text plus the token pair is signed and replaces the body, keeping its MIME
			// type; a null body is signed as empty text.
			String mimeType = request.getBody() == null ? null : request.getBody().mimeType();
			String sign = SignUtils.appendSignParam(splicingParams(getBodyAsString(request)), getToken());
			TypedByteArray encryptBody = new TypedByteArray(mimeType, sign.getBytes());
			return new Request(request.getMethod(), url, request.getHeaders(), encryptBody);
		}
	}

	public String getQueryParams(String params){
		String qParams = "";
		if(!TextUtils.isEmpty(params) && params.contains("?")){
			qParams = params.split("\\?", -1)[1];
		}
		return qParams;
	}
	public String getUrlTag(String params){
		// Unlike the OkHttp3 version, a null URL yields "" rather than null.
		String urlTag = "";
		if(!TextUtils.isEmpty(params) && params.contains("?")){
			urlTag = params.split("\\?")[0];
		} else if (params != null) {
			urlTag = params;
		}
		return urlTag;
	}
	public String getToken(){
		return HDHttpConfig.getInstance().getToken();
	}
	private String splicingParams(String params){
		return new StringBuffer(params).append("&token=").append(getToken()).toString();
	}

	public String getBodyAsString(Request bodyRequest) {
		TypedOutput body = bodyRequest.getBody();
		if (body != null) {
			try {
				// Other body types are written out into a byte array, so their bytes can be read
				// as text.
				if (!(body instanceof TypedByteArray)) {
					String bodyMime = body.mimeType();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					body.writeTo(baos);
					body = new TypedByteArray(bodyMime, baos.toByteArray());
				}
				String bodyCharset = MimeUtil.parseCharset(body.mimeType());
				String bodyStr = new String(((TypedByteArray) body).getBytes(), bodyCharset);

				return bodyStr;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
