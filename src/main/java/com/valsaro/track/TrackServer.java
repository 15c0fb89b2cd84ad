/*
 * Turns a stream of location fixes into one recorded trip: total distance, running duration, top
 * speed, start and end points, and a list of point segments, all gathered in a TrackResult. The
 * shared instance registers itself as the location manager's delegate. onLocationChanged filters
 * each fix by error code, accuracy and speed history, adds distance only for trusted moving fixes,
 * and appends recorded fixes to the current Track. start and pause decide whether fixes are
 * recorded, while a Timer thread counts seconds. Every change is posted to a main-looper Handler,
 * which writes it into the result and forwards it to the listener. The wake lock taken on start
 * uses the context given to init.
 */
package com.valsaro.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.valsaro.library.map.NBMap;
import cn.valsaro.library.map.location.NBLocation;
import cn.valsaro.library.map.location.NBLocationChangeListener;
import cn.valsaro.library.map.location.NBLocationManager;
import cn.valsaro.library.map.track.TrackPoint;
import cn.valsaro.tools.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通用轨迹服务器
 * 支持：
 * 1、计算总行程里程
 * 2、计算总时长
 * 3、期间最高速度
 * 4、记录轨迹段
 */
public class TrackServer implements NBLocationChangeListener {

    /**
     * 最大速度，50 m/s（180km/h）
     */
    private static final float MAX_SPEED = 50;

    /**
     * 位置一直无效状态
     */
    private static final int LOCATION_ALWAYS_INVALID = 2;
    /**
     * 位置由有效变为无效状态
     */
    private static final int LOCATION_VALID_TO_INVALID = 3;
    /**
     * 位置有效状态
     */
    private static final int LOCATION_VALID = 1;

    /**
     * 初始定位状态
     */
    private static final int LOCATION_NONE = 0;

    /**
     * 位置更新的消息 ID
     */
    private static final int MSG_LOCATION_CHANGE = 1;

    /**
     * 里程变化的消息
     */
    private static final int MSG_DISTANCE_CHANGE = 2;

    /**
     * 最大速度变化的消息
     */
    private static final int MSG_MAX_SPEED_CHANGE = 3;

    /**
     * 时长变化的消息
     */
    private static final int MSG_DURATION_CHANGE = 4;

    /**
     * 停止记录的消息
     */
    public static final int MSG_STOP = 10;

    /**
     * 暂停记录的消息
     */
    public static final int MSG_PAUSE = 11;

    /**
     * 开始记录的消息
     */
    public static final int MSG_START = 12;

    /**
     * 准备记录的消息
     */
    public static final int MSG_PREPARE = 13;

    /**
     * 静止状态
     */
    private static final int MOVE_STATE_MOTIONLESS = 0;
    /**
     * 运动状态
     */
    private static final int MOVE_STATE_RUNNING = 1;
    /**
     * 非法状态
     */
    private static final int MOVE_STATE_ILLEGAL = 2;
    /**
     * 未知状态，默认状态为静止状态
     */
    private static final int MOVE_STATE_UNKNOWN = 3;

    /**
     * 上次位置无效时可接受的最大距离，单位：米
     */
    private static final int ACCEPT_DISTANCE_DURING_INVALID = 50;
    /**
     * 接受过滤最大可接受 GPS 信号的返回精度
     */
    public static final int ACCEPT_ACCURACY = 30;

    /**
     * Set by init and used only to get PowerManager when acquiring the wake lock.
     */
    private Context mContext;
    /**
     * Set by setLocationManager, which also makes this object the manager's delegate; stop
     * detaches it again.
     */
    private NBLocationManager mLocationManager;
    /**
     * Receives the events posted to mSyncUIHandler; while null, those events only update
     * mTrackResult.
     */
    private TrackListener mTrackListener;
    /**
     * 记录的各段曲线
     */
    private List<Track> mTrackList;

    /**
     * 记录当前的各段曲线
     */
    private Track mTrack;

    /**
     * 计算出的轨迹结果
     */
    private TrackResult mTrackResult;

    /**
     * 有效定位点个数
     */
    private int mValidCount;
    /**
     * 当前的位置状态
     */
    private int mLocationState = LOCATION_NONE;
    /**
     * 当前的运动状态
     */
    private int mMoveState = MOVE_STATE_MOTIONLESS;
    /**
     * 上次被接受的定位点
     */
    private NBLocation mLastRecordLocation;
    /**
     * 上次被接受的定位点时间
     */
    private long mLastRecordTime;
    /**
     * 上次位置变化时间
     */
    private long mLastLocationTime;
    /**
     * 记录最大速度
     */
    private float mMaxSpeed = -1;
    /**
     * 本次轨迹记录里程
     */
    private float mDistance;

    /**
     * 本次轨迹记录时长，单位：秒
     */
    private int mDuration;

    /**
     * 每次暂停后的本次累计时长，单位：秒
     */
    private int mPreDuration;

    /**
     * 每次开始计时的时间戳
     */
    private long mStartTime;

    /**
     * 行程时间记录的刷新时间间隔，第一次 0，之后固定间隔，单位 ms。0 表示不需要更新
     */
    private long mDurationChangeInterval = TimeUnit.SECONDS.toMillis(1);

    /**
     * 计时器
     */
    private Timer mTimer;

    /**
     * 记录日志
     */
    private StringBuilder mLog = new StringBuilder();
    /**
     * 是否开启调试日志
     */
    private static boolean sIsDebug;

    /**
     * 是否运行中
     */
    private boolean isRunning;

    /**
     * 设备上报速度，优先于定位速度
     */
    private Float deviceSpeed;

    /**
     * 前一次有效精度定位点的速度
     */
    private Float preSpeed;

    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance call builds a
     * new object with every counter at its initial value.
     */
    private static TrackServer sInstance;

    /**
     * 同步通知 UI 的 Handler
     */
    private Handler mSyncUIHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so listener calls and result updates from both the location
        // callback and the timer thread are serialised onto the main thread.
        @Override
        public void handleMessage(Message msg) {
            // Without a listener the message is dropped once mTrackResult has been updated.
            // Distance, speed and duration reach the result only through this path.
            if (mTrackListener == null) {
                if (mTrackResult != null) {
                    if (msg.what == MSG_MAX_SPEED_CHANGE) {
                        mTrackResult.setMaxSpeed((float) msg.obj);
                    } else if (msg.what == MSG_DISTANCE_CHANGE) {
                        mTrackResult.setDistanceInMeters((float) msg.obj);
                    } else if (msg.what == MSG_DURATION_CHANGE) {
                        // Timer messages carry no payload, so the duration is read from
                        // getTotalDuration instead of msg.obj.
                        mTrackResult.setDurationInSecond(getTotalDuration());
                    }
                }
                return;
            }

            switch (msg.what) {
                case MSG_LOCATION_CHANGE:
                    mTrackListener.onLocationChanged((NBLocation) msg.obj);
                    break;
                case MSG_MAX_SPEED_CHANGE:
                    // msg.obj is the Float boxed when the message was posted, so later changes to
                    // mMaxSpeed do not alter it.
                    float maxSpeed = (float) msg.obj;
                    mTrackResult.setMaxSpeed(maxSpeed);
                    mTrackListener.onMaxSpeedChanged(maxSpeed);
                    break;
                case MSG_DURATION_CHANGE:
                    int duration = getTotalDuration();
                    if (mTrackResult != null) {
                        mTrackResult.setDurationInSecond(duration);
                    }
                    mTrackListener.onDurationChanged(duration);
                    break;
                case MSG_DISTANCE_CHANGE:
                    float distance = (float) msg.obj;
                    mTrackResult.setDistanceInMeters(distance);
                    mTrackListener.onDistanceChange(distance);
                    break;
                case TrackServer.MSG_START:
                    mTrackListener.onTrackStart();
                    break;
                case TrackServer.MSG_PAUSE:
                    mTrackListener.onTrackPause();
                    break;
                case TrackServer.MSG_STOP:
                    mTrackListener.onTrackStop();
                    break;
            }
        }
    };

    /**
     * 前次定位时是否处于暂停状态
     */
    private boolean mPrePaused = false;

    private PowerManager.WakeLock mWakeLock = null;

private TrackServer() {
}

    /**
     * Checks again under the class lock so that callers racing on the first call construct the
     * object only once.
     */
    public static TrackServer getInstance() {
        if (sInstance == null) {
            synchronized (TrackServer.class) {
                if (sInstance == null) {
                    sInstance = new TrackServer();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化上下文
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * 设置轨迹反馈监听
     */
    public void setTrackListener(TrackListener trackListener) {
        mTrackListener = trackListener;
    }

    /**
     * 设置定位管理器
     */
    public void setLocationManager(NBLocationManager locationManager) {
        // locationManager must not be null, since setDelegate is called on it directly; after this
        // call fixes arrive at onLocationChanged.
        mLocationManager = locationManager;
        mLocationManager.setDelegate(this);

    }

    public NBLocationManager getLocationManager() {
        return mLocationManager;
    }

    /**
     * 开始记录
     */
    public void start() {
        // Set before the timer starts so fixes arriving from now on are recorded; mTrackResult
        // survives pause, so a resumed trip keeps adding to the same totals.
        isRunning = true;
        if (mTrackResult == null) {
            mTrackResult = new TrackResult();
        }
        startTimer();
        mSyncUIHandler.obtainMessage(MSG_START).sendToTarget();
        if (mLocationManager != null) {
            // Country code and coordinate type are refreshed on each start that has a location
            // manager.
            mTrackResult.setCountryCode(NBMap.INSTANCE.getCountryCode());
            mTrackResult.setCoordinateType(mLocationManager.coordinateType());
            mLocationManager.start();
        }
    }

    /**
     * 暂停记录，定位不会停止，继续补充定位，仅仅不加入轨迹段
     */
    public void pause() {
        // With isRunning false, onLocationChanged still forwards fixes but records none;
        // cancelTimer banks the elapsed seconds so the next start continues the count.
        isRunning = false;
        cancelTimer();
        mSyncUIHandler.obtainMessage(MSG_PAUSE).sendToTarget();
    }

    /**
     * 停止记录，同时停止定位
     */
    public void stop() {
        // Leaves isRunning and every total as they are; it only ends timing, drops the wake lock
        // and detaches from the location manager.
        cancelTimer();
        releaseWakeLock();
        // Zeroing the timestamp lets the next acquireWakeLock take a new lock at once instead of
        // waiting out its 60-second gate.
        mAcquireWakelockTime = 0;
        mSyncUIHandler.obtainMessage(MSG_STOP).sendToTarget();
        if (mLocationManager != null) {
            mLocationManager.stop();
            mLocationManager.setDelegate(null);
        }
    }

    /**
     * 设置设备上报的速度
     */
    public void setDeviceSpeed(Float deviceSpeed) {
        this.deviceSpeed = deviceSpeed;
    }

    /**
     * @return 轨迹记录
     */
    public List<Track> getTrackList() {
        return mTrackList;
    }

    public TrackResult getTrackResult() {
        return mTrackResult;
    }

    public NBLocation getLastRecordLocation() {
        return mLastRecordLocation;
    }

    public void release() {
        // stop runs first so the timer, wake lock and delegate are torn down before the fields are
        // cleared.
        stop();
        sInstance = null;
        mContext = null;
        mTrackListener = null;
        mTrackResult = null;
        mValidCount = 0;
        releaseWakeLock();
    }

    /**
     * 开始时间记录
     */
    private synchronized void startTimer() {
        // Returns early while a timer exists, so the call made for each recorded fix does not
        // reset mStartTime mid-run.
        if (mTimer != null) {
            return;
        }

        acquireWakeLock();

        cancelTimer();

        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // measured duration is not skewed by either.
        mStartTime = SystemClock.elapsedRealtime();
        // The wall-clock start time, in seconds, is set only on the first start of a result.
        if (mTrackResult.getStartTime() == 0) {
            mTrackResult.setStartTime(System.currentTimeMillis() / 1000);
        }

        mTimer = new Timer();

        // 为 0 时表示不轮询
        if (mDurationChangeInterval > 0) {
            TimerTask updateTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (TrackServer.this) {
                        // A task that fires after cancelTimer sees mTimer null and returns without
                        // overwriting mDuration, which cancelTimer has already added to
                        // mPreDuration.
                        if (mTimer == null) {
                            return;
                        }
                        // Whole seconds since this timer began: 2500 ms elapsed gives 2.
                        mDuration = (int) TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - mStartTime);
                    }
                    mSyncUIHandler.obtainMessage(MSG_DURATION_CHANGE).sendToTarget();
                }
            };
            // The first update fires at once (delay 0), then every mDurationChangeInterval ms,
            // 1000 by default.
            mTimer.schedule(updateTask, 0, mDurationChangeInterval);
        }
    }

    /**
     * 取消行程时间记录
     */
    private synchronized void cancelTimer() {
        if (mTimer != null) {
            // Banking mDuration before zeroing it keeps getTotalDuration steady across a pause: 30
            // s before the pause plus 12 s after it reports 42.
            mPreDuration += mDuration;
            mDuration = 0;
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 获取总时长
     */
    private synchronized int getTotalDuration() {
        // Synchronized with the timer task and cancelTimer so the two fields are not read halfway
        // through a transfer.
        return mPreDuration + mDuration;
    }

    /**
     * Every non-null fix is posted to the listener path; originLocation is the one used
     * throughout, while newDeliveredLocation is not read.
     */
    @Override
    public void onLocationChanged(NBLocation newDeliveredLocation, NBLocation originLocation) {
        if (originLocation == null) {
            return;
        }

        // The device speed replaces the fix's own speed before isValid, isMoving and the max-speed
        // check read it.
        if (deviceSpeed != null) {
            originLocation.setSpeed(deviceSpeed);
        }
        // 前次处于暂停状态时，本点作为新轨迹段的起点
        boolean preFixedValid = mPrePaused;
        // The first running fix after a pause is recorded even if it fails isValid, and it opens a
        // new segment.
        boolean isStartPoint = mPrePaused;

        // 关闭状态，暂停状态
        if (!isRunning) {
            // Paused or stopped: the fix still reaches the listener, and the flag makes the next
            // running fix a segment start.
            mPrePaused = true;
            notifyLocationChanged(originLocation);
            return;
        }

        mPrePaused = false;
        acquireWakeLock();

        long now = SystemClock.elapsedRealtime();
        boolean isValid = isValid(originLocation);
        // The state before this fix decides below whether a distance jump is trusted without the
        // 50 m limit.
        int preLocationState = mLocationState;
        if (sIsDebug) {
            mLog.append(DateUtils.format(new Date(System.currentTimeMillis()), "HH:mm:ss"))
                    .append(", location = " + originLocation)
                    .append(", preLocationState = " + preLocationState)
                    .append(", current is valid = " + isValid);
        }

        if (isValid) {
            mLocationState = LOCATION_VALID;

            boolean isMoving = isMoving(originLocation);
            if (isMoving) {
                //计算并累加里程
                if (mValidCount > 1) {
                    // Distance is added only from the third moving valid fix on: mValidCount
                    // starts at 0 and rises after this block, so counts 0 and 1 skip it.
                    float distance = 0;
                    if (mLastRecordLocation != null)
                        distance = mLocationManager.calculateDistance(mLastRecordLocation, originLocation);

                    if (sIsDebug)
                        mLog.append(", add distance = " + distance);
                    long duration = (now - mLastRecordTime) / 1000;

                    // Adds the jump only if this fix arrives within twice getLocationInterval of
                    // the previous running fix (4000 ms with the 2000 set by TrackService), and
                    // either the previous fix was valid or the jump is above 0 and at most 50 m.
                    if (now - mLastLocationTime <= mLocationManager.getLocationInterval() * 2
                            && (preLocationState == LOCATION_VALID || isValidDistance(distance))) {
                        mDistance += distance;
                        mSyncUIHandler.obtainMessage(MSG_DISTANCE_CHANGE, mDistance).sendToTarget();
                    } else {
                        // 定位间隔过大或距离不可信，不累加里程，本点作为新轨迹段起点
                        isStartPoint = true;
                    }

                    if (sIsDebug)
                        mLog.append(", total distance = " + mDistance);
                    // A fix whose distance was rejected is still recorded, but as the start of a
                    // new segment.
                    preFixedValid = true;
                }
                // Only moving valid fixes advance this count, so stationary fixes never unlock
                // distance accumulation.
                mValidCount++;
            }
        } else {
            // VALID_TO_INVALID and ALWAYS_INVALID persist until the next valid fix; any state
            // other than VALID makes a jump pass isValidDistance.
            if (mLocationState == LOCATION_VALID) {
                mLocationState = LOCATION_VALID_TO_INVALID;
            } else if (mLocationState == LOCATION_NONE) {
                mLocationState = LOCATION_ALWAYS_INVALID;
            }
        }

        // Listeners see whether the fix was recorded through isValid and whether it opened a
        // segment through isStartPoint.
        originLocation.setValid(preFixedValid);
        originLocation.setStartPoint(isStartPoint);
        if (preFixedValid) {
            if (mTrackResult.getStartLocation() == null) {
                mTrackResult.setStartLocation(originLocation);
            }
            // The start location is taken once per result, while the end location moves to each
            // recorded fix.
            mTrackResult.setEndLocation(originLocation);
            mLastRecordLocation = originLocation;
            mLastRecordTime = SystemClock.elapsedRealtime();

            // 本次添加位置，需要校正时长开始事件
            startTimer();

            // 统计最大速度
            if (originLocation.getSpeed() > mMaxSpeed) {
                // mMaxSpeed starts at -1, so the first recorded fix sets it even at speed 0.
                mMaxSpeed = originLocation.getSpeed();
                mSyncUIHandler.obtainMessage(MSG_MAX_SPEED_CHANGE, mMaxSpeed).sendToTarget();
            }
            addPointToTrack(originLocation);
        } else {
            // Fixes that are not recorded reach the listener with speed 0.
            originLocation.setSpeed(0);
        }

        notifyLocationChanged(originLocation);
        // Stamped after every running fix, valid or not, so the gap test measures time since the
        // last fix of any kind.
        mLastLocationTime = now;

        if (sIsDebug) {
            mLog.append("\n");
        }
    }

    private void notifyLocationChanged(NBLocation location) {
        mSyncUIHandler.obtainMessage(MSG_LOCATION_CHANGE, location).sendToTarget();
    }

    /**
     * 是否可能是运动状态：速度不为 0，
     * 或速度为 0 但上次记录的定位点不是静止的。
     */
    private boolean isMoving(NBLocation location) {
        // A zero-speed fix counts as moving unless the last recorded fix also had zero speed, so
        // the first stop after motion is measured and later ones are not.
        return location.getSpeed() == 0 ? !isPreMotionless() : true;
    }

    private boolean isPreMotionless() {
        return mLastRecordLocation != null && mLastRecordLocation.getSpeed() == 0;
    }

    /**
     * 添加位置点到轨迹中
     */
    private void addPointToTrack(NBLocation location) {
        // A segment start, or having no Track yet, opens a new Track; a Track left with one point
        // is dropped at this step, since it never reached mTrackList.
        if (location.isStartPoint() || mTrack == null) {
            mTrack = new Track();
        }
        // Once the list exists, both the append and any segment insertion happen under its
        // monitor.
        if (mTrackList != null) {
            synchronized (mTrackList) {
                addPointToTrack(mTrack, location);
            }
        } else {
            addPointToTrack(mTrack, location);
        }
    }

    private void addPointToTrack(Track track, NBLocation location) {
        track.add(location.getTrackString());
        addANewRouteSegmentIfValid();
    }

    /**
     * 校验是否满足添加轨迹的条件，如满足则添加
     */
    private void addANewRouteSegmentIfValid() {
        // A segment enters mTrackList only after it holds two points.
        if (isTrackValid()) {
            if (mTrackList == null) {
                // Created on the first segment with two points and handed to mTrackResult at once.
                mTrackList = new ArrayList<>(5);
                mTrackResult.setTrackList(mTrackList);
            }

            // This runs for every point, so the flag lets each Track be added exactly once.
            if (mTrack.mAdded.compareAndSet(false, true)) {
                mTrackList.add(mTrack);
            }
        }
    }

    private boolean isTrackValid() {
        return mTrack != null && mTrack.size() > 1;
    }

    /**
     * 是否为有效定位点：定位成功且精度不超过 ACCEPT_ACCURACY，
     * 速度大于 0 时还要求前一次速度也大于 0。
     *
     * @param location 定位点
     * @return 是否有效
     */
    private boolean isValid(NBLocation location) {
        // Requires error code 0 and accuracy of at most 30: accuracy 25 passes, 35 fails.
        boolean isValid = location.getErrorCode() == 0 && location.getAccuracy() <= ACCEPT_ACCURACY;
        if (isValid) {
            float speed = location.getSpeed();
            // A moving fix is valid only if the previous accurate fix also moved: speeds 0, 3, 4
            // give valid, invalid, valid.
            isValid = speed > 0 ? preSpeed != null && preSpeed > 0 : true;
            // preSpeed follows every accurate fix, including those rejected for speed.
            preSpeed = speed;
        }
        return isValid;
    }

    public StringBuilder getLog() {
        return mLog;
    }

    private long mAcquireWakelockTime;

    private void acquireWakeLock() {
        long now = SystemClock.elapsedRealtime();
        // Takes at most one new lock per 60 s; calls inside that window return and keep the
        // current lock.
        if (now - mAcquireWakelockTime <= 60 * 1000) {
            return;
        }
        mAcquireWakelockTime = now;
        // The previous lock is released before a new one is created, so only one is held at a
        // time.
        releaseWakeLock();
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getSimpleName());
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    private boolean isValidDistance(float distance) {
        // Rejects a zero jump and anything above 50 m; exactly 50 m is accepted.
        return distance > 0 && distance <= ACCEPT_DISTANCE_DURING_INVALID;
    }

    /**
     * One segment of points kept as strings; mAdded records whether it has been put into
     * mTrackList.
     */
    public static class Track extends ArrayList<String> {
        AtomicBoolean mAdded = new AtomicBoolean(false);

        /**
         * Parses each stored string into a TrackPoint, skipping entries with fewer than three
         * fields or any number that fails to parse.
         */
        public List<TrackPoint> getPoints() {
            List<TrackPoint> points = new ArrayList<>(size());

            // 缺少时间戳的点沿用上一个点的时间戳
            float timeStampValue = 0;
            for (String pointStr : this) {
                String[] array = pointStr.split(",");

                if (array.length < 3) {
                    continue;
                }

                String latitude;
                String longitude;
                String speed;
                String timeStamp;

                if (array.length == 7) {
                    // 兼容小数点被存储为逗号的 7 段格式
                    latitude = array[0] + "." + array[1];
                    longitude = array[2] + "." + array[3];
                    speed = array[4] + "." + array[5];
                    timeStamp = array[6];
                } else {
                    // 正常存储格式
                    latitude = array[0];
                    longitude = array[1];
                    speed = array[2];
                    if (array.length >= 4) {
                        timeStamp = array[3];
                    } else {
                        timeStamp = null;
                    }
                }

                try {
                    double lat = Double.parseDouble(latitude.trim());
                    double lng = Double.parseDouble(longitude.trim());
                    float parsedSpeed = Float.parseFloat(speed.trim());
                    if (!TextUtils.isEmpty(timeStamp)) {
                        timeStampValue = Float.parseFloat(timeStamp.trim());
                    }
                    points.add(createPoint(lng, lat, parsedSpeed, timeStampValue));
                } catch (NumberFormatException ignore) {
                }
            }
            return points;
        }

        /**
         * Takes longitude before latitude; values become strings by concatenation, so timestamp 60
         * is stored as "60.0".
         */
        protected TrackPoint createPoint(double lng, double lat, float speed, float timeStamp) {
            TrackPoint trackPoint = new TrackPoint();
            trackPoint.setLatitude(lat + "");
            trackPoint.setLongitude(lng + "");
            trackPoint.setSpeed(speed);
            trackPoint.setTimeStamp(timeStamp + "");
            return trackPoint;
        }

        protected float parseSpeed(String speedStr) throws NumberFormatException {
            return Float.parseFloat(speedStr.trim());
        }
    }
}
