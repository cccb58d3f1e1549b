/*
 * Static helpers used from many screens, holding no state of their own. Those that need a Context
 * take the application from GlobalApplication. The restart and shutdown helpers both first finish
 * every activity listed in BaseActivity.arrActivity, and the view-sizing helpers all go through
 * setViewMeasureValue.
 */
package com.mobile.viting.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.viting.BaseActivity;
import com.mobile.viting.GlobalApplication;
import com.mobile.viting.IntroActivity;
import com.mobile.viting.model.ViewMeasured;
import com.mobile.viting.type.StoreType;

import java.io.File;
import java.util.ArrayList;

public class CommonUtil {

    /**
     * Drops emoji (surrogate pairs and other symbols) from typed or pasted text.
     */
    public static InputFilter filterEmoji = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            // Each char is tested on its own, so both halves of a surrogate pair are dropped.
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                    kept.append(source.charAt(i));
                }
            }
            // Returning null tells the framework to keep the input as typed. For example, "hi😀" is
            // four chars and keeps two, so "hi" replaces it.
            return kept.length() == end - start ? null : kept.toString();
        }
    };

    public static InputFilter filterLength(int maxLength) {
        return new InputFilter.LengthFilter(maxLength);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density: 10 dp at density 2.75 gives round(27.5) = 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The versionName of the installed app, "" if it cannot be read.
     */
    public static String getAppVer() {
        Context context = GlobalApplication.getApplication();
        try {
            // Only a missing package gives ""; versionName itself can still be null when the
            // manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isEmailValid(String email) {
        // Null is rejected up front; otherwise the whole string must match the platform's email
        // pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The "store" value the HTTP API sends (see API.java), for the socket requests.
     */
    public static String getStoreType() {
        // Same rule as the "store" part sent by AuthRetrofit: "google" maps to StoreType.GOOGLE,
        // and anything else maps to Constant.getStore().
        if (GlobalApplication.getApplication().getSettings().store_type().equals("google")) {
            return StoreType.GOOGLE;
        }
        return Constant.getStore();
    }

    /**
     * Closes every open screen and starts the app again from IntroActivity in a new task.
     */
    public static void resetApplication() {
        Context context = GlobalApplication.getApplication();
        finishActivities();
        Intent intent = new Intent(context, IntroActivity.class);
        // NEW_TASK is required because the context is the application, not an activity. CLEAR_TASK
        // empties the target task before IntroActivity starts in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Closes every open screen and ends the app's process.
     */
    public static void killApplication() {
        finishActivities();
        // finish() only schedules closing, so the process ends without waiting for the activities'
        // own callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static void finishActivities() {
        if (BaseActivity.arrActivity != null) {
            // Iterates over a copy, so the loop is unaffected if the list changes while activities
            // finish.
            for (Activity activity : new ArrayList<Activity>(BaseActivity.arrActivity)) {
                activity.finish();
            }
        }
    }

    /**
     * Deletes the folder at path with everything in it.
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        // listFiles is null when path is not a folder or cannot be read. The final delete then
        // removes a plain file at path, or does nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recursion empties subfolders first, because a folder can be deleted only
                    // once it is empty. File.delete returns false rather than throwing, and the
                    // result is not checked.
                    deleteDir(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * File path of an image Uri (file or media content Uri); null when it cannot be resolved.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri carries the path directly; any other Uri is queried for the media DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // A null cursor or an empty result leaves path null. The cursor is closed whenever one is
        // returned.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Sizes the view to an image of width x height, scaled down to maxWidth when wider.
     */
    public static void resizeImageView(ImageView imageView, int maxWidth, int width, int height) {
        if (width > maxWidth) {
            // Height is scaled first, while width still holds the original. 1200 x 800 with
            // maxWidth 600 gives 800 * 600 / 1200 = 400, so 600 x 400. Smaller images keep their
            // size and are never enlarged.
            height = height * maxWidth / width;
            width = maxWidth;
        }
        setViewMeasureValue(imageView, width, height);
    }

    /**
     * Makes the laid-out image view square (height = its width) and returns that size.
     */
    public static ViewMeasured setImageViewMeasureValue(ImageView imageView) {
        // getWidth is 0 before the view has been laid out, which would size it 0 x 0.
        int width = imageView.getWidth();
        setViewMeasureValue(imageView, width, width);
        return new ViewMeasured(width, width);
    }

    public static void setViewMeasureValue(View view, int width, int height) {
        // Needs layout params already attached, as after inflation or adding to a parent. They are
        // changed in place and set again, so that a new layout is requested.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Asks for a new layout pass through a helper view, so that rows just added to an adapter are
     * drawn at once.
     */
    public static void updateUIforVisibleAdapter(View view) {
        // requestLayout schedules a measure and layout pass, and invalidate schedules a redraw;
        // both take effect on the next frame.
        view.requestLayout();
        view.invalidate();
    }
}
