/*
 * Plugs fastjson into Retrofit: every response type goes to FastJsonResponseBodyConverter, and
 * every request body is serialized with JSON.toJSONString and sent as UTF-8 JSON. Retrofit uses
 * the first factory that returns a converter. This factory returns one for every type in both
 * directions, so body converters of factories added after it are never reached.
 */
package sdk.http.net.converter;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.http.http.converter.FastJsonResponseBodyConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters on fastjson: @Body objects are sent as JSON, replies are read by
 * FastJsonResponseBodyConverter (the "data" field of the body).
 */
public class ConverterFactory extends Converter.Factory {
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static ConverterFactory create() {
        return new ConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new FastJsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Every value is serialized as JSON, including a String: "abc" is sent as the
                // quoted JSON string "\"abc\"" and a null value as null.
                return RequestBody.create(JSON_TYPE, JSON.toJSONString(value));
            }
        };
    }
}
