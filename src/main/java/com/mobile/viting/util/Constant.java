/*
 * Holds build-wide values and gives the app's working folders. Each folder getter builds a File
 * under the application's cache or app-specific external storage and passes it to makeDir, which
 * creates the folder and any missing parents, then returns the absolute path.
 */
package com.mobile.viting.util;

import android.os.Environment;

import com.mobile.viting.GlobalApplication;
import com.mobile.viting.type.StoreType;

import java.io.File;

/**
 * Build-wide values and the app's working folders. The folder getters create the folder when it is
 * missing, so callers can write into it at once (deleteDir may have removed the temp folder).
 */
public class Constant {
    /**
     * File server base used until serverConfig has stored its fileUrl under "HTTP_FILE".
     */
    public static String HTTP_FILE = "https://127.0.0.1:18080/files/";

    /**
     * Birth year range of the year picker, set by YearPickerDialog from the current year.
     */
    public static int MIN_YEAR;
    public static int MAX_YEAR;

    /**
     * StoreType code of the store this build is published in.
     */
    public static String getStore() {
        return StoreType.GOOGLE;
    }

    public static String getTempDir() {
        return makeDir(new File(GlobalApplication.getApplication().getCacheDir(), "temp"));
    }

    public static String getDownLoadDir() {
        return makeDir(GlobalApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
    }

    public static String getApkDir() {
        return makeDir(GlobalApplication.getApplication().getExternalFilesDir("apk"));
    }

    private static String makeDir(File dir) {
        // mkdirs returns false both when the folder already exists and when creation fails. The
        // result is ignored, so the path is returned in every case.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
