/*
 * A VideoView that keeps the video's aspect ratio when measured, taking the width its parent
 * offers and deriving the height from it.
 */
package cz.syrerio.app.view.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import java.lang.reflect.Field;

public class SyrerioVideoView extends VideoView {

    public SyrerioVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SyrerioVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyrerioVideoView(Context context) {
        super(context);
    }

    /**
     * Measures the view from the video size of VideoView's private media player,
     * falling back to the default measurement when it is not available.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any failure here, such as a missing field or a null player, drops to the default
        // measurement in the catch block.
        try {
            Class<VideoView> videoViewClass = VideoView.class;
            Field videoViewMediaPlayerField =
                    videoViewClass.getDeclaredField("mMediaPlayer");
            videoViewMediaPlayerField.setAccessible(true);
            MediaPlayer mediaPlayer = (MediaPlayer) videoViewMediaPlayerField.get(this);

            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            if (videoWidth == 0 || videoHeight == 0) {
                // no video size before the player is prepared
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // With an UNSPECIFIED width spec, the video's own width is used. With AT_MOST or
            // EXACTLY, the spec's size is used, so the view fills the offered width.
            int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
            // For a 1920 x 1080 video given 1080 px of width, the height is 1080 * 1080 / 1920 =
            // 607 px. resolveSize then caps this at an AT_MOST bound or replaces it with an
            // EXACTLY size.
            int height = View.resolveSize(width * videoHeight / videoWidth, heightMeasureSpec);
            setMeasuredDimension(width, height);
        } catch (Exception ex) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
