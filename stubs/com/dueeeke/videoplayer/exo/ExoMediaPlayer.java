// Stand-in for DKVideoPlayer's ExoPlayer engine (com.dueeeke.videoplayer.exo), not served by the
// registry: only the type is used, to name the engine of a VideoView; nothing plays here.
package com.dueeeke.videoplayer.exo;

public class ExoMediaPlayer {
}
