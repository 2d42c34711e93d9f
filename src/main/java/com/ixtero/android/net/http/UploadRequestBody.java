package com.ixtero.android.net.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A request body that reports how much of it was written to its listener (any object with an
 * onProgress(long, long) method, reached through Listener).
 */
public class UploadRequestBody<L> extends RequestBody {

    /** Receives progress; the upload's own listener type is adapted to it. */
    public interface Listener {
        void onProgress(long written, long total);
    }

    private final RequestBody delegate;
    private final L listener;

    public UploadRequestBody(RequestBody delegate, L listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                report(written, total);
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        delegate.writeTo(buffered);
        buffered.flush();
    }

    private void report(long written, long total) {
        if (listener instanceof Listener) {
            ((Listener) listener).onProgress(written, total);
        }
    }
}
