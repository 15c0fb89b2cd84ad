/*
 * Shows a device's cloud media files as date groups in a RecyclerView, lets the user filter them
 * by type, pick files in a selection mode, and download or delete the picked files.
 * CloudAlbumPresenter feeds files in through onFilesLoaded and onFileAdded and reports deletions
 * through onDeleteResult. The activity keeps allFiles sorted newest first, builds groups (and
 * filteredFiles for a filtered view) from it, and hands groups to CloudAlbumAdapter. Downloads run
 * through DownloadManager with at most ten running tasks; extra files wait in pendingFiles, and
 * each finished task starts the next one. initViews creates the lists, adapter, comparators and
 * presenter, so it must run before any other method here.
 */
package cn.valsaro.valsaro.business.device.nbvio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.connectivity.entities.NbMediaFile;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.ViewHolder;
import cn.valsaro.tools.util.FileUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.nbvio.adapter.CloudAlbumAdapter;
import cn.valsaro.valsaro.business.device.nbvio.adapter.FileGroup;
import cn.valsaro.valsaro.business.device.nbvio.presenter.CloudAlbumPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.data.CloudFileCache;
import cn.valsaro.valsaro.common.image.ImageCloudGalleryActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.download.DownloadManager;
import cn.valsaro.valsaro.common.retrofit.download.DownloadTask;

import com.example.thinkpad.dialog.LoadingDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Passes itself to CloudAlbumPresenter as the CloudAlbumView, so the presenter callbacks below run
 * against this activity's lists and views.
 */
public class VioCloudAlbumActivity extends BaseActivity2 implements CloudAlbumView {

    /**
     * Static, so it lives past a single instance; onDestroy resets it to false. It is toggled from
     * onClick, onKeyUp and the long-click handler, always followed by setSelectMode.
     */
    public static boolean isSelectMode;
    /**
     * Set by the select-all button and by updateSelectAllState; while true, onSelectedCountChanged
     * shows the size of the visible list rather than the count it is passed.
     */
    public static boolean allSelected;
    /**
     * Every file known to the screen, kept sorted newest first by fileComparator; created empty in
     * initViews and used as the source for every rebuild of groups.
     */
    public static List<NbMediaFile> allFiles;
    /**
     * The files of the current view: all of them for view 1, or only one type. It is not assigned
     * in initViews; switchViewType and rebuildFiltered build it, which is why removeFile checks it
     * for null.
     */
    public static List<NbMediaFile> filteredFiles;

    /**
     * The codes 2 and 3 are compared directly with NbMediaFile.getType() when filtering, so a
     * file's type value and the view code must agree.
     */
    private int viewType = 1; // 1=全部，2=图片，3=视频

    /**
     * Set to this activity in initViews; the click handlers later cast it to CloudAlbumView.
     */
    private Context context;
    @BindView(R.id.imgCameraViewAll)
    ImageView mImgCameraViewAll;
    @BindView(R.id.imgCameraViewPic)
    ImageView mImgCameraViewPic;
    @BindView(R.id.imgCameraViewVideo)
    ImageView mImgCameraViewVideo;
    @BindView(R.id.tvCameraSelect)
    TextView mTvCameraSelect;
    @BindView(R.id.llCloudGalleryBack)
    LinearLayout llCloudGalleryBack;
    @BindView(R.id.tvSelectTitle)
    TextView mTvSelectTitle;
    @BindView(R.id.imgCameraSelect)
    ImageView mImgCameraSelect;
    @BindView(R.id.tvLeftSpace)
    TextView mTvLeftSpace;
    @BindView(R.id.rvAlbum)
    RecyclerView mRecyclerView;

    /**
     * Date groups given to the adapter, each named by a file's getDate() string. switchViewType
     * and rebuildFiltered replace the list object, and setFiles clears it in place.
     */
    private ArrayList<FileGroup> groups;
    private CloudAlbumPresenter presenter;

    private CloudAlbumAdapter adapter;

    /**
     * Orders files by time, newest first; group ordering by date is in groupComparator.
     */
    private Comparator fileComparator; // 文件排序
    private Comparator groupComparator; // 分组排序

    /**
     * Built on the first download and reused after that; its cancel listener stops the whole
     * batch.
     */
    private LoadingDialog progressDialog;
    /**
     * Tasks that are running now; its size is the ten-task cap checked in downloadOrQueue. Each
     * add, remove and copy holds the list's lock, and the listener callbacks post their UI work to
     * the main thread.
     */
    private LinkedList<DownloadTask> downloadTasks;
    /**
     * Files waiting for a free slot, first in first out: added at the end in downloadOrQueue and
     * taken from the front in removeTask.
     */
    private LinkedList<NbMediaFile> pendingFiles;

    /**
     * 下载单个文件
     * @param file 文件
     * @param path 路径
     */
    private void downloadFile(final NbMediaFile file, String path) {
        // Files with a null or empty name are skipped, so no dialog or task is made for them.
        if (file != null && !TextUtils.isEmpty(file.getName())) {
            if (progressDialog == null) {
                String message = getString(R.string.downloading);
                // Cancelling the dialog empties the queue first, so that no new file gets started,
                // then cancels every running task.
                progressDialog = LoadingDialog.create(context).setStyle(LoadingDialog.Style.SPIN_INDETERMINATE).setLabel(message).setCancellable(true).setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (pendingFiles != null) {
                                    synchronized (pendingFiles) {
                                        pendingFiles.clear();
                                    }
                                }
                                if (downloadTasks != null) {
                                    List<DownloadTask> tasks;
                                    synchronized (downloadTasks) {
                                        // Cancelling works on a copy made under the lock, because
                                        // onCancel below removes tasks from downloadTasks;
                                        // iterating the live list would break if that callback ran
                                        // during the loop.
                                        tasks = new ArrayList<>(downloadTasks);
                                    }
                                    for (DownloadTask task : tasks) {
                                        DownloadManager.getInstance().cancel(task);
                                    }
                                }
                            }
                        });
            }

            // Every file in a batch passes through here, so the dialog is shown only when it is
            // not already on screen.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            if (downloadTasks == null) {
                downloadTasks = new LinkedList<>();
            }

            // The task is added to downloadTasks before the download starts, so the ten-task cap
            // in downloadOrQueue already counts it.
            final DownloadTask task = new DownloadTask(file.getUrl(), path);
            synchronized (downloadTasks) {
                downloadTasks.add(task);
            }
            DownloadManager.getInstance().download(task, new DownloadManager.DownloadListener2() {
                @Override
                public void onStart(DownloadTask task, long contentLength) {
                }

                @Override
                public void onProgress(DownloadTask task, long soFarByteCount,
                        long totalByteCount) {
                    // Integer percentage; multiplying before dividing keeps precision, e.g. 512 of
                    // 2048 bytes gives 51200 / 2048 = 25.
                    final long percent = (soFarByteCount * 100) / totalByteCount;
                }

                @Override
                public void onFailure(DownloadTask task, Throwable e) {
                    // Goes through showToast, which moves the toast to the main thread.
                    showToast("Error(" + task.getUrl() + "):" + e.getMessage());
                }

                @Override
                public void onFinish(DownloadTask task) {
                    // removeTask drops the task, updates the dialog on the main thread and starts
                    // the next queued file.
                    removeTask(task);
                }

                @Override
                public void onCancel(DownloadTask downloadTask) {
                    // A cancelled task is only removed; no queued file is started and the dialog
                    // is left to the cancel path.
                    synchronized (downloadTasks) {
                        downloadTasks.remove(downloadTask);
                    }
                }

                @Override
                public void onSuccess(DownloadTask task) {
                    // Keeps the saved path and the downloaded flag on the file object; the
                    // download button later skips files where isDownloaded() is true. The
                    // presenter is told as well.
                    file.setLocalPath(task.getPath());
                    file.setDownloaded(true);
                    if (presenter != null) {
                        presenter.markDownloaded(file);
                    }
                }
            });
        }
    }

    /**
     * Called when a task ends. It removes the task, posts the media scan, dialog check and adapter
     * refresh to the main thread, and then starts the next pending file.
     */
    private void removeTask(final DownloadTask task) {
        if (downloadTasks != null) {
            synchronized (downloadTasks) {
                downloadTasks.remove(task);
            }

            // observeOn(mainThread) runs onNext on the main thread, which is needed because the
            // dialog, toast and adapter are touched there.
            Observable.just(task).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DownloadTask>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(DownloadTask downloadTask) {
                    onTaskRemoved(downloadTask);
                }

                void onTaskRemoved(DownloadTask task) {
                    // Passes the saved file path to FileUtils.scanFiles.
                    FileUtils.scanFiles(context, new String[]{task.getPath()});
                    // The dialog closes and "download completed" shows only once no task is
                    // running. The posted work runs later on the main thread, and the pending file
                    // started below has been added to downloadTasks by then, so a batch with
                    // queued files keeps the dialog up.
                    if (downloadTasks.size() <= 0 && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        showToastRes(R.string.download_completed);
                    }
                    adapter.refresh();
                }
            });
        }

        // Takes the oldest waiting file. Example: 12 files selected means 10 run and 2 wait; each
        // of the first two tasks to finish starts one of them.
        if (pendingFiles != null && pendingFiles.size() > 0) {
            synchronized (pendingFiles) {
                NbMediaFile file = pendingFiles.getFirst();
                pendingFiles.remove(file);
                downloadOrQueue(file);
            }
        }
    }

    /**
     * Posts the message to the main thread so download callbacks can call it from any thread.
     */
    private void showToast(String msg) {
        Observable.just(msg).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String msg) {
                ToastUtils.showToast(context, msg);
            }
        });
    }

    /**
     * Same as showToast but for a string resource id, boxed to Integer for the Observable.
     */
    private void showToastRes(int resId) {
        Observable.just(resId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer res) {
                ToastUtils.showToast(context, res.intValue());
            }
        });
    }

    /**
     * Either starts a download now or appends the file to pendingFiles. A null file is ignored.
     */
    private void downloadOrQueue(NbMediaFile file) {
        if (file == null) {
            return;
        }

        // 最多同时下载10个，其余排队等待
        if (downloadTasks != null && downloadTasks.size() >= 10) {
            if (pendingFiles == null) {
                pendingFiles = new LinkedList<>();
            }
            synchronized (pendingFiles) {
                pendingFiles.add(file);
            }
        } else {
            // The target path is the download folder from FileUtils joined with the file's own
            // name.
            String SDPATH = FileUtils.getDownloadPath();
            downloadFile(file, SDPATH + file.getFileName());
        }
    }

    @Override
    public int getStatusCount() {
        return 0;
    }

    @Override
    public void onSelectedCountChanged(int selectedCount) {
        // In select-all state the title shows the size of the list on screen. Example: in the
        // picture view with 7 pictures out of 20 files, the title says 7.
        if (allSelected) {
            if (viewType == 1) {
                mTvSelectTitle
                        .setText(getString(R.string.vio_camera_file_selected, allFiles.size()));
            } else {
                mTvSelectTitle
                        .setText(getString(R.string.vio_camera_file_selected, filteredFiles.size()));
            }
        } else {
            mTvSelectTitle.setText(getString(R.string.vio_camera_file_selected, selectedCount));
        }
    }

    @Override
    public void onDeleteResult(int resultCode, NbMediaFile file, String dstPath) {
        String text = context.getString(R.string.vio_cloud_album_file);
        String message;
        // The result code picks the message. -10000 is reported as a timeout, 0 as success (the
        // file is also removed from every list), and any other code as a failure that includes the
        // code. When file is null, the generic "file" label is used instead of its name.
        switch (resultCode) {
        case -10000: // 结果超时
            message = context
                    .getString(R.string.vio_cloud_album_delete_timeout, file != null ? file.getName() : text);
            break;
        case 0:
            message = context.getString(R.string.vio_cloud_album_delete_ok, file != null ? file.getName() : text);
            removeFile(file);
            break;
        default:
            message = context.getString(R.string.vio_cloud_album_delete_failed, file != null ? file.getName() : text, resultCode);
            break;
        }

        // Shown directly with ToastUtils, not through the main-thread helper above.
        ToastUtils.showToast(VioCloudAlbumActivity.this, message);
    }

    @Override
    public void onOperationResult(int resultCode, Object... args) {

    }

    @Override
    public void onCapacityUpdate(long freeSpace, long totalSpace) {
        // Whole-number percent of free space, truncated. Example: 30 free of 120 total gives 3000
        // / 120 = 25, shown with "%" added.
        int percent = (int)(freeSpace * 100 / totalSpace);
        mTvLeftSpace.setText(getString(R.string.vio_camera_document_capacity, percent) + "%");
    }

    @Override
    public void onFileAdded(NbMediaFile file) {
        // Presenter callback for a single new file; addFile ignores it if a file with the same
        // name is already listed.
        addFile(file);
    }

    @Override
    public void onComponentReady(ActivityComponent component) {

    }

    @Override
    public void onFilesLoaded(ArrayList<NbMediaFile> files) {
        // Presenter callback for a full listing; it replaces everything shown.
        setFiles(files);
    }

    @Override
    public void updateSelectAllState(List<NbMediaFile> selectedFiles) {
        if (viewType == 1) {
            if (selectedFiles.size() == allFiles.size()) {
                allSelected = true;
                mImgCameraSelect.setImageResource(R.drawable.nb_camera_select_all_true);
            } else {
                allSelected = false;
                mImgCameraSelect.setImageResource(R.drawable.nb_camera_select_all_false);
            }
        } else if (viewType == 2 || viewType == 3) {
            if (selectedFiles.size() == filteredFiles.size()) {
                allSelected = true;
                mImgCameraSelect.setImageResource(R.drawable.nb_camera_select_all_true);
            } else {
                allSelected = false;
                mImgCameraSelect.setImageResource(R.drawable.nb_camera_select_all_false);
            }
        } else {
            allSelected = false;
            mImgCameraSelect.setImageResource(R.drawable.nb_camera_select_all_false);
        }
    }

    /**
     * Entering the mode shows the action menu, hides the capacity line and sets the title to 0
     * selected. Leaving it clears the select-all state and hides the title. The refresh redraws
     * items for the new mode.
     */
    public void setSelectMode(boolean value) {
        isSelectMode = value;
        if (value) {
            mTvCameraSelect.setText(R.string.window_cancel);
            findViewById(R.id.llCameraMenu).setVisibility(View.VISIBLE);
            findViewById(R.id.llDocumentCapacity).setVisibility(View.GONE);
            mTvSelectTitle.setText(getString(R.string.vio_camera_file_selected, 0));
            mTvSelectTitle.setVisibility(View.VISIBLE);
        } else {
            if (allSelected) {
                allSelected = false;
                mImgCameraSelect.setImageResource(R.drawable.nb_camera_select_all_false);
            }
            mTvCameraSelect.setText(R.string.window_select);
            findViewById(R.id.llCameraMenu).setVisibility(View.GONE);
            findViewById(R.id.llDocumentCapacity).setVisibility(View.VISIBLE);
            mTvSelectTitle.setVisibility(View.INVISIBLE);
        }
        adapter.refresh();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_vio_cloud_album;
    }

    public void switchViewType(int type) {
        // Switching is refused while selecting, so the selection and the select-all comparison
        // stay tied to the list on screen.
        if (isSelectMode) {
            ToastUtils.showToast(context, getString(R.string.vio_cloud_switch_type_tip));
            return;
        }

        // groups and filteredFiles are replaced by new lists and refilled from allFiles. A type
        // other than 1 to 3 leaves both empty without touching the adapter.
        groups = new ArrayList<>();
        filteredFiles = new ArrayList<>();
        viewType = type;
        if (viewType == 1) {
            mImgCameraViewAll.setImageResource(R.drawable.nb_camera_all_view);
            mImgCameraViewPic.setImageResource(R.drawable.nb_camera_pic);
            mImgCameraViewVideo.setImageResource(R.drawable.nb_camera_video);
            // allFiles is sorted newest first, so files with the same date arrive next to each
            // other, which is what addFilteredFile's last-group check relies on. In view 1
            // filteredFiles ends up holding every file.
            for (int i = 0; i < allFiles.size(); i++) {
                addFilteredFile(allFiles.get(i));
            }
            adapter.clear();
            adapter.setItems(groups);
            adapter.refresh();
        } else if (viewType == 2) {
            mImgCameraViewAll.setImageResource(R.drawable.nb_camera_all);
            mImgCameraViewPic.setImageResource(R.drawable.nb_camera_pic_view);
            mImgCameraViewVideo.setImageResource(R.drawable.nb_camera_video);
            for (int i = 0; i < allFiles.size(); i++) {
                // Type 2 means pictures, matching the viewType code.
                if (allFiles.get(i).getType() == 2) {
                    addFilteredFile(allFiles.get(i));
                }
            }
            adapter.clear();
            adapter.setItems(groups);
            adapter.refresh();
        } else if (viewType == 3) {
            mImgCameraViewAll.setImageResource(R.drawable.nb_camera_all);
            mImgCameraViewPic.setImageResource(R.drawable.nb_camera_pic);
            mImgCameraViewVideo.setImageResource(R.drawable.nb_camera_video_view);
            for (int i = 0; i < allFiles.size(); i++) {
                // Type 3 means videos.
                if (allFiles.get(i).getType() == 3) {
                    addFilteredFile(allFiles.get(i));
                }
            }
            adapter.clear();
            adapter.setItems(groups);
            adapter.refresh();
        }

        // Shows the Select button only when the new view has at least one group.
        updateSelectButtonVisibility();
    }

    public void addFile(NbMediaFile file) {
        // 查看是否已加入
        boolean isFileExsist = false;
        // A file counts as present when another file has the same name; a file with a null name is
        // never treated as a duplicate.
        for (int i = 0; i < allFiles.size(); i++) {
            if (file.getFileName() != null && file.getFileName().equals(allFiles.get(i).getFileName())) {
                isFileExsist = true;
            }
        }

        if (isFileExsist) {
            return;
        }

        // 按时间分组
        String groupName = file.getDate();
        // The file goes into the group with its date, or into a new group. The groups are then
        // sorted newest first, and the files inside a group are sorted too.
        List<NbMediaFile> files;
        if (groups.size() == 0) {
            files = new ArrayList<>();
            files.add(file);
            groups.add(new FileGroup(file.getDate(), files));
        } else {
            // Each group is checked in turn; a match appends the file and re-sorts that group.
            // Reaching the last index with no match adds a new group. Example: groups [day 2, day
            // 1] and a file dated day 0 match neither, so [day 0] is appended and the sort keeps
            // it last.
            go:
            for (int i = 0, size = groups.size(); i < size; i++) {
                FileGroup group = groups.get(i);
                if (group.getName().equals(groupName)) {
                    group.getFiles().add(file);
                    files = group.getFiles();
                    Collections.sort(files, fileComparator);
                    break;
                }

                if (i == groups.size() - 1) {
                    files = new ArrayList<>();
                    files.add(file);
                    groups.add(new FileGroup(file.getDate(), files));
                    Collections.sort(groups, groupComparator);
                    break go;
                }
            }
        }

        // allFiles stays sorted so that later rebuilds and the gallery index follow time order.
        allFiles.add(file);

        Collections.sort(allFiles, fileComparator);

        // In a filtered view the groups built above are thrown away; rebuildFiltered makes new
        // ones holding only the current type.
        if (viewType != 1) {
            rebuildFiltered();
        }

        adapter.clear();
        adapter.setItems(groups);

        // Observable.empty() completes right away, and observeOn moves onCompleted to the main
        // thread, so the refresh and button update run there even when the presenter calls from
        // another thread.
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                adapter.refresh();
                VioCloudAlbumActivity.this.updateSelectButtonVisibility(); // 刷新Select按钮的可视效果
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * Replaces all contents with newFiles. Unlike addFile, it does not drop duplicate names.
     */
    public void setFiles(ArrayList<NbMediaFile> newFiles) {
        groups.clear();

        allFiles.clear();
        allFiles.addAll(newFiles);

        // Sorting first makes the groups come out in newest-first order; the per-step sorts below
        // keep that order.
        Collections.sort(allFiles, fileComparator);

        for (int i = 0; i < allFiles.size(); i++) {
            // 按时间分组
            NbMediaFile file = allFiles.get(i);
            String groupName = file.getDate();
            List<NbMediaFile> files;
            if (groups.size() == 0) {
                files = new ArrayList<>();
                files.add(file);
                groups.add(new FileGroup(file.getDate(), files));
            } else {
                // Same group lookup as in addFile: append to the matching date or add a new group
                // at the last index.
                for (int j = 0, size = groups.size(); j < size; j++) {
                    FileGroup group = groups.get(j);
                    if (group.getName().equals(groupName)) {
                        group.getFiles().add(file);
                        files = group.getFiles();
                        Collections.sort(files, fileComparator);
                        break;
                    }

                    if (j == groups.size() - 1) {
                        files = new ArrayList<>();
                        files.add(file);
                        groups.add(new FileGroup(file.getDate(), files));
                        Collections.sort(groups, groupComparator);
                        break;
                    }
                }
            }
        }
        // Filtered views rebuild their own groups from the sorted allFiles.
        if (viewType != 1) {
            rebuildFiltered();
        }
        adapter.clear();
        adapter.setItems(groups);

        // Posts the adapter refresh to the main thread, as in addFile.
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                adapter.refresh();
                VioCloudAlbumActivity.this.updateSelectButtonVisibility(); // 刷新Select按钮的可视效果
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    @Override
    public void onDataEmpty() {

    }

    /**
     * Rebuilds groups and filteredFiles for the current view. It relies on the type codes being
     * equal to viewType, and must not be used for view 1, where no file type matches.
     */
    private void rebuildFiltered() {
        groups = new ArrayList<>();
        filteredFiles = new ArrayList<>();
        for (int i = 0; i < allFiles.size(); i++) {
            if (allFiles.get(i).getType() == viewType) {
                addFilteredFile(allFiles.get(i));
            }
        }
    }

    /**
     * Appends to filteredFiles and groups. The input must come in date order: only the last group
     * is compared, so a date that shows up again after another date would start a second group
     * with the same name. Example: dates A, A, B give [A(2), B(1)].
     */
    public void addFilteredFile(NbMediaFile file) {
        // A new list is allocated on every call but is only used when a new group starts.
        List<NbMediaFile> files = new ArrayList<>();
        filteredFiles.add(file);
        if (groups.size() == 0) {
            files.add(file);
            groups.add(new FileGroup(file.getDate(), files));
        } else {
            if (file.getDate().equals(groups.get(groups.size() - 1).getName())) {
                groups.get(groups.size() - 1).getFiles().add(file);
            } else {
                files.add(file);
                groups.add(new FileGroup(file.getDate(), files));
            }
        }
    }

    @Override
    public void initViews() {
        context = this;
        // Runs the screen full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        groups = new ArrayList<>();
        allFiles = new ArrayList<>();

        // The adapter starts with no groups; setFiles and addFile fill it once the presenter
        // delivers files.
        adapter = new CloudAlbumAdapter(VioCloudAlbumActivity.this, new ArrayList<FileGroup>());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object data, int position) {
                // Only file items respond. In select mode a tap toggles the file in
                // adapter.selectedFiles and its check icon, then updates the title and select-all
                // state. Otherwise it opens the gallery.
                if (data != null && data instanceof NbMediaFile && viewHolder instanceof ViewHolder) {
                    NbMediaFile item = (NbMediaFile) data;
                    ImageView imgPicCheck = (ImageView) ((ViewHolder) viewHolder).getView(R.id.imgPicCheck);
                    if (isSelectMode) {
                        if (adapter.selectedFiles.contains(item)) {
                            adapter.selectedFiles.remove(item);
                            imgPicCheck.setImageResource(R.drawable.nb_camera_select_false);
                        } else {
                            adapter.selectedFiles.add(item);
                            imgPicCheck.setImageResource(R.drawable.nb_camera_select_true);
                        }
                        ((CloudAlbumView) context).onSelectedCountChanged(adapter.selectedFiles.size());
                        ((CloudAlbumView) context).updateSelectAllState(adapter.selectedFiles);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        int selectedNum;
                        List<NbMediaFile> imgList;

                        // The index and list come from the view on screen, so the gallery opens at
                        // the tapped item among the same files; indexOf returns -1 if the item is
                        // not found.
                        if (viewType == 1) {
                            selectedNum = allFiles.indexOf(item);
                            imgList = allFiles;
                        } else {
                            selectedNum = filteredFiles.indexOf(item);
                            imgList = filteredFiles;
                        }
                        // Both lists are ArrayLists made in this class, which satisfies the
                        // Serializable cast. Request code 1001 is matched in onActivityResult.
                        bundle.putSerializable("imgList", (Serializable) imgList);
                        bundle.putInt("selectNum", selectedNum);
                        intent.putExtras(bundle);
                        intent.setClass(context, ImageCloudGalleryActivity.class);
                        startActivityForResult(intent, 1001);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object data, int position) {
                if (data != null && data instanceof NbMediaFile && viewHolder instanceof ViewHolder) {
                    NbMediaFile item = (NbMediaFile) data;
                    // A long press only acts outside select mode. It vibrates once (no delay, 50
                    // ms, repeat -1 means no repeat), enters select mode and selects the pressed
                    // file. It returns false, so the event is not reported as consumed.
                    if (!isSelectMode) {
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        long[] pattern = { 0, 50 };
                        vibrator.vibrate(pattern, -1);
                        isSelectMode = true;
                        setSelectMode(isSelectMode);
                        ImageView imgPicCheck = (ImageView) ((ViewHolder) viewHolder).getView(R.id.imgPicCheck);
                        if (adapter.selectedFiles.contains(item)) {
                            adapter.selectedFiles.remove(item);
                            imgPicCheck.setImageResource(R.drawable.nb_camera_select_false);
                        } else {
                            adapter.selectedFiles.add(item);
                            imgPicCheck.setImageResource(R.drawable.nb_camera_select_true);
                        }
                        ((CloudAlbumView) context).onSelectedCountChanged(adapter.selectedFiles.size());
                        ((CloudAlbumView) context).updateSelectAllState(adapter.selectedFiles);
                    }
                }
                return false;
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        presenter = new CloudAlbumPresenter(this);
        presenter.start();

        // Parses getTime() as "yyyy-MM-dd HH:mm:ss" and returns -1 when o1 is later, so newer
        // files sort first; a 10:00 file goes before a 09:00 file on the same day. A time that
        // fails to parse compares equal to anything.
        fileComparator = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String time1 = ((NbMediaFile)o1).getTime();
                String time2 = ((NbMediaFile)o2).getTime();

                try {
                    Date dt1 = sdf.parse(time1);
                    Date dt2 = sdf.parse(time2);
                    if (dt1.getTime() > dt2.getTime()) {
                        return -1;
                    } else if (dt1.getTime() == dt2.getTime()) {
                        return 0;
                    } else if (dt1.getTime() < dt2.getTime()) {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        };

        // Group names are parsed as "yyyy-MM-dd", later dates first. A name that fails to parse
        // compares equal, which leaves that group where the sort puts it.
        groupComparator = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String time1 = ((FileGroup)o1).getName();
                String time2 = ((FileGroup)o2).getName();
                try {
                    Date dt1 = sdf.parse(time1);
                    Date dt2 = sdf.parse(time2);
                    if (dt1.getTime() > dt2.getTime()) {
                        return -1;
                    } else if (dt1.getTime() == dt2.getTime()) {
                        return 0;
                    } else if (dt1.getTime() < dt2.getTime()) {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        };
    }

    /**
     * Removes the file from its date group and drops the group once it is empty. It also removes
     * the file from the selection, allFiles and filteredFiles, then refreshes the adapter. It does
     * nothing when no group has the file's date.
     */
    public void removeFile(NbMediaFile file) {
        String groupName = file.getDate();
        go:
        for (int i = 0; i < groups.size(); i++) {
            FileGroup group = groups.get(i);
            if (group.getName().equals(groupName)) {
                int position = group.getFiles().indexOf(file);

                group.getFiles().remove(position);
                if (group.getFiles().size() == 0) {
                    groups.remove(group);
                }
                adapter.selectedFiles.remove(file);
                adapter.clear();

                adapter.setItems(groups);
                adapter.refresh();

                allFiles.remove(file);
                if (filteredFiles != null) {
                    filteredFiles.remove(file);
                }
                break go;
            }
        }

        // When nothing is left to show, select mode is closed so the menu does not stay up over an
        // empty list.
        if (adapter == null || adapter.getItems().size() < 1) {
            setSelectMode(false);
        }

        updateSelectButtonVisibility(); // 刷新Select按钮的可视效果
    }

    @Override
    public void onRetry() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The Select button is visible only when the adapter holds at least one group. INVISIBLE keeps
     * its space in the layout.
     */
    public void updateSelectButtonVisibility() {
        if (adapter != null && adapter.getItems().size() >= 1) {
            mTvCameraSelect.setVisibility(View.VISIBLE);
        } else {
            mTvCameraSelect.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the gallery, each file is matched by URL against CloudFileCache. A cached
        // entry replaces the file; a file with no entry is removed. A null or empty cache leaves
        // the list untouched.
        if (requestCode == 1001) {
            ArrayList<NbMediaFile> netPhotos = CloudFileCache.getInstance(context).getFiles();
            if (netPhotos == null || netPhotos.size() <= 0) {
                return;
            }
            for (int i = 0; i < allFiles.size(); i++) {
                NbMediaFile file = allFiles.get(i);
                NbMediaFile media = CloudFileCache.getInstance(context).getFile(file.getUrl());
                if (media != null) {
                    allFiles.set(i, media);
                } else {
                    allFiles.remove(i);
                    // Moves the index back after a removal so the element that shifted into slot i
                    // is checked too. Example: removing index 3 of 5 moves the old index 4 to 3,
                    // and the loop visits it next.
                    i--;
                }
            }
            // Rebuilds groups for the current view; in select mode switchViewType shows its tip
            // and skips the rebuild.
            switchViewType(viewType);
        }
    }

    @OnClick({R.id.tvCameraSelect, R.id.llCloudGalleryBack, R.id.imgCameraSelect, R.id.imgCameraViewAll, R.id.imgCameraViewPic, R.id.imgCameraViewVideo, R.id.imgCameraDownload, R.id.imgCameraDelete })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCameraSelect:
                // The Select text toggles the mode: it reads Cancel while selecting and Select
                // otherwise.
                isSelectMode = !isSelectMode;
                setSelectMode(isSelectMode);
                break;
            case R.id.llCloudGalleryBack:
                // Back leaves select mode first and closes the screen only on a second press.
                if (!isSelectMode) {
                    finish();
                } else {
                    isSelectMode = false;
                    setSelectMode(isSelectMode);
                }
                break;
            case R.id.imgCameraSelect:
                // Flips select-all and gives the new state plus the current view code to the
                // adapter.
                allSelected = !allSelected;
                adapter.setSelectMode(allSelected, viewType);
                if (allSelected) {
                    mImgCameraSelect.setImageResource(R.drawable.nb_camera_select_all_true);
                } else {
                    mImgCameraSelect.setImageResource(R.drawable.nb_camera_select_all_false);
                }
                break;
            case R.id.imgCameraViewAll:
                switchViewType(1);
                break;
            case R.id.imgCameraViewPic:
                switchViewType(2);
                break;
            case R.id.imgCameraViewVideo:
                switchViewType(3);
                break;
            case R.id.imgCameraDownload:
                // With nothing selected, only a hint is shown.
                if (adapter.selectedFiles == null || adapter.selectedFiles.size() <= 0) {
                    ToastUtils.showToast(context, R.string.vio_cloud_album_selected_none);
                    return;
                }

                if (adapter.selectedFiles != null) {
                    boolean empty = true;
                    // Only files not yet downloaded are started or queued. If every selected file
                    // is already downloaded, completion is reported at once and any open dialog is
                    // closed.
                    for (int m = 0; m < adapter.selectedFiles.size(); m++) {
                        NbMediaFile file = adapter.selectedFiles.get(m);
                        if (!file.isDownloaded()) {
                            empty = false;
                            downloadOrQueue(file);
                        }
                    }

                    if (empty) {
                        ToastUtils.showToast(context, R.string.download_completed);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
                break;
            case R.id.imgCameraDelete:
                if (adapter.selectedFiles == null || adapter.selectedFiles.size() <= 0) {
                    ToastUtils.showToast(context, R.string.vio_cloud_album_selected_none);
                    return;
                }

                // Deletion asks for confirmation, then asks the presenter to delete each selected
                // file. Each result comes back through onDeleteResult, which removes the
                // successful ones.
                new AlertDialog.Builder(context).setTitle(R.string.window_prompt)
                        .setMessage(R.string.vio_cloud_album_delete).setMessageGravity(Gravity.CENTER)
                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (adapter.selectedFiles != null) {
                                    for (int m = 0; m < adapter.selectedFiles.size(); m++) {
                                        if (presenter != null) {
                                            NbMediaFile file = adapter.selectedFiles.get(m);
                                            presenter.deleteFile(file);
                                        }
                                    }
                                }
                            }
                        }).setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The static flags are reset so that a later instance starts outside select mode.
        allSelected = false;
        isSelectMode = false;
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware back key works like the on-screen back: it leaves select mode first,
        // otherwise it finishes. Either way the key is consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isSelectMode) {
                isSelectMode = false;
                setSelectMode(isSelectMode);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the presenter.
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
        // Also rechecks the Select button when the screen comes back.
        updateSelectButtonVisibility(); // 刷新Select按钮的可视效果
    }
}
