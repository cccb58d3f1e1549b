// Stand-in for the QuickBlox SDK's QBRTCSurfaceView (com.quickblox.videochat.webrtc.view): the view a
// video track is rendered into. Here a plain View that fills itself with the brightness of the last
// frame it was given.
package com.quickblox.videochat.webrtc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import org.webrtc.VideoRenderer;

public class QBRTCSurfaceView extends View implements VideoRenderer.Callbacks {

    private volatile VideoRenderer.I420Frame frame;

    public QBRTCSurfaceView(Context context) {
        super(context);
    }

    public QBRTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        this.frame = frame;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        VideoRenderer.I420Frame f = frame;
        if (f != null) {
            // Only the first Y byte sets a grey fill, with U and V unread; the SDK's view renders
            // the whole frame.
            int y = f.yuvPlanes[0].get(0) & 0xff;
            canvas.drawColor(Color.rgb(y, y, y));
        }
    }
}
