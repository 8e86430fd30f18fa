/*
 * Retrofit converter that reads the whole response body as UTF-8, parses it as a JSON object and
 * returns only its "data" field. A String target gets the raw text; any other type gets that text
 * deserialized into it. JSON and I/O errors become an RpcException with code 10.
 */
package com.calvario.sdk.http.http.converter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.http.http.exception.RpcException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

/**
 * FastJsonResponseBodyConverter
 *
 */
public class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Type type;

    public FastJsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) {
        try {
            BufferedSource source = Okio.buffer(value.source());
            String responseString = source.readUtf8();
            source.close();
            JSONObject jsonObject = JSON.parseObject(responseString);
            try {
                // A String target gets the data text as-is, so {"data":"abc"} returns "abc"
                // instead of parsing it again.
                if (TextUtils.equals(type.getTypeName(), String.class.getTypeName())) {
                    return (T) jsonObject.getString("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Other types are built from the data field's text. If the String check above throws,
            // the code also falls through to here.
            return JSON.parseObject(jsonObject.getString("data"), type);
        } catch (JSONException | IOException e) {
            throw new RpcException(10, "数据异常，请重试!");
        }
    }
}
