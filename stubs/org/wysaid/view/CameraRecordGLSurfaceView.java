// Stand-in for the wysaid camera/filter library's CameraRecordGLSurfaceView (org.wysaid.view): the
// camera preview surface. It opens no camera and draws nothing; the filter, camera-facing, fit and
// face-detection settings are only kept, and onResume/onPause do nothing (GLSurfaceView's own need
// a GL thread that does not run here).
package org.wysaid.view;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CameraRecordGLSurfaceView extends GLSurfaceView {

    private String defaultFilterConfig;
    private String filterConfig;
    private boolean cameraForward = true;
    private boolean fitFullView;
    private Camera.FaceDetectionListener faceDetectionListener;

    public CameraRecordGLSurfaceView(Context context) {
        super(context);
    }

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultFilterWithConfig(String config) {
        defaultFilterConfig = config;
        filterConfig = config;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void presetCameraForward(boolean forward) {
        cameraForward = forward;
    }

    public void setFitFullView(boolean fit) {
        fitFullView = fit;
    }

    public void setFaceDetactingListener(Camera.FaceDetectionListener listener) {
        faceDetectionListener = listener;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
