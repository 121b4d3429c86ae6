// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), not served by the registry: told about
// player and playback state changes of a VideoView.
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {
    void onPlayerStateChanged(int playerState);

    void onPlayStateChanged(int playState);
}
