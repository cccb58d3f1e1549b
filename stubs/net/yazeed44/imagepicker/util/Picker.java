// Stand-in for the yazeed44 image picker's Picker (net.yazeed44.imagepicker.util): picks one image
// through Android's own image pick (or, with the camera on, a chooser that also offers the camera)
// in ui.PickerActivity, and tells the listener the picked file's path, or that nothing was picked.
package net.yazeed44.imagepicker.util;

import android.content.Context;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.ui.PickerActivity;

import java.util.ArrayList;

public class Picker {

    public enum PickMode {
        SINGLE_IMAGE
    }

    public interface PickListener {
        /**
         * @param isCamera true when the image was just taken with the camera
         */
        void onPickedSuccessfully(ArrayList<ImageEntry> images, boolean isCamera);

        void onCancel(boolean isCamera);
    }

    private final Context context;
    private final PickListener listener;
    private final int themeResId;
    private final boolean camera;

    private Picker(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        themeResId = builder.themeResId;
        camera = builder.camera;
    }

    public void startActivity() {
        PickerActivity.start(context, listener, themeResId, camera);
    }

    public static class Builder {
        private final Context context;
        private final PickListener listener;
        private final int themeResId;
        private PickMode pickMode = PickMode.SINGLE_IMAGE;
        private boolean camera;

        public Builder(Context context, PickListener listener, int themeResId) {
            this.context = context;
            this.listener = listener;
            this.themeResId = themeResId;
        }

        /**
         * The pick mode is stored in the builder but never handed to the Picker, so it has no
         * effect in this stub, unlike the yazeed44 picker, where it chooses single or multiple
         * picking.
         */
        public Builder setPickMode(PickMode pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public Builder setCamera(boolean camera) {
            this.camera = camera;
            return this;
        }

        public Picker build() {
            return new Picker(this);
        }
    }
}
