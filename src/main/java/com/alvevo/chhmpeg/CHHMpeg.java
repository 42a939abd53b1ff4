/*
 * Holds process-wide settings in one lazily created instance that the tasks read: the working
 * folder where ffmpeg runs and files land, and the license file name copied there.
 */
package com.alvevo.chhmpeg;

import android.os.Environment;

import java.io.File;

public class CHHMpeg {
    private static CHHMpeg chhMpeg;
    private File workingFolder;
    private String licenseFilename = "ffmpeglicense.lic";

    private CHHMpeg() {
    }

    public static CHHMpeg getInstance() {
        if (chhMpeg == null) {
            chhMpeg = new CHHMpeg();
        }
        return chhMpeg;
    }


    public File getWorkingFolder() {
        // Falls back to the external storage root on first read, and again after the folder is set
        // to null.
        if (workingFolder == null) {
            workingFolder = Environment.getExternalStorageDirectory();
        }
        return workingFolder;
    }

    public void setWorkingFolder(File workingFolder) {
        this.workingFolder = workingFolder;
    }

    public String getLicenseFilename() {
        return licenseFilename;
    }

    public void setLicenseFilename(String licenseFilename) {
        this.licenseFilename = licenseFilename;
    }
}
