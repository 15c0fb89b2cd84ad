/*
 * Loads thumbnails for media files listed by a Wi-Fi connected camera and hands them to an album
 * view. On start, a session requests two values in turn, passes them to the view's updateSpace,
 * then requests the directory listing. The listing reply queues files without a locally stored
 * thumbnail on a worker queue. The queue callback either asks the camera for a type 2 thumbnail
 * and waits for the matching reply event, or renders a video frame to a JPEG locally, then caches
 * the finished file. A second queue worker sends path requests with a two-second timeout and
 * reports each outcome to the view, while currentFile and rval are shared between the queue
 * callback and the event handler.
 */
package cn.valsaro.valsaro.business.device.nbvio.thumbnail;

import android.os.Environment;

import cn.valsaro.libraries.connectivity.CameraController;
import cn.valsaro.libraries.connectivity.entities.NbMediaFile;
import cn.valsaro.libraries.connectivity.entities.NbMediaThumbFile;
import cn.valsaro.libraries.connectivity.entities.QueueWorker;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.tools.util.FileUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.business.device.nbvio.AlbumView;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.database.MediaFileManager;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;

import com.fimi.soul.media.player.FimiMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ThumbnailLoader extends WifiDeviceBase {

    private static final String TAG4 = "b";

    /**
     * Thumbnails are stored under this folder on external storage; the constructor creates it when
     * absent, and thumbPath builds both local thumbnail paths used here from it.
     */
    private static final String THUMB_DIR =
            Environment.getExternalStorageDirectory() +
            File.separator +
            "ExampleCo/Thumbs/";

    private AlbumView host;
    private MediaFileManager fileCache;

    /**
     * Result code of the latest thumbnail reply; process resets it to 0, and onProcessed only
     * caches and shows the current file while it is still 0.
     */
    private int rval;

    private QueueWorker<NbMediaFile> fileLoader;
    private RetryTimer retryTimer;

    private String currentDir;
    /**
     * Progress of the session handshake: 1 after the first request, 2 after the first reply, back
     * to 0 after the second.
     */
    private int stage;

    /**
     * File being handled by the queue callback; set in process, read by the code 37 reply handler,
     * cleared in reportStatus and onProcessed.
     */
    private NbMediaFile currentFile;
    private ArrayList<NbMediaFile> pendingFiles;
    private String rangeStart;
    private String rangeEnd;

    private final int STATE_NONE = 0;
    private final int STATE_ACTIVE = 1;
    private final int STATE_DONE = 2;

    private final int MAX_RETRY = 10;
    /**
     * Re-requests made for currentFile after a -21 reply; reset to 0 whenever a new type 2
     * thumbnail is requested and when the limit is reached.
     */
    private int retryCount2;

    public ThumbnailLoader(AlbumView albumView) {
        super(albumView);

        this.host = albumView;
        stage = STATE_NONE;
        pendingFiles = new ArrayList<>();

        fileCache = MediaFileManager.getInstance(host.getContext());

        File file = new File(THUMB_DIR);
        if (!FileUtils.isFileExist(THUMB_DIR)) {
            file.mkdirs();
        }

        // listener is already assigned here because field initializers run before the constructor
        // body.
        fileLoader = QueueWorker.create();
        fileLoader.setHandler(listener);
        if (!fileLoader.isRunning())
            fileLoader.startWorker();

        retryTimer = new RetryTimer();
        if (!retryTimer.isRunning())
            retryTimer.startWorker();
    }

    /**
     * Walks the listing from its last entry to its first, so files are queued in reverse listing
     * order. Entries whose cached record already has a local thumbnail are collected and shown in
     * one call; other entries of type 2 or 3 go to pendingFiles and then to the queue, and all
     * other types are dropped. A non-zero rval returns before pendingFiles is cleared.
     */
    private void parseListing(JSONObject response) {
        try {
            if (response.getInt("rval") != 0) {
                return;
            }

            ArrayList<NbMediaFile> knownFiles = new ArrayList<>();
            this.pendingFiles.clear();

            JSONArray list = response.getJSONArray("listing");
            if (list == null)
                return;

            for (int i = list.length() - 1; i >= 0; i--) {
                JSONObject item = list.getJSONObject(i);
                if (item == null)
                    continue;

                NbMediaFile file = NbMediaFile.parse(item.toString(), "/tmp/fuse_d/DCIM/100MEDIA/");
                if (file == null)
                    continue;

                // files whose thumbnail is already stored locally are shown directly
                if (fileCache != null) {
                    NbMediaFile matchFile = fileCache.findByUrl(file.getUrl());
                    if (matchFile != null) {
                        NbMediaThumbFile thumbFile = matchFile.getThumb();
                        if (thumbFile != null && thumbFile.hasLocalFile()) {
                            knownFiles.add(matchFile);
                            continue;
                        }
                    }
                }

                int type = file.getType();
                // Type 2 thumbnails are fetched from the camera and type 3 ones are rendered
                // locally by the queue callback.
                if (type == 2 || type == 3) {
                    this.pendingFiles.add(file);
                }
            }

            if (host != null && knownFiles.size() > 0) {
                host.showMediaFiles(knownFiles);
            }

            if (this.pendingFiles != null && pendingFiles.size() > 0) {
                for (int i = 0; i < pendingFiles.size(); i++){
                    enqueue(pendingFiles.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles camera replies whose code is below 256: 5 is a directory listing, 6 restarts the
     * retry worker with the given value, 15 is one of the two session replies, and 37 is a
     * thumbnail reply for currentFile.
     */
    private void dispatchResponse(int what, Object data, String... args) {
        switch (what) {
            case 5:
                if (data != null && (data instanceof JSONObject)) {
                    parseListing((JSONObject) data);
                }
                break;
            case 6:
                retryTimer.restartWithDelay((int) data);
                break;
            case 15:
                // The two code 15 replies arrive in order: the first is stored as rangeStart and
                // triggers the second request, and the second completes the pair.
                if (stage == 1){
                    rangeStart = (String)data;
                    stage = 2;
                    wifiHelper.requestRangeEnd();
                } else if (stage == 2) {
                    rangeEnd = (String)data;
                    stage = 0;
                    if (host != null) {
                        try {
                            // An empty Observable completes at once, so onCompleted runs the view
                            // update on the main thread.
                            Observable.empty().observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<Object>() {

                                        @Override
                                        public void onCompleted() {
                                            host.updateSpace(Long.parseLong(rangeStart), Long.parseLong(rangeEnd));
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {

                                        }

                                        @Override
                                        public void onNext(Object o) {

                                        }
                                    });
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only after both values arrive is the media directory requested, which leads
                    // to a code 5 reply.
                    setCurrentDir("/tmp/fuse_d/DCIM/100MEDIA/");
                }
                break;
            case 37:
                if (data != null && (data instanceof JSONObject)) {
                    try {
                        JSONObject json = (JSONObject) data;
                        rval = ((JSONObject) data).getInt("rval");
                        // Example: a file answered -21 eleven times gets ten re-requests, then
                        // retryCount2 goes back to 0, a toast reports the failure and the code
                        // falls through to stopLoading.
                        if (-21 == rval) {
                            // ask again up to MAX_RETRY times before reporting the failure
                            if (currentFile != null && retryCount2 < MAX_RETRY) {
                                retryCount2++;
                                CameraController.getInstance().downloadThumb(currentFile.getFullPath());
                                return;
                            } else {
                                retryCount2 = 0;
                                Observable.empty().observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Object>() {

                                            @Override
                                            public void onCompleted() {
                                                String msg = "rval:" + rval;
                                                if (currentFile != null) {
                                                    msg = "Get " + currentFile.getFullPath() + " thumbnail failed!" + " " + "rval:" + rval;
                                                }
                                                ToastUtils.showToast(BaseApplication.getInstance(), msg);
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {

                                            }

                                            @Override
                                            public void onNext(Object o) {

                                            }
                                        });
                            }
                        } else if (rval == 0 && currentFile != null) {
                            NbMediaThumbFile thumb = NbMediaThumbFile.fromJson(json);
                            int type = currentFile.getType();
                            // A type 2 reply records the local path on the thumbnail and asks the
                            // camera connection to save it there, returning without calling
                            // stopLoading.
                            if (type == 2) {
                                String localPath = thumbPath(currentFile.getName());
                                if (localPath == null) {
                                    stopLoading();
                                    return;
                                }
                                thumb.setLocalPath(localPath);
                                currentFile.setThumb(thumb);
                                wifiHelper.saveThumbnail(localPath, thumb.getSize());
                                return;
                            } else if (type != 3) {
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after the retry limit, a reply that is not a JSON object, a non-zero
                // rval other than -21, a zero rval with no currentFile, or a type 3 reply.
                stopLoading();
                break;
        }
    }

    /**
     * Returns the local path for a file name, or null when the name is null, cannot be resolved,
     * or resolves outside THUMB_DIR. Both paths are canonicalised, so a name such as ../x.jpg,
     * which resolves to the parent folder, fails the prefix test, while a.jpg yields THUMB_DIR +
     * a.jpg.
     */
    private static String thumbPath(String name) {
        if (name == null) {
            return null;
        }
        try {
            String base = new File(THUMB_DIR).getCanonicalPath() + File.separator;
            String target = new File(THUMB_DIR, name).getCanonicalPath();
            if (!target.startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return THUMB_DIR + name;
    }

    /**
     * Returns false without sending anything while Wi-Fi is not connected.
     */
    private boolean sendPath(String fullPath) {
        if (wifiConnected) {
            wifiHelper.requestPath(fullPath);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles events in the 512 group; only 514 has an effect, waking the queue worker through
     * stopLoading.
     */
    private void handleEvent(int what, Object data, String... args) {
        switch (what) {
            case 512:
                String dir = (String) data;
                break;
            case 513:
                int progress = (int) data;
                break;
            case 514:
                String dirPath = (String) data;
                stopLoading();
                break;
            case 515:
            case 516:
            case 517:
            case 518:
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing once onStop has stopped the worker and cleared the field.
     */
    private void stopLoading() {
        if (fileLoader != null && fileLoader.isRunning()) {
            fileLoader.wakeUp();
        }
    }

    /**
     * Sets stage 1 first, so the next code 15 reply is read as rangeStart.
     */
    private void beginSession() {
        if (wifiConnected) {
            stage = 1;
            wifiHelper.requestRangeStart();
        }
    }

    @Override
    public void onEvent(int what, Object data, String... args) {
        super.onEvent(what, data, args);

        // the upper bits select the event group
        switch (0x7fffff00 & what) {
            // Example: what 514 masks to 512 and goes to handleEvent, 37 masks to 0 and goes to
            // dispatchResponse, and 768 masks to 768 and is ignored.
            case 512:
                handleEvent(what, data, args);
                break;
            case 0:
                dispatchResponse(what, data, args);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPacket(Response2 data) {

    }

    /**
     * Ignored once onStop has cleared fileLoader.
     */
    public void enqueue(NbMediaFile file) {
        if (fileLoader != null) {
            fileLoader.enqueue(file);
        }
    }

    @Override
    public void inject(ActivityComponent2 component2t) {

    }

    /**
     * The directory is remembered even when disconnected, but only requested while Wi-Fi is
     * connected.
     */
    public void setCurrentDir(String dir) {
        currentDir = dir;
        if (wifiConnected)
            wifiHelper.requestDir(dir);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Each worker is stopped only if still running, and only then is its reference set to
        // null, which turns enqueue, scheduleRetry and stopLoading into no-ops.
        if (fileLoader != null && fileLoader.isRunning()) {
            fileLoader.clear();
            fileLoader.stopWorker();
            fileLoader = null;
        }

        if (retryTimer != null && retryTimer.isRunning()) {
            retryTimer.clear();
            retryTimer.stopWorker();
            retryTimer = null;
        }
    }

    /**
     * Queues a file for a path request with timeout on the retry worker.
     */
    public void scheduleRetry(NbMediaFile file) {
        if (retryTimer != null)
            retryTimer.enqueue(file);
    }

    public void saveToCache(NbMediaFile file) {
        if (file != null)
            fileCache.addOrUpdate(file);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (wifiConnected) {
            beginSession();
        } else {
            boolean isReady = wifiConnected;
        }
    }

    /**
     * Queue callback for thumbnail work, one file at a time. process returns -1 when no camera
     * reply is awaited (a cached thumbnail or a locally rendered video frame) and 0 after
     * requesting a type 2 thumbnail or for data that is not a media file; onProcessed then stores
     * and shows currentFile unless a reply set rval to non-zero.
     */
    private QueueWorker.WorkerCallback listener = new QueueWorker.WorkerCallback() {

        @Override
        public int process(Object data) {
            rval = 0;

            if (data instanceof NbMediaFile) {
                currentFile = (NbMediaFile) data;
            } else {
                return 0;
            }

            // A cached record replaces the listed file so its stored thumbnail data is kept; with
            // a local thumbnail file nothing more is needed.
            if (fileCache != null) {
                NbMediaFile matchFile = fileCache.findByUrl(currentFile.getUrl());
                if (matchFile != null) {
                    currentFile = matchFile;
                    NbMediaThumbFile thumbFile = matchFile.getThumb();
                    if (thumbFile != null && thumbFile.hasLocalFile()) {
                        return -1;
                    }
                }
            }

            int type = currentFile.getType();
            if (type == 2) {
                retryCount2 = 0;
                CameraController.getInstance().downloadThumb(currentFile.getFullPath());
                return 0;
            } else if (type == 3) {
                // video thumbnails are rendered locally from the video
                NbMediaThumbFile thumbFile = new NbMediaThumbFile("idr", "",0);
                // Example: a video named V001.MP4 gets the path THUMB_DIR + V001.jpg, built from
                // the text before the last dot.
                String jpgName = currentFile.getName();
                int point = jpgName.lastIndexOf(".");
                String idrPath = thumbPath(jpgName.substring(0,point) + ".jpg");
                if (idrPath == null) {
                    return -1;
                }
                thumbFile.setLocalPath(idrPath);
                currentFile.setThumb(thumbFile);
                FimiMediaPlayer.getIntance().videoToJpg(currentFile.getUrl(), idrPath);
                return -1;
            }

            return 0;
        }


        // Clearing currentFile makes onProcessed store nothing for this item.
        @Override
        public void reportStatus(String status) {
            currentFile = null;
        }

        @Override
        public void onProcessed(Object data) {
            if (currentFile != null && rval == 0) {
                fileCache.addOrUpdate(currentFile);
                if (host != null) {
                        host.addMedia(currentFile);
                }
            }
            currentFile = null;
        }
    };

    /**
     * Queue worker that sends one path request per file and waits for a reply or a 2000 ms
     * timeout. restartWithDelay, called for reply code 6, stores the reply value as eventCode and
     * wakes the worker, while the timer instead sets timedOut and wakes it. onProcessed then
     * reports the file to the view with -10000 on timeout or with eventCode otherwise.
     */
    private class RetryTimer extends QueueWorker {

        private int eventCode;
        private boolean timedOut;
        private Subscription timer;

        public RetryTimer() {
            // This listener is the inner field, initialised before this body runs.
            setHandler(listener);
        }

        public void restartWithDelay(int delay) {
            setEventCode(delay);
            super.wakeUp();
        }

        public void setEventCode(int delay) {
            this.eventCode = delay;
        }

        public void cancelTimer() {
            if (timer != null && !timer.isUnsubscribed()) {
                timer.unsubscribe();
                timer = null;
            }
        }
        private QueueWorker.WorkerCallback listener = new QueueWorker.WorkerCallback() {
            @Override
            public int process(Object data) {
                if (data != null && (data instanceof NbMediaFile)) {
                    NbMediaFile file = (NbMediaFile) data;
                    sendPath(file.getFullPath());
                    startTimer();
                }
                return 0;
            }

            @Override
            public void reportStatus(String status) {
                cancelTimer();
            }

            @Override
            public void onProcessed(Object data) {
                cancelTimer();
                if (data != null && (data instanceof NbMediaFile)) {
                    final NbMediaFile file = (NbMediaFile) data;
                    // timedOut is copied before posting to the main thread, because a startTimer
                    // call for the next file could reset it before the post runs.
                    final boolean wasTimedOut = timedOut;
                    Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            if (wasTimedOut) {
                                if (host == null)
                                    return;
                                host.updateItem(-10000, file, null);
                            } else if (eventCode == 0) {
                                if (host == null)
                                    return;
                                host.updateItem(0, file, null);
                            } else {
                                if (host == null)
                                    return;
                                host.updateItem(eventCode, file, null);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
                }
            }
        };

        /**
         * Cancels any earlier timer and clears timedOut before arming a new one, so an earlier
         * timeout cannot mark the next file.
         */
        public void startTimer() {
            final int delay = 2000;
            cancelTimer();
            timedOut = false;
            timer = Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    timedOut = true;
                    wakeUp();
                }
            });
        }
    }
}
