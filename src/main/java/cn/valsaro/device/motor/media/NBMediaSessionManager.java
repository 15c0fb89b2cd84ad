/*
 * Tracks the first active media session visible through a notification listener component, keeps
 * one MusicInfo in step with it, and drives playback and volume on the phone. startListening
 * obtains the system services, starts a HandlerThread, and registers a session-change listener and
 * a controller callback on it. Those callbacks and the polling reads from NBMediaController all go
 * through packMetadata, which rewrites the shared MusicInfo under the instance lock. Transport
 * actions are sent as media key presses through AudioManager. Volume goes to the active player
 * when it allows adjustment, and otherwise to the music stream.
 */
package cn.valsaro.device.motor.media;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.VolumeProvider;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;

import java.util.List;

class NBMediaSessionManager {
    private static final String TAG = "NBMediaSessionManager";
    private static final NBMediaSessionManager mInstance = new NBMediaSessionManager();

    private AudioManager mAudioManager = null;
    /**
     * The session whose callback is registered. It is replaced by the session-change listener and
     * also overwritten by getActiveMediaController on each volume action.
     */
    private MediaController mActiveController = null;

    private Context mContext = null;
    /**
     * One object is reused across updates: once it exists, packMetadata overwrites its fields
     * rather than replacing it, so references handed out earlier see later values. It is set to
     * null when no session or controller is found.
     */
    private MusicInfo mCurrentMusicInfo = null;
    private MediaSessionManager mMediaSessionManager = null;
    private ComponentName mComponentName = null;
    private HandlerThread mHandlerThread = null;
    private Handler mMediaSessionHandler = null;

    /**
     * Runs on the session handler thread. Playback and metadata changes re-read the whole state
     * from mActiveController instead of using the argument, so both kinds of change produce the
     * same refreshed MusicInfo. Extras and audio info changes are only logged.
     */
    private final MediaController.Callback mMediaCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            Log.d(TAG, "onPlaybackStateChanged() called with: state = [" + state + "]");
            packMetadata(mActiveController);
            super.onPlaybackStateChanged(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            Log.d(TAG, "onMetadataChanged() called with: metadata = [" + metadata + "]");
            packMetadata(mActiveController);
            super.onMetadataChanged(metadata);
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            Log.d(TAG, "onExtrasChanged() called with: extras = [" + extras + "]");
            super.onExtrasChanged(extras);
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            Log.d(TAG, "onAudioInfoChanged() called with: info = [" + info + "]");
            super.onAudioInfoChanged(info);
        }
    };
    private MediaSessionManager.OnActiveSessionsChangedListener mSessionsChangedListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
        @Override
        public void onActiveSessionsChanged(List<MediaController> controllers) {
            Log.d(TAG, "onActiveSessionsChanged() called with: controllers = [" + controllers + "]");
            // The old controller's callback is removed first, so a session that is no longer
            // tracked stops writing into the shared MusicInfo.
            if (mActiveController != null) {
                mActiveController.unregisterCallback(mMediaCallback);
                mActiveController = null;
            }
            if (controllers != null && controllers.size() >= 1) {
                // Only the first listed controller is tracked. This listener runs on the session
                // handler thread, so the one-argument registerCallback delivers callbacks on that
                // same thread.
                mActiveController = controllers.get(0);
                mActiveController.registerCallback(mMediaCallback);
            } else {
                // Cleared under the instance lock so it cannot interleave with packMetadata or
                // getCurrentMusicInfo.
                synchronized (NBMediaSessionManager.this) {
                    mCurrentMusicInfo = null;
                }
                Log.e(TAG, "onActiveSessionsChanged: \u9519\u8bef\u4fe1\u606f\u66f4\u65b0\uff1a" + controllers);
            }
        }
    };

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static synchronized NBMediaSessionManager getInstance() {
        return mInstance;
    }

    /**
     * 开始监听
     *
     * @param context                  Context Object
     * @param notificationListenerType NotificationListenerService.class
     */
    public void startListening(final Context context, final Class notificationListenerType) {
        // The application context is kept so the stored reference does not hold on to the caller's
        // context.
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMediaSessionManager = (MediaSessionManager) mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
        mComponentName = new ComponentName(context, notificationListenerType);
        // The thread is created once and reused across restarts until stopListening quits it. A
        // new Handler is bound to its looper on every call.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("nb_media_session");
            mHandlerThread.start();
        }
        mMediaSessionHandler = new Handler(mHandlerThread.getLooper());

        // The listener is registered before the first query, so a session that appears after an
        // empty start is still picked up by onActiveSessionsChanged.
        mMediaSessionManager.addOnActiveSessionsChangedListener(mSessionsChangedListener,
                mComponentName,
                mMediaSessionHandler);

        // Throws SecurityException when the component is not an enabled notification listener;
        // NBMediaController catches and logs it.
        List<MediaController> list = mMediaSessionManager.getActiveSessions(mComponentName);

        if (list == null || list.size() < 1) {
            Log.w(TAG, "startListening: \u5f53\u524d\u6ca1\u6709\u6b63\u5728\u4f7f\u7528\u7684\u97f3\u4e50\u64ad\u653e\u5668");
            return;
        }

        mActiveController = list.get(0);
        mCurrentMusicInfo = packMetadata(mActiveController);
        mActiveController.registerCallback(mMediaCallback, mMediaSessionHandler);
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        // Pending messages are dropped and the looper quits after queued work. Nulling the thread
        // lets the next startListening create a new one.
        if (mHandlerThread != null) {
            mMediaSessionHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }

        if (mActiveController != null) {
            mActiveController.unregisterCallback(mMediaCallback);
        }

        if (mMediaSessionManager != null) {
            mMediaSessionManager.removeOnActiveSessionsChangedListener(mSessionsChangedListener);
        }
    }

    /**
     * 统一打包音乐信息
     * <p>
     * 原有的音乐信息不统一，进行统一的封装
     *
     * @param controller 播放控制器
     * @return 音乐信息
     */
    private synchronized MusicInfo packMetadata(MediaController controller) {
        if (controller == null) {
            Log.w(TAG, "packMetadata: \u6ca1\u6709\u83b7\u53d6\u5230\u64ad\u653e\u5668\u4fe1\u606f");
            mCurrentMusicInfo = null;
            return null;
        }

        // These defaults apply when the player reports no PlaybackState: position stays 0, and the
        // state stays 0, which is PlaybackState.STATE_NONE.
        long position = 0;
        int playState = 0;
        PlaybackState playbackState = controller.getPlaybackState();
        if (playbackState != null) {
            position = playbackState.getPosition();
            playState = playbackState.getState();
        } else {
            Log.w(TAG, "packMetadata: \u83b7\u53d6\u64ad\u653e\u5668\u72b6\u6001\u5931\u8d25");
        }

        long duration = 0;
        String title = "";
        String artist = "";
        String album = "";
        // The empty-string defaults survive only when metadata is null. When metadata is present,
        // getString returns null for an absent key and getLong returns 0.
        MediaMetadata metadata = controller.getMetadata();
        if (metadata != null) {
            title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
            artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
            album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
            duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
        } else {
            Log.w(TAG, "packMetadata: \u83b7\u53d6\u6b4c\u66f2\u8be6\u60c5\u5931\u8d25");
        }

        if (mCurrentMusicInfo == null) {
            mCurrentMusicInfo = new MusicInfo(title, artist, album, position, duration, playState);
        } else {
            mCurrentMusicInfo.title = title;
            mCurrentMusicInfo.artist = artist;
            mCurrentMusicInfo.album = album;
            mCurrentMusicInfo.position = position;
            mCurrentMusicInfo.duration = duration;
            mCurrentMusicInfo.playState = playState;
        }
        return mCurrentMusicInfo;
    }

    /**
     * 主动获取当前播放信息
     *
     * @return 播放信息
     */
    public synchronized MusicInfo getCurrentMusicInfo() {
        // Returns null before startListening. Each call re-queries sessions and reads the
        // first one.
        if (mMediaSessionManager == null) {
            return null;
        }
        // The instance lock is held for both the query and the packMetadata call, which re-enters
        // the same lock.
        List<MediaController> list = mMediaSessionManager.getActiveSessions(mComponentName);

        if (list == null || list.size() < 1) {
            Log.w(TAG, "startListening: \u5f53\u524d\u6ca1\u6709\u6b63\u5728\u4f7f\u7528\u7684\u97f3\u4e50\u64ad\u653e\u5668");
            return null;
        }
        MediaController controller = list.get(0);
        mCurrentMusicInfo = packMetadata(controller);
        return mCurrentMusicInfo;
    }

    /**
     * 跳转下一曲
     */
    public void playNext() {
        // Sends a full key press, down then up. AudioManager routes it to the current media key
        // receiver, which acts as if a media button had been pressed.
        mAudioManager.dispatchMediaKeyEvent
                (new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        mAudioManager.dispatchMediaKeyEvent
                (new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
    }

    /**
     * 跳转上一首
     */
    public void playPrevious() {
        mAudioManager.dispatchMediaKeyEvent
                (new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        mAudioManager.dispatchMediaKeyEvent
                (new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
    }

    /**
     * 恢复播放
     */
    public void play() {
        // PLAY and PAUSE are separate one-way keys rather than a toggle, which is why
        // NBMediaController picks one based on its synced state.
        mAudioManager.dispatchMediaKeyEvent
                (new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        mAudioManager.dispatchMediaKeyEvent
                (new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));
    }

    /**
     * 暂停播放
     */
    public void pause() {
        mAudioManager.dispatchMediaKeyEvent
                (new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        mAudioManager.dispatchMediaKeyEvent
                (new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE));
    }

    /**
     * 增加音量
     * <p>
     * 优先通过当前播放器的MediaController调整，不支持时调整系统媒体音量
     */
    public void increaseVolume() {
        adjustMediaVolume(AudioManager.ADJUST_RAISE);
    }

    /**
     * 减少音量
     * <p>
     * 优先通过当前播放器的MediaController调整，不支持时调整系统媒体音量
     */
    public void decreaseVolume() {
        adjustMediaVolume(AudioManager.ADJUST_LOWER);
    }

    private void adjustMediaVolume(int direction) {
        // The player's own volume is tried first; the music stream is adjusted only when that
        // attempt returns false.
        if (adjustActiveControllerVolume(direction)) {
            return;
        }
        if (mAudioManager == null) {
            Log.w(TAG, "adjustMediaVolume: AudioManager is null");
            return;
        }
        // The before and after readings are taken only for the log. Each call moves the stream one
        // step in the given direction and shows the system volume panel.
        int before = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
        int after = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.d(TAG, "adjustMediaVolume by AudioManager: direction=" + direction + ", before=" + before + ", after=" + after);
    }

    private boolean adjustActiveControllerVolume(int direction) {
        MediaController controller = getActiveMediaController();
        if (controller == null) {
            Log.w(TAG, "adjustActiveControllerVolume: active controller is null");
            return false;
        }
        try {
            // Any exception here, such as a missing PlaybackInfo, returns false so the caller
            // falls back to the music stream.
            MediaController.PlaybackInfo playbackInfo = controller.getPlaybackInfo();
            int volumeControl = playbackInfo.getVolumeControl();
            // Only absolute or relative control accepts adjustments. A fixed-volume player is
            // rejected, and the music stream is adjusted instead.
            if (volumeControl != VolumeProvider.VOLUME_CONTROL_ABSOLUTE
                    && volumeControl != VolumeProvider.VOLUME_CONTROL_RELATIVE) {
                Log.w(TAG, "adjustActiveControllerVolume: unsupported volume control="
                        + volumeControl + ", package=" + controller.getPackageName());
                return false;
            }
            controller.adjustVolume(direction, AudioManager.FLAG_SHOW_UI);
            Log.d(TAG, "adjustActiveControllerVolume: package=" + controller.getPackageName()
                    + ", direction=" + direction);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "adjustActiveControllerVolume: failed", e);
            return false;
        }
    }

    private MediaController getActiveMediaController() {
        // Returns null before startListening has set the service and component. In that case, and
        // when no session is active, it also clears mActiveController.
        if (mMediaSessionManager == null || mComponentName == null) {
            mActiveController = null;
            return null;
        }
        try {
            // Queried fresh on every call rather than relying on the cached controller. The result
            // replaces mActiveController without changing which controller has the media callback
            // registered.
            List<MediaController> list = mMediaSessionManager.getActiveSessions(mComponentName);
            if (list != null && list.size() >= 1) {
                mActiveController = list.get(0);
                return mActiveController;
            }
        } catch (Exception e) {
            Log.e(TAG, "getActiveMediaController: failed", e);
        }
        mActiveController = null;
        return null;
    }
}
