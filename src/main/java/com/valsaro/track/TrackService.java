/*
 * Android service that hosts the shared TrackServer so trip recording can run in the foreground
 * with a notification. onStartCommand keeps the intent's action, wires the server once to the map
 * library's track location manager with an internal listener, then acts on the action: "12" starts
 * and "11" pauses. The internal listener forwards every server event to the listener a bound
 * client sets through the Binder. start shows the notification and enters the foreground before
 * starting the server, and onDestroy releases the server and cancels the app's notifications.
 */
package com.valsaro.track;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.valsaro.library.map.NBMap;
import cn.valsaro.library.map.location.NBLocation;
import cn.valsaro.library.map.location.NBLocationManager;

import com.valsaro.track.ui.NotificationClickActivity;

import java.util.List;

public class TrackService extends Service {

    private static final String CHANNEL_ID = "track";
    /**
     * Used as the id for the notification, the foreground service and background location, so all
     * three refer to the same notification.
     */
    private static final int ID = 10099;
    private TrackServer mTrackServer;
    private Binder mBinder = new Binder();
    private Notification notification;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * 当前的用户行为：开始、暂停等
     */
    private String mAction;

    /**
     * Set by a bound client; while null, mInnerTrackListener drops every event.
     */
    private TrackListener mTrackListener;

    /**
     * 对外暴露的服务
     */
    public class Binder extends android.os.Binder {

        public TrackService getService() {
            return TrackService.this;
        }
    }

    /**
     * Registered with TrackServer once, in initTrackServer, so a client can swap its listener
     * without touching the server.
     */
    private TrackListener mInnerTrackListener = new TrackListener() {
        @Override
        public void onTrackStart() {
            if (mTrackListener != null) {
                mTrackListener.onTrackStart();
            }
        }

        @Override
        public void onTrackPause() {
            if (mTrackListener != null) {
                mTrackListener.onTrackPause();
            }
        }

        @Override
        public void onTrackStop() {
            if (mTrackListener != null) {
                mTrackListener.onTrackStop();
            }
        }

        @Override
        public void onDurationChanged(int totalSecond) {
            if (mTrackListener != null) {
                mTrackListener.onDurationChanged(totalSecond);
            }
        }

        @Override
        public void onMaxSpeedChanged(float maxSpeed) {
            if (mTrackListener != null) {
                mTrackListener.onMaxSpeedChanged(maxSpeed);
            }
        }

        @Override
        public void onLocationChanged(NBLocation location) {
            if (mTrackListener != null) {
                mTrackListener.onLocationChanged(location);
            }
        }

        @Override
        public void onDistanceChange(float totalDistance) {
            if (mTrackListener != null) {
                mTrackListener.onDistanceChange(totalDistance);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TrackService", "onCreate: ");
        // cancelAll removes every notification this app has posted, not only the tracking one.
        cancelNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the previous action, so takeAction repeats it.
        if (intent != null) {
            mAction = intent.getAction();
        }
        initTrackServer();
        takeAction(mAction);
        Log.d("TrackService", "onStartCommand: mAction = " + mAction);
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Built only once per service; title and message are read from TrackClient at that first
     * build.
     */
    private void createNotification() {
        if (notification == null) {
            createNotificationChannel();
            Intent intent = new Intent(this, NotificationClickActivity.class);
            PendingIntent pendingIntent = createPendingIntentGetActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            String notificationTitle = TrackClient.getsInstance().getNotificationTitle();
            String notificationMessage = TrackClient.getsInstance().getNotificationMessage();
            notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationMessage)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_location)
                    .build();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.notify(ID, notification);
        }

    }
    /**
     * 获取创建 PendingIntent 对象
     */
    public PendingIntent createPendingIntentGetActivity(Context context, int requestCode, Intent intent, int flags) {
        // On Android 12 and later a mutability flag is required, so FLAG_IMMUTABLE is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        }
    }

    /**
     * 创建通知渠道
     */
    private void createNotificationChannel() {
        String channelName = "轨迹记录";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                channelName,
                importance
        );
        channel.setDescription(channelName);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }


    private void initTrackServer() {
        if (mTrackServer == null) {
            mTrackServer = TrackServer.getInstance();
            NBLocationManager trackLocationManager = NBMap.INSTANCE.getMapClient().getTrackLocationManager();
            // 2000 ms here makes the distance gap limit in TrackServer 4000 ms.
            trackLocationManager.setLocationInterval(2000);
            trackLocationManager.setNeedAddress(false);
            mTrackServer.setLocationManager(trackLocationManager);
            mTrackServer.setTrackListener(mInnerTrackListener);
            // The service becomes the context TrackServer uses for its wake lock.
            mTrackServer.init(this);
        }
    }

    private void takeAction(String action) {
        // An empty or unknown action does nothing; the prepare action only leaves the server wired
        // by initTrackServer.
        if (TextUtils.isEmpty(action)) return;
        if (TextUtils.equals(action, String.valueOf(TrackServer.MSG_PAUSE))) {
            pause();
        } else if (TextUtils.equals(action, String.valueOf(TrackServer.MSG_START))) {
            start();
        } else if (TextUtils.equals(action, String.valueOf(TrackServer.MSG_PREPARE))) {
        }
    }

    public void setTrackListener(TrackListener listener) {
        this.mTrackListener = listener;
    }

    public void start() {
        createNotification();
        // Enters the foreground before the server starts so tracking continues while the app is in
        // the background.
        startForeground(ID, notification);
        if (mTrackServer != null) {
            mTrackServer.start();
            mTrackServer.getLocationManager().enableBackgroundLocation(ID, notification);
        }
    }

    public void pause() {
        // Recorded so that a later start command with a null intent repeats the pause.
        mAction = String.valueOf(TrackServer.MSG_PAUSE);
        if (mTrackServer != null) {
            mTrackServer.pause();
        }
    }

    /**
     * Stops the server but leaves the service in the foreground with its notification.
     */
    public void stop() {
        if (mTrackServer != null) {
            mTrackServer.stop();
        }
    }

    public List<TrackServer.Track> getTrackList() {
        return mTrackServer != null ? mTrackServer.getTrackList() : null;
    }

    public TrackResult getTrackResult() {
        return mTrackServer != null ? mTrackServer.getTrackResult() : null;
    }

    public NBLocation getLastRecordLocation() {
        return mTrackServer != null ? mTrackServer.getLastRecordLocation() : null;
    }

    public void setDeviceSpeed(Float deviceSpeed) {
        if (mTrackServer != null) {
            mTrackServer.setDeviceSpeed(deviceSpeed);
        }
    }

    /**
     * true ends the service, and onDestroy then releases the server; false only stops the server
     * and keeps the service alive.
     */
    public void release(boolean stopService) {
        if (stopService) {
            stopForeground(true);
            stopSelf();
        } else {
            if (mTrackServer != null) {
                mTrackServer.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTrackServer != null) {
            // release clears the TrackServer singleton, so the next getInstance call starts with
            // fresh totals.
            mTrackServer.release();
            mTrackServer = null;
        }
        cancelNotification();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d("TrackService", "onTaskRemoved: ");
        cancelNotification();
    }

    private void cancelNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancelAll();
    }

    public String getLog() {
        if (mTrackServer != null && mTrackServer.getLog() != null) {
            return mTrackServer.getLog().toString();
        }
        // Returns an empty string when no server is attached or it has no log.
        return "";
    }

    public static void setDebug(boolean isDebug) {
        TrackServer.setDebug(isDebug);
    }
}
