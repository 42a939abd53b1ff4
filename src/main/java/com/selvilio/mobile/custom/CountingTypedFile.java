/*
 * Streams a file body in 4096-byte chunks and reports the running byte count after each chunk, so
 * an upload can show its progress. Retrofit calls writeTo when it sends the body. The listener
 * runs synchronously on that same thread and must be non-null, because writeTo calls it without a
 * check.
 */
package com.selvilio.mobile.custom;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

/**
 * A file part that tells its listener how many bytes have been written so far.
 */
public class CountingTypedFile extends TypedFile {
    private static final int BUFFER_SIZE = 4096;
    private final ProgressListener listener;

    public CountingTypedFile(String mimeType, File file, ProgressListener listener) {
        super(mimeType, file);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        // try-with-resources closes the file even if writing to the output stream throws; the
        // output stream itself is left open for the caller.
        try (InputStream in = new FileInputStream(file())) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                // The count is cumulative. When every read fills the buffer, a 10000-byte file
                // reports 4096, 8192 and then 10000.
                listener.transferred(total);
            }
        }
    }

    public interface ProgressListener {
        void transferred(long bytes);
    }
}
