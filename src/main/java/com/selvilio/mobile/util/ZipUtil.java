/*
 * Packs audio files into one archive and unpacks an archive into a list of file paths. zipFiles
 * writes to the app's external music directory under a millisecond-timestamp name and gives every
 * entry a new index_uuid.m4a name, so source names are not kept. unzipFiles reads entries in
 * archive order, writes each into the app's external documents directory and returns their paths
 * in that order.
 */
package com.selvilio.mobile.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
        /**
         * Size of the copy buffer and of the BufferedInputStream that wraps each source file.
         */
        public static final int BUFFER_SIZE = 8192;
        public static final String UNDERLINE = "_";
        public static final String ZIP = ".zip";
        public static final String M4A = ".m4a";

        public static String zipFiles(Context context, List<File> inputPaths) {
            long time = new Date().getTime();
            File zipped = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), time + ZIP);
            ZipOutputStream out = null;
            boolean failed = false;
            try {
                BufferedInputStream origin = null;
                FileOutputStream dest = new FileOutputStream(zipped);
                out = new ZipOutputStream(new BufferedOutputStream(
                        dest));
                byte data[] = new byte[BUFFER_SIZE];
                int count = 0;
                int i = 0;
                for (File file : inputPaths) {
                    FileInputStream fi = new FileInputStream(file);
                    origin = new BufferedInputStream(fi, BUFFER_SIZE);
                    try {
                        String uuid = String.valueOf(UUID.randomUUID());
                        // The leading index keeps entry names ordered by position in inputPaths;
                        // the UUID keeps them distinct.
                        ZipEntry entry = new ZipEntry(i + UNDERLINE + uuid + M4A);

                        // putNextEntry closes the previous entry, so no explicit closeEntry is
                        // needed between files.
                        out.putNextEntry(entry);
                        while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                            out.write(data, 0, count);
                        }
                    }
                    finally {
                        origin.close();
                    }
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        failed = true;
                    }
                }
            }
            // A failure while writing or closing removes the partial archive, and the method
            // returns null instead of a path.
            if (failed) {
                zipped.delete();
                return null;
            }
            return zipped.getPath();
        }

        public static List<String> unzipFiles(Context context, String zipPath) {
            List<String> pathList = new ArrayList<>();
            try {
                File path = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                if (!path.isDirectory()) {
                    path.mkdirs();
                }
                ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
                try {
                    ZipEntry ze = null;
                    while ((ze = zin.getNextEntry()) != null) {
                        File targetDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                        File targetFile = new File(targetDir, ze.getName());
                        // Skip entries that would be written outside the target directory
                        if (!targetFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        String filePath = targetFile.getPath();
                        // The path is recorded before its bytes are written, so it stays listed
                        // even if copying fails.
                        pathList.add(filePath);
                        // Passing false overwrites any file already at that path.
                        FileOutputStream fout = new FileOutputStream(filePath, false);
                        try {
                            // Copies the current entry one byte at a time until read returns -1 at
                            // the entry's end; closeEntry then moves on to the next entry.
                            for (int c = zin.read(); c != -1; c = zin.read()) {
                                fout.write(c);
                            }
                            zin.closeEntry();
                        }
                        finally {
                            fout.close();
                        }
                    }
                }
                finally {
                    zin.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return pathList;
        }
}
