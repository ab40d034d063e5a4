package com.elrolix.secret.common.net.body;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

import com.elrolix.secret.common.download.DownloadCallback;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * data transfer class during download, counting the bytes read
 */
public class ProgressResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private DownloadCallback listener;
    private BufferedSource countingSource;

    public ProgressResponseBody(ResponseBody responseBody, DownloadCallback listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Wrapped only once, so all readers share one buffer and one count.
        if (null == countingSource) {
            countingSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return countingSource;
    }

    /**
     * Counts bytes as they are consumed by the reader, not as they arrive from the network.
     */
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // cumulative bytes read
            long totalRead = 0;

            /*
             * @param sink buffer to save the file
             * @param byteCount bytes read each time
             * @return bytes actually read this time。-1 means no more data to read
             */
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // -1 marks end of stream and is not added. Reads of 4096, 1000 and -1 leave 5096.
                totalRead += bytesRead != -1L ? bytesRead : 0L;
                if (listener != null) {
                    listener.onProgress(totalRead, responseBody.contentLength());
                }
                return bytesRead;
            }
        };
    }
}
