/*
 * Wraps a request body so that each chunk written to the network is counted and reported to a
 * listener as cumulative bytes against the total length. writeTo routes the wrapped body's output
 * through a counting sink, and that sink's write callback drives the progress calls.
 */
package com.elrolix.secret.common.net.body;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import com.elrolix.secret.common.download.ResponseListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * data transfer class during upload, adding progress to data transfer
 */
public class ProgressRequestBody extends RequestBody {

    private ResponseListener listener;

    private RequestBody requestBody;

    private CountingSink countingSink;

    public ProgressRequestBody(RequestBody requestBody, ResponseListener callback) {
        this.listener = callback;
        this.requestBody = requestBody;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh counting sink for each writeTo, so a retried request restarts its count at zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // Flushing pushes the bytes still held in the buffer through the counting sink, so the
        // final progress call is made.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;
        private long totalLength = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Length is read on the first write and kept unless it is zero. For example, a
            // 10000-byte body written as 8192 then 1808 bytes reports (8192, 10000), then (10000,
            // 10000).
            if (totalLength == 0) {
                totalLength = contentLength();
            }
            bytesWritten += byteCount;
            listener.onProgress(bytesWritten, totalLength);
        }
    }
}
