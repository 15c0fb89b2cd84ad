// Stand-in for com.tencent.qgame.animplayer.AnimView of Tencent's VAP animation player (not served
// by Maven Central). The player decodes a video with an alpha channel in native code; here the view
// keeps the source, the loop count and the play state and reports the play events to its listener,
// drawing nothing.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.file.AssetsFileContainer;
import com.tencent.qgame.animplayer.file.FileContainer;
import com.tencent.qgame.animplayer.file.IFileContainer;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ALog;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    private static final String TAG = "AnimView";
    public static final int ERROR_TYPE_FILE_ERROR = 10007;

    private ScaleType scaleType = ScaleType.FIT_XY;
    private IAnimListener animListener;
    private int loop = 1;
    private IFileContainer playing;
    private boolean paused;

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public IAnimListener getAnimListener() {
        return animListener;
    }

    public void setAnimListener(IAnimListener listener) {
        animListener = listener;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int playLoop) {
        loop = playLoop;
    }

    public boolean isRunning() {
        return playing != null && !paused;
    }

    /** The file being played when it was started from a file, else null. */
    public File getPlayingFile() {
        return playing instanceof FileContainer ? ((FileContainer) playing).getFile() : null;
    }

    public void startPlay(File file) {
        startPlay(new FileContainer(file));
    }

    public void startPlay(AssetManager assetManager, String assetsPath) {
        startPlay(new AssetsFileContainer(assetManager, assetsPath));
    }

    public void startPlay(IFileContainer fileContainer) {
        if (!fileContainer.exists()) {
            if (animListener != null) {
                animListener.onFailed(ERROR_TYPE_FILE_ERROR, "file not found: " + fileContainer.getName());
            }
            return;
        }
        ALog.INSTANCE.i(TAG, "startPlay " + fileContainer.getName() + ", loop " + loop);
        AnimConfig config = new AnimConfig();
        if (animListener != null && !animListener.onVideoConfigReady(config)) return;
        playing = fileContainer;
        paused = false;
        if (animListener != null) animListener.onVideoStart();
    }

    public void pausePlay() {
        ALog.INSTANCE.i(TAG, "pausePlay");
        if (playing != null) paused = true;
    }

    public void resumePlay() {
        ALog.INSTANCE.i(TAG, "resumePlay");
        paused = false;
    }

    public void stopPlay() {
        if (playing == null) return;
        playing = null;
        paused = false;
        if (animListener != null) animListener.onVideoComplete();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playing != null) {
            playing = null;
            if (animListener != null) animListener.onVideoDestroy();
        }
    }
}
