/*
 * Holds one FixedTextureVideoView and passes stopPlayback through to it; the view is used without
 * a null check, so it must be given.
 */
package unnamed;

import com.smart.qrcode.library.video.FixedTextureVideoView;

/**
 * Controls the splash screen's video view.
 */
public class VideoViewHelper {

    private final FixedTextureVideoView videoView;

    public VideoViewHelper(FixedTextureVideoView videoView) {
        this.videoView = videoView;
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }
}
