/*
 * Wraps another RequestBody so that each chunk written to the network sink is counted and reported
 * to a ProgressListener, while the length and type come straight from the wrapped body.
 */
package app.net.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    private RequestBody requestBody;
    private BufferedSink bufferedSink;
    private ProgressListener listener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo call wraps the sink it is given, so a retried write reaches the new sink
        // and progress restarts from 0.
        bufferedSink = Okio.buffer(wrapSink(sink));
        requestBody.writeTo(bufferedSink);
        // 必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 写入，回调进度接口
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The count is raised only after the delegate write returns, so a failed write
                // reports nothing. A 3000-byte body written as 2048 and then 952 bytes reports
                // (2048, 3000, false), then (3000, 3000, true); with an unknown length of -1, done
                // stays false.
                bytesWritten += byteCount;

                // 回调上传接口
                listener.onProgress(bytesWritten, contentLength(), bytesWritten == contentLength());
            }
        };
    }
}
