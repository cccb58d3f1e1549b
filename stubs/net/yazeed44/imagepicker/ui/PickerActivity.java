// Stand-in for the yazeed44 image picker's picking screen (net.yazeed44.imagepicker.ui): a screen with
// no view of its own, in the theme the Picker was built with. It starts Android's image pick
// (ACTION_GET_CONTENT, image/*), with the camera (ACTION_IMAGE_CAPTURE into a cache file) offered
// beside it when the camera is on, and reports the result to the Picker's listener: the picked
// image's file path (a content:// image is first copied to a cache file), or onCancel(false).
package net.yazeed44.imagepicker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PickerActivity extends Activity {

    private static final String EXTRA_THEME = "picker_theme";
    private static final String EXTRA_CAMERA = "picker_camera";
    private static final String STATE_CAMERA_FILE = "picker_camera_file";
    private static final int REQUEST_PICK = 1;

    // the listener of the pick in progress (a listener can't travel in an Intent)
    private static Picker.PickListener pendingListener;

    private File cameraFile;

    public static void start(Context context, Picker.PickListener listener, int themeResId, boolean camera) {
        pendingListener = listener;
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra(EXTRA_THEME, themeResId);
        intent.putExtra(EXTRA_CAMERA, camera);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            cameraFile = path != null ? new File(path) : null;
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        Intent request = pick;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
            cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            request = Intent.createChooser(pick, null);
            request.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        try {
            startActivityForResult(request, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            finishWith(null, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        String path = null;
        boolean fromCamera = false;
        if (resultCode == RESULT_OK) {
            Uri uri = data != null ? data.getData() : null;
            if (uri != null && (cameraFile == null || !uri.equals(Uri.fromFile(cameraFile)))) {
                path = pathOf(uri);
            } else if (cameraFile != null && cameraFile.length() > 0) {
                path = cameraFile.getPath();
                fromCamera = true;
            }
        }
        finishWith(path, fromCamera);
    }

    private void finishWith(String path, boolean fromCamera) {
        Picker.PickListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            if (path != null) {
                ImageEntry entry = new ImageEntry();
                entry.path = path;
                // The list always holds exactly one image; the library's own album screen can
                // return several picks.
                ArrayList<ImageEntry> images = new ArrayList<>();
                images.add(entry);
                listener.onPickedSuccessfully(images, fromCamera);
            } else {
                listener.onCancel(false);
            }
        }
        finish();
    }

    // A file path for the picked image: file:// as it is, content:// copied into the cache.
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
