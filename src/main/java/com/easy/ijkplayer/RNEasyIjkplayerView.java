/*
 * Hosts an IjkMediaPlayer inside a React Native view, drawing video on a TextureView and reporting
 * prepare, progress, info, error and completion to JavaScript as view events. Playback moves
 * through an integer state field from none, through init, source set, preparing and prepared, to
 * playing, with pause as a side state. pushState is the one step function that walks these states
 * as far as the current URL, surface and pause flag allow. Surface arrival, the prepared listener,
 * updateUrl, start and setUnmounted(false) all re-enter it, while host pause, surface loss,
 * unmount and pause() drop to pause and stop the 500 ms progress task. For URLs ending in .ts with
 * extra data, request headers are built from the URL and an MD5 hex digest.
 */
package com.easy.ijkplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Registered as a lifecycle listener on the React context in the constructor and removed in
 * destroy, so host pause and host destroy reach the player.
 */
public class RNEasyIjkplayerView extends FrameLayout implements LifecycleEventListener {

    private static final String TAG = "IJKPlayer";
    private TextureView mTextureView;
    private ReactContext mReactContext;
    private Surface mSurface;
    private static final String NAME_PREPARE_EVENT = "onPrepared";
    private static final String NAME_PROGRESS_UPDATE_EVENT = "onProgressUpdate";
    private static final String NAME_COMPLETE_EVENT = "onComplete";
    private static final String NAME_ERROR_EVENT = "onError";
    private static final String NAME_INFO_EVENT = "onInfo";
    private static final String PLAY_ERROR_TYPE_FILE_DOES_NOT_EXIST = "-1";
    /**
     * Delay between progress events in milliseconds; the progress task reposts itself with this
     * delay, giving about two events per second while playing.
     */
    public static final int PROGRESS_UPDATE_INTERVAL_MILLS = 500;
    private static final String RESIZE_MODE_COVER = "cover";
    private static final String RESIZE_MODE_CONTAIN = "contain";
    private static final String RESIZE_MODE_STRETCH = "stretch";

    // 播放器状态，按顺序推进
    private static final int STATE_NONE = 0;
    /**
     * Order matters: several checks use >= STATE_PREPARE to mean a surface was bound and prepare
     * started, which covers PREPARE, PREPARED, PLAY and PAUSE.
     */
    private static final int STATE_INIT = 1;
    private static final int STATE_SET_SOURCE = 2;
    private static final int STATE_PREPARE = 3;
    private static final int STATE_PREPARED = 4;
    private static final int STATE_PLAY = 5;
    private static final int STATE_PAUSE = 6;

    // 播放状态
    private int mPlayerState = STATE_NONE;

    // 视频时长
    private int mVideoDuration = 0;

    // 视频宽度
    private int mVideoWidth = 0;

    // 视频高度
    private int mVideoHeight = 0;

    // 自动播放
    public int mAutoPlay = 0;

    /**
     * Handler on the main looper that runs the progress task; stop, destroy and onHostDestroy
     * clear every pending post on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set to null by stop, destroy and onHostDestroy; pushState creates a new one once the state
     * is back at none.
     */
    private IjkMediaPlayer mIjkPlayer;

    /**
     * Last URL accepted by updateUrl; an rtsp prefix marks the stream as live, which changes
     * player options and turns off looping.
     */
    private String mCurrUrl;

    private String mResizeMode = "";

    /**
     * Defaults to true, so non-live media restarts at the end unless JavaScript turns repeat off.
     */
    private boolean mRepeat = true;

    /**
     * Set by setPaused; while true, onPrepared and onCompletion do nothing beyond sending events,
     * and pushState will not start from the prepared or pause states.
     */
    private boolean mPaused = false;

    private boolean mEnableHardware = false;
    private boolean isSkipLoopFilter = true;

    /**
     * Headers passed with the data source; null unless updateUrl could build them for a .ts URL.
     */
    private Map<String, String> mHeaders = null;

    /**
     * When true, the stored video width and height are swapped and setFullScreen lays the texture
     * out landscape.
     */
    private boolean mFullScreen = false;

    private boolean mUnmounted = false;

    // 初始化
    public RNEasyIjkplayerView(ReactContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        // Listening lets onHostPause detach the surface and onHostDestroy release the player.
        mReactContext.addLifecycleEventListener(this);
        // The player must exist before listeners are attached; playback itself begins later, once
        // the texture delivers a surface and a URL is set.
        initIjkMediaPlayer();
        initSurfaceView();
        initIjkMediaPlayerListener();
    }

    // 销毁
    public void destroy() {
        // Undoes what the constructor set up; afterwards the state is none and no task stays
        // queued on the handler.
        if (mReactContext != null) {
            mReactContext.removeLifecycleEventListener(this);
        }
        if (mIjkPlayer != null) {
            mIjkPlayer.stop();
            mIjkPlayer.resetListeners();
            mIjkPlayer.release();
            mIjkPlayer = null;
            mPlayerState = STATE_NONE;
        }
        // Passing null removes every pending callback, including the progress task.
        mHandler.removeCallbacksAndMessages(null);
    }

    // 视频总时长
    public int getVideoDuration() {
        // Whole seconds, rounded up, as computed in onPrepared and again after start; 0 until
        // then.
        return mVideoDuration;
    }

    // 视频宽度
    public int getVideoWidth() {
        // Reflects the last size-change callback, swapped if full screen was on at that time.
        return mVideoWidth;
    }

    // 视频高度
    public int getVideoHeight() {
        return mVideoHeight;
    }

    // 初始化surfaceView
    private void initSurfaceView() {
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture holder, int width, int height) {
                Log.d(TAG, "RNEasyIjkplayerView onSurfaceTextureAvailable: "+width+", "+height+"-->"+holder+"-->"+mIjkPlayer);
                // Wraps the texture in a Surface the player can render to; pushState then
                // continues from where it stopped waiting, either binding it before prepare or
                // rebinding it after a pause.
                mSurface = new Surface(holder);
                pushState();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture holder, int width, int height) {
                Log.d(TAG, "RNEasyIjkplayerView onSurfaceTextureSizeChanged: "+width+", "+height+"-->"+holder+"-->"+mIjkPlayer);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture holder) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture holder) {
                Log.d(TAG, "RNEasyIjkplayerView onSurfaceTextureDestroyed: "+"-->"+holder+"-->"+mIjkPlayer);
                // The wrapping Surface and the texture are both released here, so the player must
                // stop using them.
                if (mSurface != null) {
                    mSurface.release();
                }
                mSurface = null;
                holder.release();
                // Only a player that already had the surface bound, prepare or later, needs
                // detaching. Moving to pause lets the pause branch of pushState bind the next
                // surface and restart playback, unless the pause flag is set.
                if (mPlayerState >= STATE_PREPARE && mIjkPlayer != null){
                    // 暂停并解绑surface
                    mIjkPlayer.pause();
                    mIjkPlayer.setSurface(null);
                    mHandler.removeCallbacks(progressUpdateRunnable);
                    mPlayerState = STATE_PAUSE;
                }
                return true;
            }

        });
        // Clears earlier children so the single texture view fills this layout.
        removeAllViews();
        addView(mTextureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private boolean isLive(){
        return mCurrUrl != null && mCurrUrl.startsWith("rtsp");
    }

    /**
     * 初始化mIMediaPlayer
     */
    private void initIjkMediaPlayer() {
        // Keeps an existing player, so repeated calls from pushState never create a second one.
        if (mIjkPlayer != null) {
            return;
        }
        mIjkPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_WARN);
    }

    /**
     * 初始化监听器
     */
    private void initIjkMediaPlayerListener() {
        // Listeners belong to one player instance, so this runs in the constructor and again in
        // pushState after each new player is created.
        mIjkPlayer.setOnPreparedListener((IMediaPlayer player) -> {
            //准备播放
            Log.d(TAG, "RNEasyIjkplayerView.listener onPrepared: "+player);
            // 记录视频时长
            long duration = mIjkPlayer.getDuration();
            // Milliseconds to whole seconds, rounded up: 90,500 ms gives 91, 90,000 ms gives 90.
            mVideoDuration = (int) Math.ceil(duration * 1.0f / 1000);
            Log.d(TAG, "RNEasyIjkplayerView.pushState mIjkPlayer.start(), duration="+duration+", videoDuration="+mVideoDuration);
            // 发送播放事件给js层
            sendEvent(NAME_PREPARE_EVENT, "isPrepare", "1");
            sendEvent(NAME_PREPARE_EVENT, "duration", String.valueOf(mVideoDuration));
            // Events are still sent while paused, but the state is left alone, so playback waits
            // for a later pushState.
            if (mPaused) {
                Log.d(TAG, "RNEasyIjkplayerView.listener mPaused ignore");
                return;
            }
            // Advances only from preparing; if pause() already moved the state to pause, the pause
            // branch of pushState starts playback later instead.
            if (mPlayerState == STATE_PREPARE){
                mPlayerState = STATE_PREPARED;
                pushState();
            }
        });
        mIjkPlayer.setOnVideoSizeChangedListener((IMediaPlayer player, int width, int height, int sarNum, int sarDen) -> {
            //当视频宽或者高发生变化 或者开始播放的时候调用
            //width = 视频宽
            //height = 视频高
            Log.d(TAG, "RNEasyIjkplayerView.listener onVideoSizeChanged: width:" + width + " height:" + height+"-->"+player);
            int ijkVideoHeight = mIjkPlayer.getVideoHeight();
            int ijkVideoWidth = mIjkPlayer.getVideoWidth();
            // Reads the size from the player rather than the callback arguments; in full screen a
            // 1920x1080 stream is stored as width 1080 and height 1920.
            if (mFullScreen) {
                mVideoWidth = ijkVideoHeight;
                mVideoHeight = ijkVideoWidth;
            } else {
                mVideoWidth = ijkVideoWidth;
                mVideoHeight = ijkVideoHeight;
            }
            Log.d(TAG, "RNEasyIjkplayerView.listener onVideoSizeChanged: mVideoWidth=" + mVideoWidth + ", mVideoHeight=" + mVideoHeight);
        });
        mIjkPlayer.setOnInfoListener((IMediaPlayer player, int what, int extra) -> {
            Log.i(TAG, "RNEasyIjkplayerView.listener onInfo: "+what+"-->"+player);
            // Either code also triggers an extra onPrepared event carrying infoCode; every code is
            // then forwarded as onInfo.
            if (what == 10008 || what == IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                // 视频开始渲染时通知js层
                sendEvent(NAME_PREPARE_EVENT, "infoCode", String.valueOf(what));
            }
            sendEvent(NAME_INFO_EVENT, "code", String.valueOf(what));
            return false;
        });
        mIjkPlayer.setOnErrorListener((IMediaPlayer player, int what, int extra) -> {
            Log.i(TAG, "RNEasyIjkplayerView.listener onError: "+what+"-->"+player);
            // Only the what code reaches JavaScript; extra is dropped.
            sendEvent(NAME_ERROR_EVENT, "code", "" + what);
            return false;
        });
        mIjkPlayer.setOnBufferingUpdateListener((IMediaPlayer player, int percent) -> {
            //percent = 缓存的百分比（整数型，0-100）
            Log.i(TAG, "RNEasyIjkplayerView.listener onBufferingUpdate: " + percent+"-->"+player);
        });
        mIjkPlayer.setOnCompletionListener((IMediaPlayer player)->{
            Log.i(TAG, "RNEasyIjkplayerView.listener onCompletion: mRepeat="+mRepeat+"-->"+player);
            // A paused player neither restarts nor reports completion.
            if (mPaused){
                Log.d(TAG, "RNEasyIjkplayerView.listener onCompletion: paused ignore");
                return;
            }
            // With repeat on, playback restarts from 0 and no completion event is sent; otherwise
            // JavaScript gets onComplete.
            if (mRepeat && mIjkPlayer != null) {
                mIjkPlayer.seekTo(0);
                mIjkPlayer.start();
            } else {
                sendEvent(NAME_COMPLETE_EVENT, "complete", "1");
            }
        });
        mIjkPlayer.setOnSeekCompleteListener((IMediaPlayer player)->{
            Log.i(TAG, "RNEasyIjkplayerView.listener onSeekComplete: currentPosition="+player.getCurrentPosition()+"duration="+player.getDuration()+" -->"+player);
        });
    }

    /**
     * 发射事件
     *
     * @param name  事件名
     * @param key   键
     * @param value 值
     */
    private void sendEvent(String name, String key, String value) {
        WritableMap map = Arguments.createMap();
        // Values are sent as strings; appending an empty string turns a null value into the text
        // null.
        map.putString(key, value + "");
        // Relies on the view having been built with a ReactContext, which the constructor
        // requires.
        ReactContext reactContext = (ReactContext) getContext();
        RCTEventEmitter eventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        // The view id is the React tag, so JavaScript routes the event to the component that owns
        // this view.
        int reactTag = getId();
        eventEmitter.receiveEvent(reactTag, name, map);
    }

    /**
     * 设置自动播放
     *
     * @param autoPlay 自动播放标记
     */
    public void setAutoPlay(int autoPlay) {
        this.mAutoPlay = autoPlay;
    }

    /**
     * 获取自动播放标记
     *
     * @return 自动播放标记
     */
    public int getAutoPlay() {
        return this.mAutoPlay;
    }

    /**
     * 跳转播放位置
     *
     * @param time 目标位置
     */
    public void seekTo(long time) {
        // Seeks only while playing; calls in any other state, pause included, are dropped. The
        // time uses the same milliseconds that getCurrentPosition returns.
        if (mPlayerState == STATE_PLAY){
            mIjkPlayer.seekTo(time);
        }
    }

    /**
     * Sends the position in rounded-up seconds every 500 ms; it stops reposting once the player is
     * gone or the duration is 0, so media with a duration of 0 gets no progress events.
     */
    private Runnable progressUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIjkPlayer != null && mVideoDuration != 0) {
                long mCurrPosition = mIjkPlayer.getCurrentPosition();
                // Example: 30,200 ms gives 31.
                int mCurrProgress = (int) Math.ceil(mCurrPosition * 1.0f / 1000);

                // A position beyond the duration is not sent, but polling goes on.
                if (mCurrProgress > mVideoDuration){
                    Log.d(TAG, "progressUpdateRunnable:Duration 错误： " + mCurrProgress + "  " + mVideoDuration);
                    int temp = mVideoDuration;
                    mHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL_MILLS);
                    return;
                }
                Log.d(TAG, "progressUpdateRunnable: " + mCurrPosition + " mCurrProgress: " + mCurrProgress + " mDuration: " + mVideoDuration);
                sendEvent(NAME_PROGRESS_UPDATE_EVENT, "progress", mCurrProgress + "");
                mHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL_MILLS);
            }
        }
    };

    /**
     * Entry point for a new source: empty URLs are ignored, and the same URL with matching headers
     * does nothing, so repeated prop updates do not restart playback.
     */
    public void updateUrl(String url, Map<String, String> extra){
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(url.equals(mCurrUrl)) {
            // Compares the stored header map with the incoming extra map; both being null also
            // counts as a match.
            if (mHeaders != null && mHeaders.equals(extra) || mHeaders == null && extra == null){
                Log.d(TAG, "RNEasyIjkplayerView.updateUrl url&headers same, ignore");
                return;
            }
        }

        mCurrUrl = url;
        // Headers are cleared before rebuilding, so a URL without usable extra data loads with
        // none.
        mHeaders = null;
        // 是ts文件，并且取了数据，需要生成请求头
        if (mCurrUrl.endsWith(".ts") && extra != null && !extra.isEmpty()){
            // 需要添加额外的header数据
            Map<String, String> localObj = getUrlData(url);

            // api is the URL path and par is the text after par= in its query; pn and psk come
            // from the extra map.
            String api = localObj != null ? localObj.get("api") : null;
            String pn = extra.get("pn");
            String psk = extra.get("psk");
            String par = localObj != null ? localObj.get("par") : null;

            // All four values must be non-empty, otherwise the source loads without headers.
            if (!TextUtils.isEmpty(api) && !TextUtils.isEmpty(pn)
                    && !TextUtils.isEmpty(psk) && !TextUtils.isEmpty(par))
            {
                mHeaders = getHeader(api, pn, psk, par);
                Log.d(TAG, "RNEasyIjkplayerView.updateUrl generate header: " + mHeaders);
            }
        }

        // The old player is released and the state reset, so pushState builds a new player and
        // walks it from init with the new URL.
        stop();
        mPlayerState = STATE_NONE;
        pushState();
    }

    /**
     * 设置播放地址
     *
     */
    private void setDataSource() {
        if (TextUtils.isEmpty(mCurrUrl)) {
            return;
        }
        if(mIjkPlayer == null) {
            Log.e(TAG, "RNEasyIjkplayerView.setDataSource mIjkPlayer == null");
        }
        // A failing source releases the player through stop, leaving it null and the state none;
        // pushState checks for this right after the call.
        try {
            mIjkPlayer.setDataSource(mCurrUrl, mHeaders);
        } catch (Exception e) {
            Log.e(TAG, "RNEasyIjkplayerView.setDataSource error", e);
            stop();
        }
    }

    /**
     * synchronized lets one thread at a time run this on the view. The if blocks run in order and
     * each tests the updated state, so one call can pass several steps, e.g. none to init to
     * source set to preparing when a URL and a surface are both ready.
     */
    private synchronized void pushState(){
        // Any state other than prepared first cancels the progress task; the prepared and pause
        // branches post it again when they start playback.
        if (mPlayerState != STATE_PREPARED){
            mHandler.removeCallbacks(progressUpdateRunnable);
        }

        if (mPlayerState == STATE_NONE){
            Log.d(TAG, "RNEasyIjkplayerView.pushState curr="+mPlayerState);
            initIjkMediaPlayer();
            mPlayerState = STATE_INIT;
        }

        // With no player the state is reset and the method re-enters, so the none branch creates a
        // fresh player.
        if (mIjkPlayer == null){
            Log.e(TAG, "RNEasyIjkplayerView.pushState mIjkPlayer == null");
            mPlayerState = STATE_NONE;
            pushState();
            return;
        }

        if (mPlayerState == STATE_INIT){
            Log.d(TAG, "RNEasyIjkplayerView.pushState curr="+mPlayerState);
            // Without a URL the state stays at init; updateUrl calls back in once one arrives.
            if (TextUtils.isEmpty(mCurrUrl)){
                Log.e(TAG, "RNEasyIjkplayerView.pushState mCurrUrl isEmpty");
                return;
            }
            // 播放地址准备好了，配置播放器
            configPlayer(mCurrUrl);
            // A new player has no listeners yet, so they are attached after configuring it and
            // before the source is set.
            initIjkMediaPlayerListener();
            setDataSource(); // 数据设置到播放器
            // setDataSource may have released the player on error, in which case stop already
            // reset the state to none.
            if (mIjkPlayer == null){
                return;
            }
            mPlayerState = STATE_SET_SOURCE;
        }

        if (mPlayerState == STATE_SET_SOURCE){
            Log.d(TAG, "RNEasyIjkplayerView.pushState curr="+mPlayerState);
            // No surface yet: the state stays at source set, and onSurfaceTextureAvailable resumes
            // from here.
            if (mSurface == null){
                Log.e(TAG, "RNEasyIjkplayerView.pushState mSurface == null");
                return;
            }
            mIjkPlayer.setSurface(mSurface);
            // Preparing is asynchronous; onPrepared moves the state to prepared and calls back
            // into this method.
            mIjkPlayer.prepareAsync();
            mPlayerState = STATE_PREPARE;
        }

        if (mPlayerState == STATE_PREPARE){
            // 准备中，等待监听器通知
            Log.d(TAG, "RNEasyIjkplayerView.pushState curr="+mPlayerState);
        }

        if (mPlayerState == STATE_PREPARED){
            Log.d(TAG, "RNEasyIjkplayerView.pushState curr="+mPlayerState);
            if (mPaused){
                Log.e(TAG, "RNEasyIjkplayerView.pushState mPaused");
                return;
            }
            // Live streams never loop; other media loops in the player when repeat is on.
            mIjkPlayer.setLooping(!isLive() && mRepeat);
            mIjkPlayer.start();

            // Duration is read again after start, in the same rounded-up seconds as onPrepared.
            long duration = mIjkPlayer.getDuration(); // 获取视频时长（单位：毫秒）
            mVideoDuration = (int) Math.ceil(duration * 1.0f / 1000);
            Log.d(TAG, "RNEasyIjkplayerView.pushState mIjkPlayer.start(), duration="+duration+", videoDuration="+mVideoDuration);

            // Removing before posting keeps a single progress task in the queue.
            mHandler.removeCallbacks(progressUpdateRunnable);
            mHandler.post(progressUpdateRunnable);

            mPlayerState = STATE_PLAY;
        }

        // Resumes after pause(), surface loss, host pause or unmount; it needs the pause flag
        // cleared and a surface present, otherwise the state stays at pause.
        if (mPlayerState == STATE_PAUSE){
            Log.d(TAG, "RNEasyIjkplayerView.pushState curr="+mPlayerState);
            if (mPaused){
                Log.e(TAG, "RNEasyIjkplayerView.pushState mPaused");
                return;
            }

            if (mSurface == null){
                Log.e(TAG, "RNEasyIjkplayerView.pushState mSurface == null 222");
                return;
            }
            // The surface is bound again because the paths into pause set it to null.
            mIjkPlayer.setSurface(mSurface);

            mIjkPlayer.start();

            mHandler.removeCallbacks(progressUpdateRunnable);
            mHandler.post(progressUpdateRunnable);
            mPlayerState = STATE_PLAY;
        }

        if (mPlayerState == STATE_PLAY){
            Log.d(TAG, "RNEasyIjkplayerView.pushState curr="+mPlayerState);
            return;
        }
    }

    /**
     * 开始播放
     */
    public void start()  {
        // Start is one step of the state machine: it goes as far as the URL, surface and pause
        // flag allow and does nothing extra when already playing.
        pushState();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Pausing while still preparing is allowed; the state becomes pause, and onPrepared then
        // leaves it there. Calls in none, init or source set are ignored.
        if (mIjkPlayer != null &&
                (mPlayerState == STATE_PLAY || mPlayerState == STATE_PREPARED || mPlayerState == STATE_PREPARE)){
            mIjkPlayer.pause();
            mHandler.removeCallbacks(progressUpdateRunnable);
            mPlayerState = STATE_PAUSE;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Releases the player rather than resetting it, so the next pushState creates a new one
        // and attaches listeners again.
        if (mIjkPlayer != null){
            mIjkPlayer.stop();
            mIjkPlayer.release(); // 释放资源
            mIjkPlayer = null;

            // Clears every pending post on the handler, not only the progress task.
            mHandler.removeCallbacksAndMessages(null);
            mPlayerState = STATE_NONE;
        }
    }

    /**
     * 获取播放状态
     *
     * @return true-正在播放
     * false-播放停止
     */
    public boolean isPlaying() {
        // Returns false when no player exists, for example after stop or host destroy.
        if (mIjkPlayer != null) {
            return mIjkPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Null once the player has been released.
     */
    public String getDataSource(){
        if (mIjkPlayer == null){
            return null;
        }
        return mIjkPlayer.getDataSource();
    }

    /**
     * Runs for each new source, after the player exists and before setDataSource.
     */
    private void configPlayer(String url){

        /**
         * 先重置使外来的设置全部无效
         */
        mIjkPlayer.reset();

        Log.d("CodecCheck", "设备支持 HEVC: " + isHevcSupported());

        if (isHevcSupported()){
            // ts 或 rtsp 且开启硬解时才启用 mediacodec
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", ((url.endsWith("ts") || url.startsWith("rtsp")) && mEnableHardware) ? "1" : "0");

            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", ((url.endsWith("ts") || url.startsWith("rtsp")) && mEnableHardware) ? "1" : "0");

            // mediacodec自动旋转
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", ((url.endsWith("ts") || url.startsWith("rtsp")) && mEnableHardware) ? "1" : "0");
        }

        // Three profiles: live rtsp, URLs ending in ts (a suffix check without the dot, unlike the
        // .ts check in updateUrl), and everything else with accurate seek only.
        if (isLive()){
            /* * * * * * * * * * * * * * * * * * *
             * 直播
             * * * * * * * * * * * * * * * * * * */
            // 指定rtsp流媒体传输方式为tcp
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
            // rtsp is carried over tcp; the following format options limit how long and how much
            // input is probed before playback.
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_flags", "prefer_tcp");
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "infbuf", 1);
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024*10);


            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", "3000");
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 10);

        }else if (url.endsWith("ts")){
            /* * * * * * * * * * * * * * * * * * *
             * ts 点播
             * * * * * * * * * * * * * * * * * * */
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);

            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5);
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 30);

            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1);

            // The expression evaluates to 48 when isSkipLoopFilter is true, which it is by
            // default, and to 0 otherwise.
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", isSkipLoopFilter ? (192*0 + 48) : 0);
            // 启用精确seek
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

            // 缓存大小
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "buffer_size", "8192");
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max_delay", "500000");
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", "0");
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 0);

            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);

            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 100);
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            // 1MB = 1048576
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache-buffer-size", 1024 * 1024);

            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
            // 不检测http服务器是否支持Range字段
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
            // Resolution-change handling follows the hardware flag.
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", mEnableHardware ? "1" : "0");
        }else{
            // 启用精确seek
            mIjkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        }
    }

    /**
     * Splits the URL into host, path as api, query and par; returns null only when the URL cannot
     * be parsed.
     */
    public static Map<String, String> getUrlData(String url){
        try {
            URI uri = new URI(url);
            // 获取主机地址和api
            String host = uri.getHost();
            String api = uri.getPath();
            String query = uri.getQuery(); // 获取查询参数
            // par is everything after the first par= in the query: a=1&par=xyz&b=2 gives xyz&b=2;
            // no query or no par= gives null.
            String par = query == null || query.indexOf("par=") < 0 ? null : query.substring(query.indexOf("par=") + 4); // 从 "par=" 之后的部分

            Log.e(TAG, "主机地址 (host): " + host);
            Log.e(TAG, "API 路径 (api): " + api);
            Log.e(TAG, "par 数据: " + par);

            Map<String, String> ret = new HashMap<>();
            ret.put("host", host);
            ret.put("api", api);
            ret.put("query", query);
            ret.put("par", par);

            return ret;
        } catch (URISyntaxException e) {
            Log.e(TAG, "无效的 URL 格式");
            return null;
        }
    }

    /**
     * The secret is the MD5 hex of a message joining pn, the current millisecond time, algorithm
     * 1, the path, psk and par; psk and par feed the digest but are not sent as headers.
     */
    public static Map<String, String> getHeader(String api, String pn, String psk, String par){
        // 获取当前毫秒时间戳
        long currentMillis = System.currentTimeMillis();
        String at = String.valueOf(currentMillis);
        int algo = 1;
        String mess = "pn=" + pn + "&timestamp=" + at + "&algorithm=" + algo + "&url=" + api + "&psk=" + psk + "&par=" + par;
        String str = getEntry("MD5", mess);

        Map<String, String> ret = new HashMap<>();

        // The timestamp sent is the same one hashed, so header and digest match.
        ret.put("timestamp", String.valueOf(at));
        ret.put("algorithm", String.valueOf(algo));
        ret.put("secret", str);
        ret.put("pn", pn);
        return ret;
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, which is 32 characters for
     * MD5.
     */
    public static String getEntry(String algorithm, String input) {
        int val;
        StringBuffer stringBuffer;
        try {
            MessageDigest md5 = MessageDigest.getInstance(algorithm);
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            byte[] bytes = md5.digest(input.getBytes());
            stringBuffer = new StringBuffer();
            for (byte b : bytes) {
                // Masking with 0xff maps a signed byte to 0–255: byte -1 becomes 255, hex ff.
                val = ((int) b) & 0xff;
                String h = Integer.toHexString(val);
                // Single-digit values get a leading zero: 10 gives a, written as 0a.
                if (h.length() == 1) {
                    stringBuffer.append('0');
                }
                stringBuffer.append(h);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not found!", e);

        }
        return stringBuffer.toString();
    }


    @Override
    public void onHostResume() {
        // Playback is not resumed here; that waits for a later pushState from start,
        // setUnmounted(false) or a new surface.
        Log.i(TAG, "onHostResume：  mPaused:" + mPaused);
    }

    @Override
    public void onHostPause() {
        Log.i(TAG, "onHostPause：  mPaused:" + mPaused);
        // Same detach as surface loss; a state of prepare or later means a player exists, because
        // every path that nulls it also resets the state to none.
        if (mPlayerState >= STATE_PREPARE){
            // 暂停并解绑surface
            mIjkPlayer.pause();
            mIjkPlayer.setSurface(null);
            mHandler.removeCallbacks(progressUpdateRunnable);
            mPlayerState = STATE_PAUSE;
        }
    }

    @Override
    public void onHostDestroy() {
        Log.i(TAG, "onHostDestroy");
        // The view stays registered, so a later pushState can still build a new player.
        if (mIjkPlayer != null) {
            mIjkPlayer.stop();
            mIjkPlayer.release();
            mHandler.removeCallbacksAndMessages(null);
            mIjkPlayer = null;
            mPlayerState = STATE_NONE;
        }
    }

    public void setResizeMode(String resizeMode) {
        Log.i(TAG, "setResizeMode: " + resizeMode);
        // Only contain is stored, and only while a player exists; other modes are ignored.
        if (mIjkPlayer == null || !resizeMode.equals(RESIZE_MODE_CONTAIN)){
            return;
        }
        mResizeMode = resizeMode;
    }

    public void setRepeatMode(boolean repeat) {
        Log.i(TAG, "setRepeatMode" + repeat);
        // Takes effect at the next start from prepared, where looping is set, and at each
        // completion.
        mRepeat = repeat;
    }

    public void setPaused(boolean paused) {
        Log.i(TAG, "setPaused：" + paused + "  mPaused:" + mPaused);
        // pause() runs before the flag is stored, for either value; clearing the flag does not
        // itself restart playback, which waits for the next pushState.
        pause();
        mPaused = paused;
    }

    public boolean isPaused() {
        Log.i(TAG, "isPaused");
        return mPaused;
    }

    public void setEnableHardware(boolean enableHardware) {
        // Read by configPlayer, so it applies from the next source loaded.
        mEnableHardware = enableHardware;
    }

    public void setFullScreen(boolean fullscreen){
        // Stored first so the next size-change callback swaps width and height.
        mFullScreen = fullscreen;

        Display display = ((WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        DisplayMetrics metrics = new DisplayMetrics();

        display.getRealMetrics(displayMetrics);
        display.getMetrics(metrics);
        getStatusBarHeight(getContext());
        getNavigationBarHeight(getContext());
        getGestureBarHeight();
        // Taken from getMetrics, which can be smaller than the real metrics read above on devices
        // with system bars.
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        if (mFullScreen){
            // 全屏：画面按 16:9 横向铺放并居中
            int newHeight1 = widthPixels * 16 / 9;
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            setLayoutParams(layoutParams);

            LayoutParams layoutParams2 = new LayoutParams(
                    newHeight1,
                    widthPixels
            );
            layoutParams2.gravity = Gravity.CENTER;
            int paddingX = (heightPixels - newHeight1) / 2;
            layoutParams2.leftMargin = paddingX;
            layoutParams2.rightMargin = paddingX;

            mTextureView.setLayoutParams(layoutParams2);
        }else{
            // Integer 16:9 height: width 1080 gives 1080 * 9 / 16 = 607, the fraction dropped; the
            // view and the texture both take this size.
            int newHeight2 = widthPixels * 9 / 16;
            LayoutParams layoutParams1 = new LayoutParams(
                    widthPixels,
                    newHeight2
            );
            setLayoutParams(layoutParams1);


            LayoutParams layoutParams2 = new LayoutParams(
                    widthPixels,
                    newHeight2
            );
            layoutParams2.gravity = Gravity.CENTER;
            mTextureView.setLayoutParams(layoutParams2);
        }
    }

    private int getStatusBarHeight(Context context) {
        // Looks the system dimension up by name and returns 0 when the platform defines none.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private int getGestureBarHeight() {
        return 48;
    }

    /**
     * Uses getMetrics, so the result can be smaller than getRealScreenHeight on devices with
     * system bars.
     */
    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getRealScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public void setUnmounted(boolean unmounted) {
        Log.e(TAG, "setUnmounted: " + unmounted);
        // Unmounting detaches the surface like surface loss; remounting re-enters pushState, which
        // resumes only when not paused and a surface exists.
        if (unmounted){
            if (mPlayerState >= STATE_PREPARE){
                // 暂停并解绑surface
                mIjkPlayer.pause();
                mIjkPlayer.setSurface(null);
                mHandler.removeCallbacks(progressUpdateRunnable);
                mPlayerState = STATE_PAUSE;
            }
        }else{
            // 推进状态
            pushState();
        }
        mUnmounted = unmounted;
    }

    public static boolean isHevcSupported() {
        return false;
    }
}
