// Stand-in for WebRTC's VideoRenderer (org.webrtc): the I420 video frame and the callback a renderer
// receives frames through.
package org.webrtc;

import java.nio.ByteBuffer;

public class VideoRenderer {

    /**
     * The constructor is private here, so no renderer can be created, unlike WebRTC, whose
     * VideoRenderer takes Callbacks.
     */
    private VideoRenderer() {
    }

    public static class I420Frame {
        public final int width;
        public final int height;
        public final int[] yuvStrides;
        public final ByteBuffer[] yuvPlanes;

        public I420Frame(int width, int height, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
            this.width = width;
            this.height = height;
            this.yuvStrides = yuvStrides;
            this.yuvPlanes = yuvPlanes;
        }
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }
}
