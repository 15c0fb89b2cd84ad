/*
 * Bound service that hands the car side a single CarManagerStub binder. It also turns server
 * sockets tagged "ACTION_AUDIO" into audio read tasks whose data is forwarded to the SDK's
 * cast-screen manager. Start and end notifications for each audio stream pass through one shared
 * listener. The listener reports a start only once per stream, reports an end only after a start,
 * and closes the old stream when the audio config changes. On destroy the mic and audio channels
 * are reset before the manager is told the service is gone.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.car.networking.sdk.CarLinkSDK;
import com.vivo.car.networking.sdk.bean.AudioConfig;
import com.vivo.car.networking.sdk.cast_screen_sdk.phone.audio.AudioReadListener;
import com.vivo.car.networking.sdk.cast_screen_sdk.phone.socket.SocketReadTask;
import com.vivo.car.networking.sdk.util.LogUtil;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class CastScreenService extends Service {

    /**
     * Created once in onBind and reused by every later bind; clear treats null as nothing to
     * release.
     */
    private CarManagerStub mICarStub;
    /**
     * One listener serves all audio sockets, so its config and started flag describe only the
     * latest audio stream.
     */
    private SocketTaskListener mAudioTaskListener = new SocketTaskListener();
    private static final String ACTION_AUDIO = "ACTION_AUDIO";

    private Handler handler;

    private static final String TAG = "CastScreenService";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "3 part CastScreenService onCreate");
        // Main-thread handler used by runOnUiThread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "3 part CastScreenService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // With no manager registered through the SDK, binding returns a null binder, so the client
        // gets no interface.
        AbsCastScreenManager callback = CarLinkSDK.getInstance().getCastScreenManager();
        if (callback == null) {
            LogUtil.e(TAG, "CastScreenManager is null, make sure you have call init function");
            return null;
        }

        // Locking on the service makes concurrent binds share one stub instead of each creating
        // one.
        synchronized (this) {
            if (mICarStub == null) {
                mICarStub = new CarManagerStub(CastScreenService.this);
                // The death recipient only logs; the stub is not recreated or cleared when the
                // remote side dies.
                mICarStub.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        LogUtil.d(TAG, "3 part CastScreenService binder died");
                    }
                }, 0);
            }
        }
        LogUtil.d(TAG, "3 part CastScreenService onBind");
        return mICarStub;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(TAG, "CastScreenService onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "CastScreenService onDestroy");
        // Mic and audio channels are released before the manager gets onServiceDestroy.
        clear();
        AbsCastScreenManager callback = CarLinkSDK.getInstance().getCastScreenManager();
        if (callback != null) {
            callback.onServiceDestroy();
        }
        super.onDestroy();
    }

    /**
     * Resets the mic, then closes all audio channels; does nothing if onBind never created a stub.
     */
    public void clear() {
        if (mICarStub != null) {
            mICarStub.resetMic();
        }

        if (mICarStub != null) {
            mICarStub.closeAllAudioChannels();
        }
    }

    protected void onServerSocketCreated(int socket, String cookie, String audioConfig, int transport) {
        SocketReadTask readTask = null;
        // Only the "ACTION_AUDIO" cookie creates a read task; other cookies leave readTask null
        // and nothing starts. A null cookie makes the switch throw.
        switch (cookie) {
            case ACTION_AUDIO: {
                AudioConfig config;
                // An empty or null config string falls back to a default AudioConfig instead of
                // parsing.
                if (!TextUtils.isEmpty(audioConfig)) {
                    config = new Gson().fromJson(audioConfig, AudioConfig.class);
                } else {
                    config = new AudioConfig();
                }
                // Must precede task creation: the listener's start and end checks compare the
                // config by reference, so the task's config has to be the one stored here.
                mAudioTaskListener.setAudioConfig(config);
                readTask = SocketReadTask.createTask(config, socket, mAudioTaskListener);
            }
        }
        if (readTask != null) {
            readTask.startRead(transport);
        }
    }

    /**
     * Ends the read task registered for this socket.
     */
    protected void onServerSocketSendEnd(int socket) {
        SocketReadTask.finishTask(socket);
    }

    /**
     * Bridges socket audio events to the cast-screen manager. It holds the current config and an
     * atomic flag marking whether a start has been reported.
     */
    private class SocketTaskListener implements AudioReadListener {

        private AudioConfig audioConfig;
        private AtomicBoolean hasCalledStarted = new AtomicBoolean(false);

        public void setAudioConfig(AudioConfig config) {
            // An equal config only swaps the reference, so the open stream continues and later
            // reference checks match the new object.
            if (Objects.equals(audioConfig, config)) {
                audioConfig = config;
                return;
            }
            // A different config while a stream is open first sends an end for the old config,
            // which passes the reference check because the old one is still stored.
            if (hasCalledStarted.get()) {
                onReadEnd(audioConfig);
            }
            audioConfig = config;
        }

        @Override
        public void onRead(byte[] buffer, AudioConfig config) {
            // Routing uses the listener's stored config, not the config argument. Audio type 3
            // goes to the TTS callback; any other type goes to onReceiveAudio with that type.
            int audioType = audioConfig.getAudioType();
            try {
                if (audioType == 3) {
                    CarLinkSDK.getInstance().getCastScreenManager().onReceiveVoiceTts(buffer, audioConfig.getSampleRateInHz(),
                            audioConfig.getChannelConfig(), audioConfig.getAudioFormat());
                } else {
                    CarLinkSDK.getInstance().getCastScreenManager().onReceiveAudio(buffer, audioConfig.getSampleRateInHz(),
                            audioConfig.getChannelConfig(), audioConfig.getAudioFormat(), audioConfig.getAudioType());
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "onRead()", e);
            }
        }

        @Override
        public void onReadStart(AudioConfig config) {
            int audioType = audioConfig.getAudioType();
            // Events from a task whose config was since replaced are dropped by this reference
            // comparison.
            if (audioConfig != config) {
                LogUtil.d(TAG, "cookie mismatch. ignore onReadStart, audioType=" + audioType);
                return;
            }
            // getAndSet(true) lets only the first start through until an end resets the flag.
            if (hasCalledStarted.getAndSet(true)) {
                LogUtil.d(TAG, "hasCalledStarted=true, ignore onReadStart, audioType=" + audioType);
                return;
            }
            LogUtil.d(TAG, "onReadStart, audioType=" + audioType);
            try {
                if (audioType == 3) {
                    CarLinkSDK.getInstance().getCastScreenManager().onVoiceTtsStart(audioConfig.getSampleRateInHz(),
                            audioConfig.getChannelConfig(), audioConfig.getAudioFormat());
                } else {
                    CarLinkSDK.getInstance().getCastScreenManager().onReceiveAudioStart(audioConfig.getSampleRateInHz(),
                            audioConfig.getChannelConfig(), audioConfig.getAudioFormat(), audioType);
                }

            } catch (Exception e) {
                LogUtil.e(TAG, "onReadStart()", e);
            }
        }

        @Override
        public void onReadEnd(AudioConfig config) {
            int audioType = audioConfig.getAudioType();
            if (audioConfig != config) {
                LogUtil.d(TAG, "cookie mismatch. ignore onReadEnd, audioType=" + audioType);
                return;
            }
            // getAndSet(false) reports an end only if a start was reported and clears the flag, so
            // a second end is ignored.
            if (!hasCalledStarted.getAndSet(false)) {
                LogUtil.d(TAG, "ignore onReadEnd, audioType=" + audioType);
                return;
            }
            LogUtil.d(TAG, "onReadEnd, audioType=" + audioType);
            try {
                if (audioType == 3) {
                    CarLinkSDK.getInstance().getCastScreenManager().onVoiceTtsEnd(audioConfig.getSampleRateInHz(),
                            audioConfig.getChannelConfig(), audioConfig.getAudioFormat());
                } else {
                    CarLinkSDK.getInstance().getCastScreenManager().onReceiveAudioEnd(audioConfig.getSampleRateInHz(),
                            audioConfig.getChannelConfig(), audioConfig.getAudioFormat(), audioType);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "onReadEnd()", e);
            }
        }
    }

    /**
     * A zero delay still queues the runnable on the main looper, so even a main-thread caller runs
     * it later, not inline.
     */
    public void runOnUiThread(Runnable runnable) {
        handler.postDelayed(runnable, 0);
    }
}
