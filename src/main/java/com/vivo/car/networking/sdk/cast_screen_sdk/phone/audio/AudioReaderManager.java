/*
 * Feeds frames from several AudioReaders through one shared urgent-priority handler thread into
 * the SDK's cast-screen manager, and tracks how far that thread falls behind. The listener built
 * in the constructor is given to every reader from startReader. It counts posted but unhandled
 * frames in mUnhandledCount, reports lag, recovery and queue-clear events, and posts start, frame
 * and end messages to AudioDataHandler. The handler decrements the count, picks the manager
 * callback by audio type, paces type 0 frames and backs off after a slow write.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.phone.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.car.networking.sdk.CarLinkSDK;
import com.vivo.car.networking.sdk.bean.AudioConfig;
import com.vivo.car.networking.sdk.cast_screen_sdk.AbsCastScreenManager;
import com.vivo.car.networking.sdk.util.AidlThreadPool;
import com.vivo.car.networking.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AudioReaderManager {
    private static final String TAG = "AudioReaderManager";

    private static final int MSG_ON_READ_START = 1;
    private static final int MSG_ON_READ_END = 2;
    private static final int MSG_ON_READ = 3;

    /**
     * These two are static but are set by setMonitorArgs on any instance, so they apply to all
     * managers, while the clear threshold below is per instance.
     */
    private static int LAG_TRIGGER_FRAME_COUNT = 3;
    private static int LAG_RECOVER_FRAME_COUNT = 1;
    /**
     * 多少个数据未处理, 则清空消息队列中的所有数据
     */
    private int CLEAR_AUDIO_MSG_THRESHOLD = 30;

    private final List<AudioReader> mReaders = new ArrayList<>();
    private AudioReadListener mListener;
    private boolean mIsLag = false;
    private HandlerThread mAudioDataThread = new HandlerThread("CAR-AudioData", Process.THREAD_PRIORITY_URGENT_AUDIO);
    private AudioDataHandler mAudioDataHandler;


    /**
     * Frames posted to the data handler but not yet handled. Being static, it is shared by all
     * instances, and each change is made under the AudioReaderManager class lock.
     */
    private static volatile int mUnhandledCount;

    /**
     * A value of zero or below keeps the current limit, so a caller can change just some of the
     * three.
     */
    public void setMonitorArgs(int clearAudioMsgThreshold, int lagTriggerFrameCount,
                               int lagRecoverFrameCount) {
        if (clearAudioMsgThreshold > 0) {
            CLEAR_AUDIO_MSG_THRESHOLD = clearAudioMsgThreshold;
        }
        if (lagTriggerFrameCount > 0) {
            LAG_TRIGGER_FRAME_COUNT = lagTriggerFrameCount;
        }
        if (lagRecoverFrameCount > 0) {
            LAG_RECOVER_FRAME_COUNT = lagRecoverFrameCount;
        }

    }

    /**
     * The timestamp is taken on the calling thread before the hand-off to the pool, so the event
     * carries when it was detected. Any failure of the callback proxy is ignored.
     */
    private void reportAudioEvent(int eventType) {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        AidlThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AbsCastScreenManager.getCarEventCallbackProxy().reportAudioEvent(eventType, elapsedRealtime, -1, null);
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * The data thread must be started before its looper is read for the handler. The count is
     * reset for the new instance.
     */
    public AudioReaderManager() {
        mAudioDataThread.start();
        mAudioDataHandler = new AudioDataHandler(mAudioDataThread.getLooper());
        mUnhandledCount = 0;
        mListener = new AudioReadListener() {
            @Override
            public void onRead(byte[] block, AudioConfig audioConfig) {
                // This runs on each reader's own thread, so several readers can be in here at
                // once. The class lock orders their updates against the handler's decrement.
                synchronized (AudioReaderManager.class) {
                    // Once the backlog reaches the trigger (3 by default), the queue is checked.
                    // If frame messages are still pending, lag is reported once until recovery. If
                    // none remain, the count has drifted and is reset. At 30 pending (the default
                    // clear threshold), all queued frames are dropped and the count restarts at 0.
                    if (mUnhandledCount >= LAG_TRIGGER_FRAME_COUNT) {
                        if (mAudioDataHandler.hasMessages(MSG_ON_READ)) {
                            LogUtil.d(TAG, "the queue still has messages. mUnhandledCount=" + mUnhandledCount);
                            if (!mIsLag) {
                                mIsLag = true;
                                // lag event
                                reportAudioEvent(1);
                            }
                        } else {
                            mUnhandledCount = 0;
                        }
                        if (mUnhandledCount >= CLEAR_AUDIO_MSG_THRESHOLD) {
                            LogUtil.d(TAG, "the queue has too many messages. clear it");
                            mAudioDataHandler.removeMessages(MSG_ON_READ);
                            mUnhandledCount = 0;
                            // queue cleared event
                            reportAudioEvent(3);
                        }

                    } else if (mIsLag && mUnhandledCount <= LAG_RECOVER_FRAME_COUNT) {
                        // This is reached only below the trigger, once the backlog is at or under
                        // the recover count (1 by default). With the defaults, a backlog of 2
                        // leaves the lag state unchanged.
                        mIsLag = false;
                        LogUtil.d(TAG, "recover now: mUnhandledCount=" + mUnhandledCount);
                        // recover event
                        reportAudioEvent(2);
                    }
                    // The count rises before the message is posted, so the handler's decrement can
                    // never run ahead of it.
                    mUnhandledCount++;
                    // Frame and config travel as a two-element array, which the handler unpacks in
                    // that order.
                    Message.obtain(mAudioDataHandler, MSG_ON_READ, new Object[]{block, audioConfig})
                            .sendToTarget();
                }

            }

            @Override
            public void onReadStart(AudioConfig audioConfig) {
                // notifyAll cuts short any pacing or slow-write wait the data thread is in, before
                // this start message is queued.
                synchronized (mAudioDataHandler.mLock) {
                    mAudioDataHandler.mLock.notifyAll();
                }
                Message.obtain(mAudioDataHandler, MSG_ON_READ_START, audioConfig).sendToTarget();
            }

            @Override
            public void onReadEnd(AudioConfig audioConfig) {
                Message.obtain(mAudioDataHandler, MSG_ON_READ_END, audioConfig).sendToTarget();
            }
        };
    }


    /**
     * If the config does not parse, the call returns silently. A live reader with the same key is
     * kept and this fd is not read. A reader whose loop has ended is dropped and replaced by a new
     * one.
     */
    public void startReader(ParcelFileDescriptor fd, String jsonConfig, int bufferSize, String channelId) {
        final AudioConfig audioConfig = AudioConfig.fromJson(jsonConfig);
        if (audioConfig == null) {
            return;
        }
        LogUtil.d(TAG, "startReader " + jsonConfig + ", channelId=" + channelId);
        synchronized (mReaders) {
            AudioReader audioReader = getReader(audioConfig, bufferSize, channelId);
            if (audioReader == null || !audioReader.isAlive()) {
                if (audioReader != null) {
                    mReaders.remove(audioReader);
                }
                audioReader = new AudioReader(fd, audioConfig, bufferSize, mListener, channelId);
                mReaders.add(audioReader);
            }
        }
    }

    /**
     * stop() only asks the reader's loop to end after its current read. The reader leaves the list
     * at once.
     */
    public void stopReader(String jsonConfig, int bufferSize, String channelId) {
        final AudioConfig audioConfig = AudioConfig.fromJson(jsonConfig);
        if (audioConfig == null) {
            return;
        }
        LogUtil.d(TAG, "stopReader " + jsonConfig + ", channelId=" + channelId);
        synchronized (mReaders) {
            AudioReader audioReader = getReader(audioConfig, bufferSize, channelId);
            if (audioReader != null) {
                audioReader.stop();
                mReaders.remove(audioReader);
            }
        }
    }

    public void stopAllReaders() {
        synchronized (mReaders) {
            for (AudioReader reader : mReaders) {
                reader.stop();
            }
            mReaders.clear();
        }
    }

    /**
     * Callers already hold the mReaders lock, and taking it again is allowed because Java monitors
     * are reentrant. TextUtils.equals treats two null channel ids as equal.
     */
    private AudioReader getReader(AudioConfig audioConfig, int bufferSize, String channelId) {
        synchronized (mReaders) {
            for (AudioReader reader : mReaders) {
                if (Objects.equals(reader.getAudioConfig(), audioConfig)
                        && reader.getBufferSize() == bufferSize &&
                        TextUtils.equals(reader.getChannelId(), channelId)) {
                    return reader;
                }
            }
        }
        return null;
    }

    /**
     * Messages from all readers pass through this one looper in arrival order, so a slow send
     * delays every stream.
     */
    private static class AudioDataHandler extends Handler {

        /**
         * This is used only for timed waits, which onReadStart can cut short with notifyAll.
         */
        private final Object mLock = new Object();
        /**
         * Holds the start time of the previous type 0 send. Zero means no send yet, so the first
         * frame is never delayed. The field is shared by all readers, not kept per reader.
         */
        private long mLastSendBeginTime = 0;

        public AudioDataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioConfig audioConfig = null;
            // Start and end choose the callback by audio type: 3 goes to the TTS pair, 4 to the
            // navigation pair, and any other type to the generic pair, with the type passed on.
            switch (msg.what) {
                case MSG_ON_READ_START:
                    try {
                        audioConfig = (AudioConfig) msg.obj;
                        AbsCastScreenManager castScreenManager = CarLinkSDK.getInstance().getCastScreenManager();
                        // Returning here consumes the message, so an event that arrives while no
                        // cast-screen manager is set is not delivered.
                        if (castScreenManager == null) {
                            LogUtil.e(TAG, audioConfig.getAudioTypeName() + " onReadStart castScreenManager is null.");
                            return;
                        }
                        LogUtil.d(TAG, audioConfig.getAudioTypeName() + " onReadStart");
                        if (audioConfig.getAudioType() == 3) {
                            castScreenManager.onVoiceTtsStart(audioConfig.getSampleRateInHz(),
                                    audioConfig.getChannelConfig(), audioConfig.getAudioFormat());
                        } else if (audioConfig.getAudioType() == 4) {
                            castScreenManager.onVoiceNavitationStart(audioConfig.getSampleRateInHz(),
                                    audioConfig.getChannelConfig(), audioConfig.getAudioFormat());
                        } else {
                            castScreenManager.onReceiveAudioStart(audioConfig.getSampleRateInHz(),
                                    audioConfig.getChannelConfig(), audioConfig.getAudioFormat(),
                                    audioConfig.getAudioType());
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onReadStart() " + audioConfig, e);
                    }
                    break;

                case MSG_ON_READ_END:
                    try {
                        audioConfig = (AudioConfig) msg.obj;
                        AbsCastScreenManager castScreenManager = CarLinkSDK.getInstance().getCastScreenManager();
                        if (castScreenManager == null) {
                            LogUtil.e(TAG, audioConfig.getAudioTypeName() + " onReadEnd castScreenManager is null. ");
                            return;
                        }
                        LogUtil.d(TAG, audioConfig.getAudioTypeName() + " onReadEnd");
                        if (audioConfig.getAudioType() == 3) {
                            castScreenManager.onVoiceTtsEnd(audioConfig.getSampleRateInHz(),
                                    audioConfig.getChannelConfig(), audioConfig.getAudioFormat());
                        } else if (audioConfig.getAudioType() == 4) {
                            castScreenManager.onVoiceNavitationEnd(audioConfig.getSampleRateInHz(),
                                    audioConfig.getChannelConfig(), audioConfig.getAudioFormat());
                        } else {
                            castScreenManager.onReceiveAudioEnd(audioConfig.getSampleRateInHz(),
                                    audioConfig.getChannelConfig(), audioConfig.getAudioFormat(),
                                    audioConfig.getAudioType());
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onReadEnd() " + audioConfig, e);
                    }
                    break;

                case MSG_ON_READ:
                    synchronized (AudioReaderManager.class) {
                        // The decrement comes first, so a frame that fails or is skipped below
                        // still leaves the backlog count.
                        mUnhandledCount--;
                    }
                    try {
                        byte[] block = null;
                        Object[] array = (Object[]) msg.obj;
                        block = (byte[]) array[0];
                        audioConfig = (AudioConfig) array[1];
                        AbsCastScreenManager castScreenManager = CarLinkSDK.getInstance().getCastScreenManager();
                        if (castScreenManager == null) {
                            LogUtil.e(TAG, audioConfig.getAudioTypeName() + " onRead castScreenManager is null.");
                            return;
                        }
                        int audioType = audioConfig.getAudioType();
                        if (audioType == 3) {
                            castScreenManager.onReceiveVoiceTts(block, audioConfig.getSampleRateInHz(),
                                    audioConfig.getChannelConfig(), audioConfig.getAudioFormat());
                        } else if (audioType == 4) {
                            castScreenManager.onReceiveVoiceNavigation(block, audioConfig.getSampleRateInHz(),
                                    audioConfig.getChannelConfig(), audioConfig.getAudioFormat());
                        } else {
                            long beginTime = SystemClock.elapsedRealtime();
                            // If the previous type 0 send began less than 20 ms ago, the handler
                            // waits out the rest. Example: previous start at 1000, now 1012, so it
                            // waits 8 ms and reads the clock again.
                            if (audioType == 0) {
                                // keep at least 20 ms between two sends
                                if (mLastSendBeginTime > 0) {
                                    long sendCost = beginTime - mLastSendBeginTime;
                                    if (sendCost < 20) {
                                        synchronized (mLock) {
                                            long delay = 20 - sendCost;
                                            try {
                                                mLock.wait(delay);
                                            } catch (Exception ignore) {
                                            }
                                        }
                                        beginTime = SystemClock.elapsedRealtime();
                                    }
                                }
                                mLastSendBeginTime = beginTime;
                            }
                            castScreenManager.onReceiveAudio(block, audioConfig.getSampleRateInHz(),
                                    audioConfig.getChannelConfig(), audioConfig.getAudioFormat(), audioType);
                            // A send slower than 500 ms pauses this thread for up to 2 s, cut
                            // short by a stream start. It then drops every queued frame, so
                            // playback resumes with fresh audio rather than the backlog.
                            long cost = SystemClock.elapsedRealtime() - beginTime;
                            if (cost > 500) {
                                LogUtil.e(TAG, "write cost=" + cost);
                                synchronized (mLock) {
                                    try {
                                        mLock.wait(2000);
                                    } catch (Exception ignore) {
                                    }
                                }
                                removeMessages(MSG_ON_READ);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onRead() " + audioConfig, e);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
