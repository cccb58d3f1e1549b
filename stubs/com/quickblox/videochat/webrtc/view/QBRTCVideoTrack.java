// Stand-in for the QuickBlox SDK's QBRTCVideoTrack (com.quickblox.videochat.webrtc.view): a video
// track. It has no camera or network behind it: it holds one plain grey I420 frame, which it hands
// to each renderer as the renderer is added.
package com.quickblox.videochat.webrtc.view;

import org.webrtc.VideoRenderer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCVideoTrack {

    private static final int WIDTH = 160;
    private static final int HEIGHT = 120;

    private final VideoRenderer.I420Frame frame;
    private final List<VideoRenderer.Callbacks> renderers = new CopyOnWriteArrayList<>();

    public QBRTCVideoTrack() {
        frame = new VideoRenderer.I420Frame(WIDTH, HEIGHT, new int[]{WIDTH, WIDTH / 2, WIDTH / 2},
                new ByteBuffer[]{plane(WIDTH * HEIGHT), plane(WIDTH * HEIGHT / 4), plane(WIDTH * HEIGHT / 4)});
    }

    private static ByteBuffer plane(int size) {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) 128);
        return ByteBuffer.wrap(bytes);
    }

    public void addRenderer(VideoRenderer.Callbacks renderer) {
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
        }
        // The one frame is rendered once per call, also on a repeat add; the SDK's track keeps
        // sending frames to its renderers.
        renderer.renderFrame(frame);
    }

    public void removeRenderer(VideoRenderer.Callbacks renderer) {
        renderers.remove(renderer);
    }
}
