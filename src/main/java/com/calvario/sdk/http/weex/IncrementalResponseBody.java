/*
 * Wraps an OkHttp ResponseBody so every read reports progress to a ResponseListener: bytes
 * consumed so far, the wrapped body's contentLength, and whether the end of stream was reached.
 * Length and media type come straight from the wrapped body. Each call to source() wraps
 * realBody.source() anew, with its own running total starting at zero.
 */
package com.calvario.sdk.http.weex;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class IncrementalResponseBody extends ResponseBody {

    public ResponseBody realBody;
    public ResponseListener responseListener;

    public IncrementalResponseBody(ResponseBody realBody, ResponseListener responseListener) {
        this.realBody = realBody;
        this.responseListener = responseListener;
    }

    @Override
    public long contentLength() {
        return realBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return realBody.contentType();
    }

    @Override
    public BufferedSource source() {
        return Okio.buffer(source(realBody.source()));
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {

            public long totalConsumed = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {

                long readBytes = super.read(sink, byteCount);
                // The -1 end-of-stream marker is not added, so after reading 100 bytes the final
                // callback still reports 100 with done set to true.
                totalConsumed += readBytes != -1 ? readBytes : 0;

                // contentLength() may be -1 when the length is unknown, so listeners cannot always
                // compute a percentage.
                responseListener.onResponse(totalConsumed, contentLength(), readBytes == -1);
                return readBytes;
            }
        };
    }
}
