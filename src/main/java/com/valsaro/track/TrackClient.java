/*
 * Acts as one shared object through which callers drive a background TrackService and watch its
 * progress. prepare, start and pause either start and bind the service with an intent action
 * naming the command, or call the bound service directly. On connection, the client hands the
 * service one internal listener, which forwards every event to the registered listeners. Until the
 * service is bound, queries return null or an empty string. init must come before prepare, start
 * and pause. release clears the shared instance, so the next getsInstance call builds a fresh
 * client.
 */
package com.valsaro.track;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.valsaro.library.map.location.NBLocation;
import cn.valsaro.library.map.track.TrackPoint;

import java.util.ArrayList;
import java.util.List;

public class TrackClient {

    private static TrackClient sInstance;

    private Context mContext;
    private boolean mInit;

    private TrackService mTrackService;
    private boolean mBindService;

    /**
     * Only start, pause, stop and release change this value. Events from the service leave it
     * alone.
     */
    private int mCurrentState = 0;

    public static final int STATE_IDEL = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOP = 3;
    public static final int STATE_DESTROY = 4;

    private String notificationTitle;

    private String notificationMessage;

    private float mTargetValue;

    private List<TrackListener> mListeners;
    /**
     * Because this list is static, it outlives release. The constructor copies it, so persistent
     * listeners are carried into each new instance.
     */
    private static List<TrackListener> mPersistentListeners;

    private TrackClient() {
        mListeners = new ArrayList<>(2);
        if (mPersistentListeners != null) {
            mListeners.addAll(mPersistentListeners);
        }
    }

    public static TrackClient getsInstance() {
        if (sInstance == null) {
            synchronized (TrackClient.class) {
                if (sInstance == null) {
                    sInstance = new TrackClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the first call takes effect, and later calls ignore their context. Storing the
     * application context keeps the reference from tying the client to a short-lived component.
     */
    public TrackClient init(Context context) {
        if (mInit) {
            return this;
        }
        mInit = true;
        mContext = context.getApplicationContext();
        return this;
    }

    private void checkInit() {
        if (!mInit)
            throw new IllegalStateException("Must call init() before this method");
    }

    public void addTrackListener(TrackListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>(2);
        }
        addListener(listener, mListeners);
    }

    public void addTrackListenerPersistent(TrackListener listener) {
        if (mPersistentListeners == null) {
            mPersistentListeners = new ArrayList<>(2);
        }
        if (mListeners == null) {
            mListeners = new ArrayList<>(2);
        }
        // The listener goes into both lists, so it gets this instance's events now and is copied
        // into later instances. Each add sends the snapshot, so a bound service delivers it twice.
        addListener(listener, mPersistentListeners);
        addListener(listener, mListeners);
    }

    private void addListener(TrackListener listener, List<TrackListener> list) {
        // Null listeners and listeners already in the list are ignored.
        if (listener == null || list == null || list.contains(listener)) {
            return;
        }
        list.add(listener);
        // When the service is bound, the newly added listener is sent the current distance and top
        // speed at once, instead of waiting for the next change.
        TrackResult trackResult = getTrackResult();
        if (trackResult != null) {
            listener.onDistanceChange(trackResult.getDistanceInMeters());
            listener.onMaxSpeedChanged(trackResult.getMaxSpeed());
        }
    }

    /**
     * The listener is removed from both lists, so a persistent listener is also kept out of future
     * instances.
     */
    public void removeTrackListener(TrackListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
        if (mPersistentListeners != null) {
            mPersistentListeners.remove(listener);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    // The intent actions 13 (prepare), 12 (start) and 11 (pause) are handled by TrackService
    public void prepare() {
        checkInit();
        // While the service is bound, prepare does nothing. The prepare command only travels as
        // the action of the starting intent.
        if (mTrackService == null) {
            bindService(String.valueOf(TrackServer.MSG_PREPARE));
        }
    }

    public void start() {
        checkInit();
        // The state is set before the service acts, even when the command is still waiting in the
        // intent of a bind that has not completed.
        mCurrentState = STATE_RUNNING;
        if (mTrackService == null) {
            bindService(String.valueOf(TrackServer.MSG_START));
        } else {
            mTrackService.start();
        }
    }

    public void pause() {
        checkInit();
        mCurrentState = STATE_PAUSED;
        if (mTrackService == null) {
            bindService(String.valueOf(TrackServer.MSG_PAUSE));
        } else {
            mTrackService.pause();
        }
    }

    public void stop() {
        // Until the service is bound, stop does nothing, and the state stays as it was.
        if (mTrackService != null) {
            mCurrentState = STATE_STOP;
            mTrackService.stop();
        }
    }

    public List<TrackServer.Track> getTrackList() {
        if (mTrackService != null) {
            return mTrackService.getTrackList();
        }
        return null;
    }

    public TrackResult getTrackResult() {
        if (mTrackService != null) {
            return mTrackService.getTrackResult();
        }
        return null;
    }

    public NBLocation getLastRecordLocation() {
        if (mTrackService != null) {
            return mTrackService.getLastRecordLocation();
        }
        return null;
    }

    /**
     * Returns one list of locations for each track, and within it one location per point. The
     * first point of each track is flagged as the start. Tracks with null points are skipped, so
     * the outer list can be shorter than the track list. For example, tracks with 3 and 2 points
     * give [[start, -, -], [start, -]].
     */
    public List<List<NBLocation>> getLocations() {
        TrackResult trackResult = getTrackResult();
        if (trackResult == null) {
            return null;
        }
        List<TrackServer.Track> list = trackResult.getTrackList();
        if (list == null) {
            return null;
        }
        List<List<NBLocation>> locations = new ArrayList<>(list.size());
        for (TrackServer.Track track : list) {
            List<TrackPoint> points = track.getPoints();
            if (points == null) {
                continue;
            }
            List<NBLocation> locationList = new ArrayList<>(points.size());
            locations.add(locationList);
            boolean isStartPoint = true;
            for (TrackPoint point : points) {
                NBLocation location = new NBLocation();
                location.setStartPoint(isStartPoint);
                location.setLongitude(point.getLongitude());
                location.setLatitude(point.getLatitude());
                location.setSpeed(point.getSpeed());
                // Every location takes the coordinate type of the whole result, not a value from
                // its own point.
                location.setCoordinateType(trackResult.getCoordinateType());
                locationList.add(location);
                isStartPoint = false;
            }
        }
        return locations;
    }

    public void setDeviceSpeed(Float speed) {
        if (mTrackService != null) {
            mTrackService.setDeviceSpeed(speed);
        }
    }

    /**
     * The service is released with the upload flag, the shared instance is cleared and this
     * instance's listeners are emptied. The static persistent list is left intact.
     */
    public void release(boolean upload) {
        mCurrentState = STATE_DESTROY;
        releaseService(upload);
        sInstance = null;
        if (mListeners != null) {
            mListeners.clear();
        }
    }

    private void releaseService(boolean upload) {
        if (mTrackService != null) {
            mTrackService.release(upload);
        }
        // Unbinding happens only if bindService ran on this instance, and the flag is cleared
        // first, so a second release does not unbind again.
        if (mBindService) {
            mBindService = false;
            mContext.unbindService(mConnection);
        }
    }

    /**
     * The service is given this single listener. It forwards each callback to every entry of
     * mListeners, on whatever thread the service calls it.
     */
    private TrackListener mTrackListener = new TrackListener() {

        @Override
        public void onTrackStart() {
            if (mListeners != null) {
                for (TrackListener listener : mListeners) {
                    listener.onTrackStart();
                }
            }
        }

        @Override
        public void onTrackPause() {
            if (mListeners != null) {
                for (TrackListener listener : mListeners) {
                    listener.onTrackPause();
                }
            }
        }

        @Override
        public void onTrackStop() {
            if (mListeners != null) {
                for (TrackListener listener : mListeners) {
                    listener.onTrackStop();
                }
            }
        }

        @Override
        public void onDurationChanged(int duration) {
            if (mListeners != null) {
                for (TrackListener listener : mListeners) {
                    listener.onDurationChanged(duration);
                }
            }
        }

        @Override
        public void onMaxSpeedChanged(float maxSpeed) {
            if (mListeners != null) {
                for (TrackListener listener : mListeners) {
                    listener.onMaxSpeedChanged(maxSpeed);
                }
            }
        }

        @Override
        public void onLocationChanged(NBLocation location) {
            if (mListeners != null) {
                for (TrackListener listener : mListeners) {
                    listener.onLocationChanged(location);
                }
            }
        }

        @Override
        public void onDistanceChange(float distance) {
            if (mListeners != null) {
                for (TrackListener listener : mListeners) {
                    listener.onDistanceChange(distance);
                }
            }
        }

    };


    private void bindService(String action) {
        Intent intent = new Intent(mContext, TrackService.class);
        intent.setAction(action);
        // The foreground start runs on every command, so each action reaches the service. Binding
        // happens only once per instance, guarded by mBindService.
        mContext.startForegroundService(intent);
        if (!mBindService) {
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
        mBindService = true;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type is ignored, which leaves mTrackService null and the client
            // unbound.
            if (service instanceof TrackService.Binder) {
                mTrackService = ((TrackService.Binder) service).getService();
                mTrackService.setTrackListener(mTrackListener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mTrackService = null;
        }
    };

    /**
     * This reports only whether the service is bound, so it is true while tracking is paused too.
     */
    public boolean isRunning() {
        return mTrackService != null;
    }

    public String getLog() {
        return mTrackService != null ? mTrackService.getLog() : "";
    }

    public static void setDebug(boolean debug) {
        TrackService.setDebug(debug);
    }

    /**
     * Maps speed to a level, with each bound inclusive. For example, null or 0 gives 0, 10 gives
     * 3, 15 gives 2, 30 gives 1 and 35 gives 0.
     */
    public int calculateSignalLevel(Float speed) {
        if (speed == null || speed <= 0) {
            return 0;
        } else if (speed <= 10) {
            return 3;
        } else if (speed <= 20) {
            return 2;
        } else if (speed <= 30) {
            return 1;
        }
        return 0;
    }

    /**
     * The value is only stored here. Nothing in this class reads it back.
     */
    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }
}
