/*
 * Shows a playback control bar for a MediaPlayerControl, either by toggling this view's own
 * visibility when attached or inside a PopupWindow placed relative to an anchor view.
 * setAnchorView must run before the controls work: it inflates the layout into this frame, binds
 * the views, hands the layout to the popup and wires the play, seek, delete and download
 * listeners. show() displays the bar, starts a once-per-second progress refresh through the
 * handler and schedules an auto-hide; hide() stops the refresh and removes the bar. Touches, keys
 * and button clicks call show() again, which pushes the hide deadline back. The seek bar works on
 * a 0–1000 scale mapped onto the player's duration.
 */
package cn.valsaro.valsaro.common.widget.nbvideoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valsaro.libraries.fmplayer.media.IMediaController;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.widget.seekbar.NbVideoSeekBar;
import cn.valsaro.valsaro.R;

import java.util.Locale;

public class MediaControllerFimi extends FrameLayout implements IMediaController {

    @BindView(R.id.sbPlay)
    NbVideoSeekBar mProgress;
    @BindView(R.id.mTvPlayDuration)
    TextView mCurrentTime;
    @BindView(R.id.tvVideoDuration)
    TextView mEndTime;
    @BindView(R.id.imgDownload)
    ImageView mDownloadButton;
    @BindView(R.id.imgDelete)
    ImageView mDeleteButton;
    @BindDrawable(R.drawable.nb_player_play)
    Drawable mICPlay;
    @BindDrawable(R.drawable.nb_player_pause)
    Drawable mICPause;
    @BindView(R.id.imgPlay)
    ImageView mPauseButton;

    /**
     * Milliseconds before show() auto-hides. It is static, so setAnchorView(null) setting it to 0
     * changes it for every instance, and a value of 0 means show() schedules no hide.
     */
    private static int defaultTimeout = 3000;
    private boolean showing;
    /**
     * True while the user drags the seek bar; updateProgress returns early and the refresh loop
     * stops, so the thumb is not moved under the finger.
     */
    private boolean tracking;
    private android.widget.MediaController.MediaPlayerControl player;
    private Context appContext;
    private PopupWindow popupWindow;
    private View anchorView;
    private View controllerView;
    private int animationStyle;
    private MediaController.OnShownListener shownListener;
    private MediaController.OnHiddenListener hiddenListener;
    /**
     * Last duration read in updateProgress; the seek listener maps progress 0–1000 onto it, so it
     * stays 0 until the first refresh.
     */
    private long duration;
    private AudioManager audioManager;
    /**
     * Pending delayed seek, replaced on each drag step so that only the latest position is sought.
     */
    private Runnable seekRunnable;
    /**
     * When true, seeks happen during the drag, debounced, with the music stream muted; when false,
     * a single seek happens on release.
     */
    private boolean instantSeeking = true;
    private boolean viewAttached = false;
    /**
     * While true, setupButtonListeners disables the seek bar and setEnabled leaves it untouched.
     */
    private boolean progressLocked = false;
    private View.OnClickListener deleteListener;
    private View.OnClickListener downloadListener;
    private boolean initialized;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    hide();
                    break;
                case 2:
                    long pos = updateProgress();
                    if (!tracking && showing) {
                        // The delay aims at the next whole second of playback: at position 12,345
                        // ms the next refresh comes after 1000 - 345 = 655 ms.
                        sendMessageDelayed(obtainMessage(2), 1000 - (pos % 1000));
                        updatePlayPauseIcon();
                    }
                    break;
            }
        }
    };

    /**
     * viewAttached is still false here, so the popup path is taken; initContext returns true in
     * every case, and the popup gets its content later in setAnchorView.
     */
    public MediaControllerFimi(@NonNull Context context) {
        super(context);
        // Don't continue with initialization if Context initializing didn't go
        // well
        if (viewAttached) return;
        if (!initContext(context)) return;
        initPopup();
    }

    /**
     * Called from setAnchorView after binding. The maximum of 1000 matches the 0–1000 scale that
     * updateProgress writes. Delete and download listeners are attached only if already set; their
     * setters attach them too, so either call order works.
     */
    private void setupButtonListeners(View controller) {
        // Controls
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(pauseClickListener);
        }
        if (mProgress != null) {
            if (mProgress instanceof NbVideoSeekBar) {
                NbVideoSeekBar seeker = mProgress;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            mProgress.setMax(1000.0F);
            mProgress.setEnabled(!progressLocked);
        }
        if (mDeleteButton != null && deleteListener != null) {
            mDeleteButton.setOnClickListener(deleteListener);
        }
        if (mDownloadButton != null && downloadListener != null) {
            mDownloadButton.setOnClickListener(downloadListener);
        }
    }

    /**
     * Stores the application context, which is later used for the popup, the inflater, resources
     * and the audio manager.
     */
    private boolean initContext(Context context) {
        initialized = false;
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    /**
     * Counts whole seconds only, truncating the leftover milliseconds, and shows hours only when
     * nonzero: 3,725,000 ms is 3725 s, giving "01:02:05", while 125,000 ms gives "02:05".
     */
    private static String formatTime(long millis) {
        int seconds = (int) (millis / 1000);
        int remainingSeconds = seconds % 60;
        int remainingSecondsMinutes = seconds / 60 % 60;
        int remainingSecondsHour = seconds / 3600;
        String mFormatBuilder;
        if (remainingSecondsHour > 0) {
            mFormatBuilder = String.format(Locale.US, "%02d:%02d:%02d", remainingSecondsHour, remainingSecondsMinutes, remainingSeconds);
        } else {
            mFormatBuilder = String.format(Locale.US, "%02d:%02d", remainingSecondsMinutes, remainingSeconds);
        }

        return mFormatBuilder.toString();
    }

    /**
     * The popup is not focusable, so it does not take key focus from the window beneath; the
     * default animation applies until setAnimationStyle changes it.
     */
    private void initPopup() {
        popupWindow = new PopupWindow(appContext);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        animationStyle = android.R.style.Animation;
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * Does nothing unless the bar is showing. It stops the refresh loop before removing the bar.
     * An IllegalArgumentException from removal is only logged, and the state still becomes hidden
     * and the listener is notified.
     */
    @Override
    public void hide() {
        if (!showing) return;
        if (anchorView != null) {
            int sdkInt = Build.VERSION.SDK_INT;
        }
        try {
            handler.removeMessages(2);
            if (viewAttached) {
                setVisibility(View.GONE);
            } else {
                popupWindow.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Log.d("MediaControllerFimi", "MediaController already removed");
        }
        showing = false;
        if (hiddenListener != null) {
            hiddenListener.onHidden();
        }
    }

    /**
     * Only ever disables the pause button, when the player reports it cannot pause; nothing here
     * re-enables it.
     */
    private void updatePauseButtonState() {
        try {
            if (mPauseButton != null && !player.canPause()) {
                mPauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ignored) {
            // We were given an old version of the interface, that doesn't have
            // the canPause/canSeekXYZ methods. This is OK, it just means we
            // assume
            // the media can be paused and seeked, and so we enable the buttons.
        }
    }

    /**
     * Returns the player position in ms for the refresh timing, or 0 when there is no player or a
     * drag is in progress. The bar value is the position scaled to 0–1000: 30,000 ms of 120,000 ms
     * gives 250. A duration of 0 or less leaves the bar untouched, but both times are still
     * written.
     */
    private long updateProgress() {
        if (player == null) return 0;
        if (tracking) return 0;
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                long progress = 1000 * position / duration;
                mProgress.setProgress((int) progress);
            }
            player.getBufferPercentage();
        }
        // Cached for the seek listener's progress-to-time mapping.
        this.duration = duration;
        if (mEndTime != null) {
            mEndTime.setText(formatTime(this.duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(formatTime(position));
        }
        return position;
    }

    /**
     * Returns without effect until setAnchorView has inflated the layout; once past that check, a
     * player must be set.
     */
    private void updatePlayPauseIcon() {
        if (controllerView == null) return;
        if (mPauseButton == null) return;
        if (player.isPlaying()) {
            mPauseButton.setImageDrawable(mICPause);
        } else {
            mPauseButton.setImageDrawable(mICPlay);
        }
    }

    private void togglePlayPause() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePlayPauseIcon();
    }

    /**
     * When the bar is newly shown, this clears system UI hiding on the anchor, focuses the pause
     * button, refreshes the pause state and displays the bar. On every call, showing or not, it
     * refreshes the icon and restarts the progress loop. A nonzero timeout replaces any pending
     * hide with one after timeout ms; a timeout of 0 leaves an earlier pending hide in place.
     */
    @Override
    public void show(int timeout) {
        if (!showing) {
            if (anchorView != null && anchorView.getWindowToken() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            updatePauseButtonState();
            if (viewAttached) {
                setVisibility(View.VISIBLE);
            } else {
                int[] location = new int[2];
                Rect anchorRect;
                if (anchorView != null) {
                    popupWindow.setAnimationStyle(animationStyle);
                    int stateBarHeight = -1;
                    // Status bar height comes from the platform dimen resource, or -1 if that
                    // resource is not found.
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        stateBarHeight = getResources().getDimensionPixelSize(resourceId);
                    }
                    LogUtils.log("mika", "status Height = " + stateBarHeight);
                    float headerHeight = appContext.getResources().getDimension(R.dimen.home_video_player_height);
                    // Top-gravity y offset = anchor height - header height + status bar height,
                    // e.g. 600 - 200 + 24 = 424 px.
                    popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, (int) (anchorView.getHeight() - headerHeight + stateBarHeight));
                } else {
                    // Without an anchor, location stays {0, 0}, so the popup shows at the bottom
                    // of the controller's own window with x offset 0.
                    anchorRect = new Rect(location[0], location[1], location[0] + controllerView.getWidth(), location[1] + controllerView.getHeight());
                    popupWindow.setAnimationStyle(animationStyle);
                    popupWindow.showAtLocation(controllerView, Gravity.BOTTOM, anchorRect.left, 0);
                }
            }
            showing = true;
            if (shownListener != null) {
                shownListener.onShown();
            }
        }
        updatePlayPauseIcon();
        // Starts the refresh loop at once.
        handler.sendEmptyMessage(2);
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show() {
        show(defaultTimeout);
    }

    protected View inflateController() {
        LayoutInflater inflate = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.view_home_video_player_bottom_fimi, this);
        return v;
    }

    /**
     * Play/pause keys act only when the repeat count is 0 and toggle only on ACTION_DOWN, but both
     * down and up events reshow the bar and are consumed. Stop pauses without hiding. Back and
     * Menu hide the bar and are consumed. Every other key reshows the bar and goes on to normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) togglePlayPause();
            show(defaultTimeout);
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (player.isPlaying()) {
                player.pause();
                updatePlayPauseIcon();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            hide();
            return true;
        }
        show(defaultTimeout);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Any touch reshows the bar and is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        show(defaultTimeout);
        return true;
    }

    /**
     * Reshows the bar but returns false, so the trackball event is not consumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        show(defaultTimeout);
        return false;
    }

    /**
     * A null anchor sets the shared auto-hide timeout to 0. LayoutInflater.inflate with this as
     * root attaches the layout here and returns this frame, so controllerView is this view and
     * ButterKnife.bind(controllerView) fills this object's fields. Old children are removed first,
     * so each call rebuilds the layout.
     */
    @Override
    public void setAnchorView(View view) {
        anchorView = view;
        if (anchorView == null) {
            defaultTimeout = 0;
        }
        if (!viewAttached) {
            removeAllViews();
            controllerView = inflateController();
            popupWindow.setContentView(controllerView);
            ButterKnife.bind(controllerView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setupButtonListeners(controllerView);
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /**
     * Takes a View visibility constant such as View.GONE; has no effect before the views are
     * bound.
     */
    public void setDeleteButtonVisible(int visible) {
        if (null != mDeleteButton) {
            mDeleteButton.setVisibility(visible);
        }
    }

    public void setDownloadButtonVisible(int visible) {
        if (null != mDownloadButton) {
            mDownloadButton.setVisibility(visible);
        }
    }

    /**
     * The seek bar is skipped while progressLocked is set. After enabling, updatePauseButtonState
     * may disable the pause button again if the player cannot pause.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if ((mProgress != null) && !progressLocked) {
            mProgress.setEnabled(enabled);
        }
        updatePauseButtonState();
        super.setEnabled(enabled);
    }

    public void setInstantSeeking(boolean seekWhenDragging) {
        instantSeeking = seekWhenDragging;
    }

    /**
     * The icon update is skipped if the layout has not been inflated yet.
     */
    @Override
    public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePlayPauseIcon();
    }


    /**
     * Stored so that setupButtonListeners can attach it if the views are bound later.
     */
    public void setOnDeleteClickListener(View.OnClickListener clickListener) {
        deleteListener = clickListener;
        if (mDeleteButton != null) {
            mDeleteButton.setOnClickListener(deleteListener);
        }
    }

    public void setOnDownloadClickListener(View.OnClickListener clickListener) {
        downloadListener = clickListener;
        if (mDownloadButton != null) {
            mDownloadButton.setOnClickListener(downloadListener);
        }
    }

    public void setOnHiddenListener(MediaController.OnHiddenListener listener) {
        hiddenListener = listener;
    }

    public void setOnShownListener(MediaController.OnShownListener listener) {
        shownListener = listener;
    }

    /**
     * Toggles playback and restarts the auto-hide timer.
     */
    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
            show(defaultTimeout);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        // Shows the bar for an hour so it stays up during the drag, halts the refresh loop, and
        // mutes music while seeking live.
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            tracking = true;
            show(3600000);
            handler.removeMessages(2);
            if (instantSeeking) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Converts progress 0–1000 to ms: with a duration of 120,000, progress 250 gives
            // 30,000.
            final long newposition = (duration * progress) / 1000;
            String time = MediaControllerFimi.formatTime(newposition);
            if (instantSeeking && fromuser) {
                // Debounce: each step cancels the pending seek and posts a new one 200 ms later,
                // so only a position held for 200 ms, or the final one, is sought.
                handler.removeCallbacks(seekRunnable);
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {
                        player.seekTo((int) newposition);
                    }
                };
                handler.postDelayed(seekRunnable, 200);
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(time);
            }
        }

        // Without instant seeking, the single seek happens here. The stream is unmuted whether or
        // not it was muted, and the refresh loop resumes 1 s later.
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (!instantSeeking) {
                player.seekTo((int) ((duration * bar.getProgress()) / 1000));
            }
            show(defaultTimeout);
            handler.removeMessages(2);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            tracking = false;
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    };

    /**
     * Seeks 5 s back from the current position, then refreshes the display and restarts the hide
     * timer.
     */
    private OnClickListener rewindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long pos;
            pos = player.getCurrentPosition();
            pos -= 5000; // milliseconds
            player.seekTo((int) pos);
            updateProgress();
            show(defaultTimeout);
        }
    };

    /**
     * Seeks 15 s forward from the current position, then refreshes the display and restarts the
     * hide timer.
     */
    private OnClickListener forwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long pos;
            pos = player.getCurrentPosition();
            pos += 15000; // milliseconds
            player.seekTo((int) pos);
            updateProgress();
            show(defaultTimeout);
        }
    };


}
