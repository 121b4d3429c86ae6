// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer.player), not served by the registry: video
// playback is a device feature not here, so this view keeps its url and shows its controller (the
// thumbnail) but never plays; it reports no state changes.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;

public class VideoView<P> extends FrameLayout {
    private String url;
    private OnVideoViewStateChangeListener stateListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(StandardVideoController controller) {
        removeAllViews();
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Always false in this stub; DKVideoPlayer's VideoView returns true while a video plays.
     */
    public boolean isPlaying() {
        return false;
    }

    public void pause() {
    }

    public void release() {
    }
}
