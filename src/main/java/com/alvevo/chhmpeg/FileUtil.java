/*
 * Copies a stream into a file in 8 KB chunks, creating or truncating the file.
 */
package com.alvevo.chhmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the tasks.
 */
public class FileUtil {

    /**
     * Writes the whole stream to the file and closes both.
     */
    public static void saveInputStream(InputStream input, File file) throws IOException {
        // Both streams are closed even when a read or write throws; the exception still reaches
        // the caller.
        try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
