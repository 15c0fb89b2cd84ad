/*
 * Bridges the phone's media playback and a connected Bluetooth device in both directions. Once
 * started, a timer polls the session manager every second, converts the Android playback state to
 * a unified state, and writes the state and track info to the device as named commands. In the
 * other direction it listens for device reports, takes a control byte from one kind of frame,
 * forwards it as a play, pause, skip or volume action, and then acknowledges it. mMusicState is
 * shared by the polling thread and the report path, where it decides whether a toggle pauses or
 * plays. startListening must run first; stopListening cancels polling and resets that state.
 */
package cn.valsaro.device.motor.media;

import android.content.Context;
import android.media.session.PlaybackState;
import android.util.Log;

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice;
import cn.valsaro.library.nbbluetooth.NbBluetoothClient;
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice;
import cn.valsaro.library.nbbluetooth.command.NbFrame;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 媒体播放控制中心
 * 对车机远程多媒体播放提供支持，可接收车机的控制指令，并将指令转发到本机音乐播放器
 */

public class NBMediaController implements NbBluetoothDevice.ReportListener {

    /**
     * 媒体状态监听器
     */
    public interface MediaStateChangedListener {
        /**
         * 状态改变回调
         *
         * @param state 状态
         */
        void onStateChanged(int state);
    }

    private static final String TAG = "NBMediaController";
    /**
     * Both values are in milliseconds, as Timer.schedule expects.
     */
    private static final int PERIOD = 1000;
    private static final int DELAY = 1000;
    private static final String ENABLED_NOTIFICATION_LIST = "enabled_notification_listeners";
    /**
     * Passed to MediaStateChangedListener when a poll throws SecurityException.
     */
    public static final int STATE_CLOSED = 1;

    private static final NBMediaController mInstance = new NBMediaController();
    /**
     * Invoked from the polling timer's background thread, not from the thread that set it.
     */
    private MediaStateChangedListener mStateChangedListener = null;

    private Timer mUpdateTimer = null;
    private NBMediaSessionManager mNBMediaSessionManager = null;

    /**
     * 车机统一播放状态：1 暂停/停止，2 正在播放，3 没有播放信息，-1 尚未同步
     */
    private int mMusicState = -1;
    /**
     * Fetched again from the Bluetooth client before every send, so it follows whichever device is
     * connected at that moment. When it is null or not a DynamicDevice, sends are skipped.
     */
    private NbBluetoothDevice mNbBluetoothDevice = null;

    private NBMediaController() {
        this.mNBMediaSessionManager = NBMediaSessionManager.getInstance();
    }

    /**
     * 获取实例
     */
    public static synchronized NBMediaController getInstance() {
        return mInstance;
    }

    /**
     * 开始监听
     */
    public void startListening(final Context context) {
        // Order matters: the session manager must be listening before polling starts, because
        // getCurrentMusicInfo returns null until then. An exception here skips device setup and
        // polling entirely.
        try {
            mNBMediaSessionManager.startListening(context, NBMediaListenerService.class);

            initNbBluetoothDevice();
            updateMediaInfo();
        } catch (Exception e) {
            Log.e(TAG, "startListening: ", e);
            // getActiveSessions throws SecurityException when the listener component has no
            // notification access, so that case gets its own log line.
            if (e instanceof SecurityException) {
                Log.e(TAG, "startListening: \u6ca1\u6709\u83b7\u53d6\u5230\u901a\u77e5\u6743\u9650");
            }
        }
    }

    /**
     * 设置监听器
     *
     * @param stateChangedListener 状态监听器
     */
    public void setStateListener(MediaStateChangedListener stateChangedListener) {
        this.mStateChangedListener = stateChangedListener;
    }

    /**
     * 定时获取当前后台音乐播放的信息，用于实时同步歌曲信息、进度等
     */
    private void updateMediaInfo() {
        // The null check makes a repeated startListening reuse the running timer instead of adding
        // a second poller.
        if (mUpdateTimer == null) {
            mUpdateTimer = new Timer("nb_update_music_info");
            // Runs on the Timer's own thread: first after DELAY ms, then with a fixed delay of
            // PERIOD ms between runs.
            mUpdateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        MusicInfo musicInfo = mNBMediaSessionManager.getCurrentMusicInfo();
                        if (musicInfo != null) {
                            // The state is sent only when it differs from the last one sent, while
                            // track info goes out on every tick so the position stays current.
                            // Example: two polls that both read STATE_PLAYING send the state once
                            // and the info twice.
                            int playState = packPlayerState(musicInfo.getPlayState());
                            if (mMusicState != playState) {
                                mMusicState = playState;
                                sendMusicState(mMusicState);
                            }
                            sendMusicInfo(musicInfo);
                        } else if (mMusicState != MediaCommandConst.MEDIA_STATE_EXIT) {
                            mMusicState = MediaCommandConst.MEDIA_STATE_EXIT;
                            sendMusicState(mMusicState);
                        }
                    } catch (Exception e) {
                        // The timer keeps running after this, so any later poll that throws the
                        // same way notifies the listener again.
                        if (e instanceof SecurityException) {
                            Log.e(TAG, "updateMediaInfo: \u5728\u4f7f\u7528\u8fc7\u7a0b\u4e2d\uff0c\u6743\u9650\u88ab\u5173\u6389\u4e86");
                            if (mStateChangedListener != null) {
                                mStateChangedListener.onStateChanged(STATE_CLOSED);
                            }
                        } else {
                            Log.e(TAG, "updateMediaInfo: ", e);
                        }
                    }
                }
            }, DELAY, PERIOD);
        }
    }

    /**
     * 停止监听媒体播放信息
     */
    public void stopListening() {
        // A cancelled Timer cannot be scheduled again, so it is dropped here and updateMediaInfo
        // builds a new one on the next start.
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        // Back to unsynced, so the first poll after a restart always resends the state.
        mMusicState = -1;

        try {
            mNBMediaSessionManager.stopListening();
        } catch (Exception e) {
            Log.e(TAG, "stopListening: ", e);
            if (e instanceof SecurityException) {
                Log.e(TAG, "stopListening: \u6ca1\u6709\u83b7\u53d6\u5230\u901a\u77e5\u6743\u9650");
            }
        }
    }

    /**
     * 获取当前播放信息
     *
     * @return 当前播放信息
     */
    public MusicInfo getCurrentMusicInfo() {
        return mNBMediaSessionManager.getCurrentMusicInfo();
    }

    /**
     * 播放下一首
     */
    public void playNext() {
        mNBMediaSessionManager.playNext();
    }

    /**
     * 播放上一首
     */
    public void playPrevious() {
        mNBMediaSessionManager.playPrevious();
    }

    /**
     * 播放/继续播放<br>
     * 由按键按下时操作
     */
    public void play() {
        mNBMediaSessionManager.play();
    }

    /**
     * 暂停播放<br>
     * 由按键按下时操作
     */
    public void pause() {
        mNBMediaSessionManager.pause();
    }

    /**
     * 增加音量<br>
     * 由按键按下时操作
     */
    public void increaseVolume() {
        mNBMediaSessionManager.increaseVolume();
    }

    /**
     * 减少音量<br>
     * 由按键按下时操作
     */
    public void decreaseVolume() {
        mNBMediaSessionManager.decreaseVolume();
    }

    /**
     * Registers this object for reports each time it finds a connected device.
     */
    private void initNbBluetoothDevice() {
        this.mNbBluetoothDevice = NbBluetoothClient.INSTANCE.getConnectedDevice();
        if (this.mNbBluetoothDevice != null) {
            this.mNbBluetoothDevice.addReportListener(this);
        }
    }

    /**
     * 发送当前音乐播放状态到车机显示
     *
     * @param state 播放状态
     */
    private void sendMusicState(int state) {
        initNbBluetoothDevice();
        if (this.mNbBluetoothDevice instanceof DynamicDevice) {
            Log.d(TAG, "sendMusicState() called with: state = [" + state + "]");
            // ByteBuffer is big-endian by default, so the state fills two bytes, high byte first;
            // for example, 2 becomes 0x00, 0x02.
            byte[] data = ByteBuffer.allocate(2).putShort((short) state).array();
            ((DynamicDevice) this.mNbBluetoothDevice).sendCommand("wMediaState", data, false, null);
        }
    }

    /**
     * 发送当前音乐播放信息到车机显示
     *
     * @param info 音乐信息
     */
    private void sendMusicInfo(MusicInfo info) {
        initNbBluetoothDevice();
        byte[] data = MediaUtils.packInfo(info);
        if (this.mNbBluetoothDevice instanceof DynamicDevice) {
            Log.d(TAG, "sendMusicInfo() called with: info = [" + info + "]");
            ((DynamicDevice) this.mNbBluetoothDevice).sendCommand("wMediaInfo", data, false, null);
        }
    }

    @Override
    public void onReport(NbBluetoothDevice nbBluetoothDevice, NbFrame nbFrame) {
        if (nbFrame == null) {
            return;
        }
        // Only frames with index 0 and this command code carry media control events; all other
        // reports are ignored here.
        if (nbFrame.getIndex() == 0 && nbFrame.getCmd() == -112) {
            byte[] data = nbFrame.getData();
            // The payload must be exactly two bytes. Only the first byte is read as the event, and
            // the ack goes out after the action has been forwarded.
            if (data != null && data.length == 2) {
                dispatchEvent(data[0]);
                ack();
            }
        }
    }

    private void dispatchEvent(int event) {
        Log.d(TAG, "dispatchEvent() called with: event = [" + event + "]");
        switch (event) {
            case MediaCommandConst.MEDIA_CONTROL_PLAY_PAUSE:
                // The toggle relies on the state last synced by the timer. While it is -1 or the
                // exit state, neither branch runs and the press has no effect.
                if (mMusicState == MediaCommandConst.MEDIA_STATE_PLAY) {
                    pause();
                } else if (mMusicState == MediaCommandConst.MEDIA_STATE_PAUSE) {
                    play();
                }
                break;
            case MediaCommandConst.MEDIA_CONTROL_PREVIOUS:
                playPrevious();
                break;
            case MediaCommandConst.MEDIA_CONTROL_NEXT:
                playNext();
                break;
            case MediaCommandConst.MEDIA_CONTROL_VOLUME_INCREASE:
                increaseVolume();
                break;
            case MediaCommandConst.MEDIA_CONTROL_VOLUME_DECREASE:
                decreaseVolume();
                break;
            default:
                Log.w(TAG, "dispatchEvent: unknown event = " + event);
                break;
        }
    }

    private void ack() {
        initNbBluetoothDevice();
        if (mNbBluetoothDevice instanceof DynamicDevice) {
            // The payload is fixed and is sent whether or not dispatchEvent recognised the event.
            byte[] data = new byte[]{0, 0};
            ((DynamicDevice) mNbBluetoothDevice).sendCommand("wMediaControlAck", data, false, null);
        }
    }

    /**
     * 转换播放状态
     * <p>
     * 将安卓多媒体播放状态转换为与车机定义的统一状态：1 暂停/停止，2 正在播放，3 其他
     *
     * @param mediaPlayerState 安卓多媒体状态
     * @return 统一状态
     */
    private int packPlayerState(int mediaPlayerState) {
        // Example: STATE_BUFFERING maps to the pause state. STATE_NONE, which packMetadata leaves
        // as 0 when the player reports no PlaybackState, falls to the default case and yields the
        // exit state.
        int state = MediaCommandConst.MEDIA_STATE_EXIT;
        switch (mediaPlayerState) {
            case PlaybackState.STATE_STOPPED:
            case PlaybackState.STATE_PAUSED:
            case PlaybackState.STATE_BUFFERING:
            case PlaybackState.STATE_ERROR:
            case PlaybackState.STATE_CONNECTING:
            case PlaybackState.STATE_SKIPPING_TO_PREVIOUS:
            case PlaybackState.STATE_SKIPPING_TO_NEXT:
            case PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM:
                state = MediaCommandConst.MEDIA_STATE_PAUSE;
                break;
            case PlaybackState.STATE_PLAYING:
            case PlaybackState.STATE_FAST_FORWARDING:
            case PlaybackState.STATE_REWINDING:
                state = MediaCommandConst.MEDIA_STATE_PLAY;
                break;
            default:
                state = MediaCommandConst.MEDIA_STATE_EXIT;
                break;
        }
        return state;
    }
}
