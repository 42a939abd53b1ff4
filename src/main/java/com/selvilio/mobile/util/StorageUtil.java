/*
 * Works on the app's external pictures directory, either deleting every file in it or finding the
 * newest one, and reports whether shared external storage is mounted.
 */
package com.selvilio.mobile.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    public static void clearAllPicture(Context context) {
        if (context != null) {
            File[] listFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
            for (File file : listFile) {
                file.delete();
            }
        }
    }

    /**
     * Returns the file with the greatest lastModified time, or null when the directory is empty;
     * on a tie the file listed first is kept because the comparison is strict.
     */
    public static File getLastPicture(Context context) {
        File[] listFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        File lastModifiedFile = null;
        for (File file : listFile) {
            if (lastModifiedFile == null) {
                lastModifiedFile = file;
            } else if (lastModifiedFile.lastModified() < file.lastModified()) {
                lastModifiedFile = file;
            }
        }
        return lastModifiedFile;
    }

    public static boolean isExtrenalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
