/*
 * Extends the ExoPlayer PlayerView so a caller can set the video aspect ratio directly. Every
 * constructor funnels into the three-argument one, which looks up the content frame once, and
 * invalidateAspectRatio writes the ratio to that frame.
 */
package cn.valsaro.react.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.valsaro.react.R;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

public class RNExoPlayerView extends PlayerView {

    private static final String TAG = "RNExoPlayerView";
    AspectRatioFrameLayout mContentFrame;

    public RNExoPlayerView(Context context) {
        this(context, null);
    }

    public RNExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RNExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This lookup must come after super, because the PlayerView constructor inflates the
        // layout that holds this frame.
        mContentFrame = findViewById(R.id.exo_content_frame);
        Log.d(TAG, "RNExoPlayerView: ");
    }

    public void invalidateAspectRatio(float aspectRatio) {
        mContentFrame.setAspectRatio(aspectRatio);
        Log.d(TAG, "invalidateAspectRatio: " + mContentFrame);
    }

}
