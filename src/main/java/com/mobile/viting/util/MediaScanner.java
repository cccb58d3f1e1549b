/*
 * Keeps the application context and asks MediaScannerConnection to index one file by its path.
 */
package com.mobile.viting.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Has the media scanner index a saved file so that it shows in the gallery.
 */
public class MediaScanner {
    private Context context;

    private MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MediaScanner newInstance(Context context) {
        return new MediaScanner(context);
    }

    public void mediaScanning(String path) {
        // No MIME type or callback is given, so the type is inferred and the caller is not told
        // when the scan finishes.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
