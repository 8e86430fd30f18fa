package app.net.progress;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;

/**
 * The upload body of a Weex request (WeexHttpAdapter) reports its progress as it is written.
 */
public class ProgressRequestBodyTest {

    /** OkHttp writes the body once per attempt: a second attempt gets the whole body again. */
    @Test
    public void bodyWrittenTwiceReachesBothSinksWithProgressFromTheStart() throws Exception {
        final List<Long> progress = new ArrayList<>();
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create((MediaType) null, "{\"a\":1}"),
                new ProgressListener() {
                    @Override
                    public void onProgress(long hasWrittenLen, long totalLen, boolean done) {
                        progress.add(hasWrittenLen);
                    }
                });
        Buffer first = new Buffer();
        Buffer second = new Buffer();
        body.writeTo(first);
        body.writeTo(second);

        assertEquals("{\"a\":1}", first.readUtf8());
        assertEquals("{\"a\":1}", second.readUtf8());
        assertEquals(7L, (long) progress.get(progress.size() - 1));
    }
}
