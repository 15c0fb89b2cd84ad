/*
 * Shows the cloud album files passed in the launching Intent as a full-screen swipeable pager, and
 * lets the user play videos, download the current file, or delete it through NbVioAlbumController.
 * initView reads the list and the starting index, then wires the pager, one MediaControllerFimi
 * shared by every video page, and the album controller. The page listener stops the video on the
 * page being left and starts the new page's video, either from its local path or from its URL.
 * currentPosition is the shared index that every download and delete handler reads. A download
 * runs through downloadFile, then the storage permission request, then startDownload and the
 * DownloadManager callbacks, which update the progress dialog and CloudFileCache.
 */
package cn.valsaro.valsaro.common.image;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.app.AppContext;
import cn.valsaro.libraries.bluetooth.BluetoothMessage;
import cn.valsaro.libraries.connectivity.entities.NbMediaFile;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.fmplayer.media.IjkVideoView;
import cn.valsaro.libraries.util.FileUtil;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.nbvio.album.NbVioAlbumController;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.cache.CloudFileCache;
import cn.valsaro.valsaro.common.image.viewpager.MatrixImageView;
import cn.valsaro.valsaro.common.image.viocloud.AlbumCloudViewPager;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.download.DownloadManager;
import cn.valsaro.valsaro.common.retrofit.download.DownloadTask;
import cn.valsaro.valsaro.common.widget.nbvideoview.MediaController;
import cn.valsaro.valsaro.common.widget.nbvideoview.MediaControllerFimi;

import com.example.thinkpad.dialog.LoadingDialog;
import com.fimi.soul.media.player.IMediaPlayer;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.k;

/**
 * 云端相册查看页面
 */

public class ImageCloudGalleryActivity extends BaseActivity{

    /**
     * Pager with one page per media file; its video view map, keyed by page position, is read by
     * the page listener and by the delete and download handlers.
     */
    @BindView(R.id.albumPager) AlbumCloudViewPager mAlbumPager;
    @BindView(R.id.imgVideoRefresh) ImageView mImgVideoRefresh;  //视屏刷新的动画显示
    @BindView(R.id.tvIndex) TextView mTvIndex;
    @BindView(R.id.imgPicDownload) ImageView mImgPicDownload;

    /**
     * Index of the page now shown; it starts at 0, serves as the default for the "selectNum"
     * extra, and changes in onPageSelected and after a successful delete.
     */
    private int currentPosition = 0;
    private Context context;
    /**
     * Files from the "imgList" extra; every handler reads the current file as
     * mediaFiles.get(currentPosition).
     */
    private List<NbMediaFile> mediaFiles;
    /**
     * Holds the alert built by the video error handler and the controller delete button, so a new
     * one can dismiss the previous one first and onDestroy can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Set in onDestroy; the video error callback checks it so no alert dialog is built for a
     * destroyed activity.
     */
    private boolean destroyed;
    private AlbumCloudViewPager.ViewPagerAdapter pagerAdapter;
    /**
     * Single controller created in initView; onPageSelected attaches it to whichever video view
     * becomes current.
     */
    private MediaControllerFimi mediaController;
    /**
     * Performs the file deletes; its onDeleteResult callback drives the list update, and start,
     * pause, resume and destroy follow the activity lifecycle.
     */
    private NbVioAlbumController albumController;
    /**
     * Built on the first accepted delete request and reused afterwards; onDeleteResult and
     * onDestroy dismiss it.
     */
    private ProgressDialog deleteProgressDialog;

    /**
     * Built on the first download and reused; startDownload resets its details label and progress
     * for each new file.
     */
    private LoadingDialog downloadDialog;
    @BindView(R.id.rlTitle)
    RelativeLayout mRlTitle;
    @BindView(R.id.rlBottom)
    RelativeLayout mRlBottom;
    /**
     * Set by startDownload and cleared in onFinish, so a second request that arrives while a
     * download runs is dropped.
     */
    private boolean downloading;
    /**
     * Last started task; the download dialog's cancel listener and onDestroy pass it to
     * DownloadManager.cancel.
     */
    private DownloadTask downloadTask;
    /**
     * True while the storage permission request is pending, so onPause does not finish the gallery
     * when the system permission dialog takes focus.
     */
    private boolean requestingPermission;


    /**
     * Wraps the string resource id in an Observable, passes AndroidSchedulers.mainThread() into
     * the chain, and shows the toast from the Action1; the download onCancel callback uses it.
     */
    private void showToast(final int textId){
        Observable<Integer> just = Observable.just(textId);
        just.a(AndroidSchedulers.mainThread())
                .a(new Action1<Integer>() {
                    @Override public void call(Integer text) {
                        ToastUtils.showToast(context, text);
                    }
                });
    }

    /**
     * The file deleted is the one at currentPosition in mediaFiles; the progress dialog appears
     * only when deleteFile returns true, and nothing happens when albumController is null.
     */
    private void showDeleteProgress(NbMediaFile mediaFile) {
        if (null != albumController) {
            boolean b = albumController.deleteFile(mediaFiles.get(currentPosition));
            if (!b) {
                ToastUtils.showToast(context, context.getString(R.string.vio_cloud_error_tip_can_not_delete_file));
            } else {
                // Back can cancel the dialog but a touch outside cannot; onDeleteResult dismisses
                // it when the result comes in.
                if (null == deleteProgressDialog) {
                    deleteProgressDialog = new ProgressDialog(context);
                    deleteProgressDialog.setMessage(context.getString(R.string.vio_cloud_album_deleting));
                    deleteProgressDialog.setCancelable(true);
                    deleteProgressDialog.setCanceledOnTouchOutside(false);
                }
                // Checked because repeated deletes reuse the same dialog, which may still be on
                // screen.
                if (!deleteProgressDialog.isShowing()) {
                    deleteProgressDialog.show();
                }
            }
        }
    }

    /**
     * 下载文件
     */
    private void requestStoragePermission(final NbMediaFile file,final String path) {
        // The permission request goes through the app's current activity from AppContext; if that
        // is not a BaseActivity, no request is made and the download never starts.
        final Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity instanceof BaseActivity) {
            // Raised before the request because the system permission dialog pauses this activity,
            // and onPause would otherwise finish it.
            requestingPermission = true;
            ((BaseActivity) activity).requestPermission(R.string.permission_disable_error_sd_card,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .a(AndroidSchedulers.mainThread())
                    .a(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // Cleared on every result, so a later onPause finishes the gallery as
                            // usual.
                            requestingPermission = false;
                            // On a grant, the download starts with the same file and path prepared
                            // in downloadFile; on a denial, a long toast explains that storage is
                            // disabled.
                            if (aBoolean) {
                                startDownload(file,path);
                            } else {
                                ToastUtils.showToast(activity, R.string.permission_disable_error_sd_card,
                                        Toast.LENGTH_LONG);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On error, the flag is only cleared; no toast is shown and no
                            // download starts.
                            requestingPermission = false;
                        }
                    });
        }

    }

    /**
     * 隐藏提示对话框
     */
    private void dismissDownloadDialog(DownloadTask task) {
        // The dismiss sits in the subscriber's onCompleted, with the main-thread scheduler passed
        // into the chain first; onNext and onError do nothing, and the task argument is not read.
        Observable.c().a(AndroidSchedulers.mainThread())
                .b(new k<Object>() {
                    @Override public void onCompleted() {
                        if (null != downloadDialog && downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                        }
                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onNext(Object o) {

                    }
                });
    }
    /**
     * Same pattern as showToast but for ready-made text; used for the download-complete message
     * and for the raw download error message.
     */
    private void showMessage(String text) {
        Observable.just(text)
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<String>() {
                    @Override public void call(String s) {
                        ToastUtils.showToast(context, s);
                    }
                });
    }

    /**
     * Keeps the index label, the download icon and video playback in step with the page the user
     * lands on.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The old index is saved before it is overwritten, so the loop below can find the page
            // that was left.
            int previousPosition = currentPosition;
            currentPosition = position;
            // The label is one-based; selecting position 0 of 5 files shows "1/5".
            mTvIndex.setText((currentPosition + 1) + "/" + mediaFiles.size());
            NbMediaFile mediaFile = mediaFiles.get(currentPosition);
            // For a null element only the label changes; the download icon and the videos are left
            // as they were.
            if (null == mediaFile) {
                return;
            }
            if (mediaFile.isDownloaded()) {//已经下载
                mImgPicDownload.setVisibility(View.GONE);
            } else {//未下载
                mImgPicDownload.setVisibility(View.VISIBLE);
            }

            // Only pages with a video holder are in this map; without a map, nothing more is done
            // for plain image pages.
            Map<Integer, AlbumCloudViewPager.VideoViewHolder> videoViewMap = mAlbumPager.getVideoViewMap();
            if (null == videoViewMap) {
                return;
            }

            // Each holder is checked against the previous and current index; holders for any other
            // position are left untouched.
            for (Map.Entry<Integer, AlbumCloudViewPager.VideoViewHolder> entry : videoViewMap.entrySet()) {
                if (null == entry) {
                    continue;
                }
                int key = entry.getKey();
                AlbumCloudViewPager.VideoViewHolder holder = entry.getValue();
                if (null == holder) {
                    continue;
                }
                IjkVideoView ijkVideoView = holder.getVideoView();
                if (null == ijkVideoView) {
                    continue;
                }
                ImageView thumbnail = holder.getThumbnailView();
                ImageView videoIcon = holder.getPlayIconView();
                // The page being left is reset: playback stops, the thumbnail and play icon come
                // back, and the buffering spinner and controller are hidden.
                if (key == previousPosition) {//前一个
                    if (ijkVideoView.isPlaying()) {
                        ijkVideoView.stopPlayback();
                    }
                    if (null != thumbnail && thumbnail.getVisibility() != View.VISIBLE) {
                        thumbnail.setVisibility(View.VISIBLE);
                    }
                    if (null != videoIcon && videoIcon.getVisibility() != View.VISIBLE) {
                        videoIcon.setVisibility(View.VISIBLE);
                    }
                    if (null != mImgVideoRefresh && mImgVideoRefresh.getVisibility() == View.VISIBLE) {
                        mImgVideoRefresh.setVisibility(View.GONE);
                    }
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    }
                } else if (key == currentPosition) {//当前显示
                    // A downloaded file plays from its local path and hides the controller's
                    // download button; otherwise the remote URL plays and the button is shown.
                    String url;
                    if (mediaFile.isDownloaded()) {
                        url = mediaFile.getLocalPath();
                        mediaController.setDownloadButtonVisible(View.GONE);
                    } else {
                        url = mediaFile.getUrl();
                        mediaController.setDownloadButtonVisible(View.VISIBLE);
                    }
                    // The controller is attached before the URI is set and playback starts, so it
                    // drives this page's player.
                    ijkVideoView.setMediaController(mediaController);
                    ijkVideoView.setVideoURI(Uri.parse(url));
                    ijkVideoView.startPlayback();
                    // Both bars are forced visible when a video page becomes current, even if a
                    // tap had hidden them.
                    if (mRlTitle.getVisibility() != View.VISIBLE) {
                        mRlTitle.setVisibility(View.VISIBLE);
                    }
                    if (mRlBottom.getVisibility() != View.VISIBLE) {
                        mRlBottom.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Hiding the spinner as soon as a drag begins keeps it from staying on screen over the
            // page being swiped away.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                if (mImgVideoRefresh.getVisibility() == View.VISIBLE) {
                    mImgVideoRefresh.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 刷新视频的转动的图标
     */
    private void setRefreshVisible(boolean visible) {
        // Visibility changes only when it differs from the request; calling with true while the
        // spinner already shows does nothing.
        if (visible && mImgVideoRefresh.getVisibility() != View.VISIBLE) {
            mImgVideoRefresh.setVisibility(View.VISIBLE);
        } else if (!visible && mImgVideoRefresh.getVisibility() == View.VISIBLE) {
            mImgVideoRefresh.setVisibility(View.GONE);
        }
    }
    /**
     * 下载文件
     */
    private void downloadFile(final NbMediaFile file) {
        // The download directory and the file name are joined by plain string concatenation, with
        // no separator added here.
        String filePath = FileUtil.getDownloadDir() + file.getFileName();
        // The download itself starts from the permission callback, not here.
        requestStoragePermission(file,filePath);
    }

    private void startDownload(final NbMediaFile file,String path) {
        // Files without a file id are ignored without any message, although the download uses the
        // file's URL.
        if (null == file || TextUtils.isEmpty(file.getFileId())) {
            return;
        }

        // A request made while another download runs is dropped, with no toast or queueing.
        if (downloading) {
            return;
        }
        downloading = true;

        // Determinate style with a maximum of 100, to match the percentage computed in onProgress;
        // cancelling the dialog cancels the current task through DownloadManager.
        if (null == downloadDialog) {
            downloadDialog = LoadingDialog.create(context)
                    .setStyle(LoadingDialog.Style.ANNULAR_DETERMINATE)
                    .setMaxProgress(100)
                    .setLabel(getString(R.string.downloading))
                    .setDetailsLabel(file.getFileName())
                    .setCancellable(true)
                    .setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override public void onCancel(DialogInterface dialog) {
                            if (downloadTask != null) {
                                DownloadManager.getInstance().cancel(downloadTask);
                            }
                        }
                    });
        }
        // Set on every call because the reused dialog may still carry the previous file's name.
        downloadDialog.setDetailsLabel(file.getFileName());
        // Progress resets to 0 only when the dialog is newly shown.
        if (!downloadDialog.isShowing()) {
            downloadDialog.show();
            downloadDialog.setProgress(0);
        }
        // The new task replaces the stored reference, so later cancels target this download.
        downloadTask = new DownloadTask(file.getUrl(), path);
        DownloadManager.getInstance().download(downloadTask, new DownloadManager.DownloadListener2() {
            @Override
            public void onFinish(DownloadTask task) {
                // onFinish clears the flag so a new download can start, then hides the dialog.
                downloading = false;
                dismissDownloadDialog(task);
            }

            @Override
            public void onSuccess(DownloadTask task) {
                // The file is marked downloaded with the path the task actually wrote, then saved
                // in CloudFileCache.
                file.setLocalPath(task.getFilePath());
                file.setDownloaded(true);
                CloudFileCache.getInstance(context).save(file);
                Observable.just(task)
                        .a(AndroidSchedulers.mainThread())
                        .a(new Action1<DownloadTask>() {
                            @Override public void call(DownloadTask downloadTask) {
                                // The new file is scanned so media apps can see it, the download
                                // icon is hidden, and the adapter is refreshed before the path is
                                // shown in a toast.
                                FileUtil.scanFiles(context, new String[]{downloadTask.getFilePath()});
                                mImgPicDownload.setVisibility(View.INVISIBLE);
                                pagerAdapter.notifyDataSetChanged();
                                String msg = getString(R.string.vio_cloud_album_download_complete, downloadTask.getFilePath());
                                showMessage(msg);
                            }
                        });
            }

            @Override public void onCancel(DownloadTask task) {
                // A user cancel shows a fixed toast; the dialog is dismissed from onFinish.
                showToast(R.string.download_cancel);
            }

            @Override
            public void onError(DownloadTask task, Throwable e) {
                // The exception message is shown as it is, without any mapping.
                showMessage(e.getMessage());
            }

            @Override
            public void onStart(DownloadTask task, long downloadSize) {

            }

            @Override
            public void onProgress(DownloadTask task, final long downloadSize, final long totalSize) {
                // The percentage is computed in long arithmetic before the cast: 512 of 2048 bytes
                // gives 51200 / 2048 = 25; dividing first would give 0.
                Observable.just((int)(downloadSize * 100 / totalSize))
                        .a(AndroidSchedulers.mainThread())
                        .b(new k<Integer>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Integer integer) {
                                // Each progress value is passed to the shared dialog field; the
                                // null check covers the case where that field is still empty.
                                if (null != downloadDialog) {
                                    downloadDialog.setProgress(integer);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public int getLayoutId() {
        // Layout holding the pager, the title and bottom bars, the index label and the icons bound
        // above.
        return R.layout.activity_image_cloud_gallery;
    }

    @Override
    public void initView() {
        // Stored for the toasts, dialogs and cache lookups made later from callbacks.
        context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The starting index comes from "selectNum" and falls back to currentPosition, which is 0
        // at this point.
        mediaFiles = (List<NbMediaFile>) getIntent().getSerializableExtra("imgList");
        int selectNum = getIntent().getIntExtra("selectNum", currentPosition);
        // Sets the download icon for the starting file, using the same rule as onPageSelected.
        if (mediaFiles.get(selectNum).isDownloaded()) {
            mImgPicDownload.setVisibility(View.GONE);
        } else {
            mImgPicDownload.setVisibility(View.VISIBLE);
        }
        // The adapter is an inner class of the pager, built from mediaFiles; onDeleteResult later
        // asks it to remove items.
        pagerAdapter = mAlbumPager.new ViewPagerAdapter(mediaFiles);
        // The listener is added before the adapter and starting item are set.
        mAlbumPager.addOnPageChangeListener(pageChangeListener);
        mAlbumPager.setAdapter(pagerAdapter);
        mAlbumPager.setCurrentItem(selectNum);
        // Label for the starting page; for example, selectNum 2 of 7 files shows "3/7".
        mTvIndex.setText((selectNum + 1) + "/" + mediaFiles.size());

        // The drawable is created and started once here; afterwards only the visibility of
        // mImgVideoRefresh changes.
        com.scwang.smartrefresh.layout.e.a_2 refreshDrawable = new com.scwang.smartrefresh.layout.e.a_2();
        refreshDrawable.a(Color.WHITE);
        refreshDrawable.start();
        mImgVideoRefresh.setImageDrawable(refreshDrawable);

        mAlbumPager.setOnSingleTapListener(new MatrixImageView.OnImageExitListener() {
            @Override
            public void onSingleTap() {
                //单击图片时切换标题栏和底栏的显示
                int visible = mRlTitle.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                mRlTitle.setVisibility(visible);
                mRlBottom.setVisibility(visible);
            }
        });

        mAlbumPager.setOnMediaControllerVisibleListener(new AlbumCloudViewPager.MediaVisibleListener() {
            @Override
            public void onVisibleChanged(boolean visible) {
                // When the controller becomes visible, the title bar and controller are shown;
                // when it hides, the title bar hides; in both cases the bottom bar is hidden.
                if (visible && mRlTitle.getVisibility() != View.VISIBLE) {
                    mRlTitle.setVisibility(View.VISIBLE);
                    if (null != mediaController && !mediaController.isShowing()) {
                        mediaController.show();
                    }
                } else if (!visible && mRlTitle.getVisibility() == View.VISIBLE) {
                    mRlTitle.setVisibility(View.GONE);
                }

                if (mRlBottom.getVisibility() == View.VISIBLE) {
                    mRlBottom.setVisibility(View.GONE);
                }
            }
        });

        mAlbumPager.setOnDownloadListener(new AlbumCloudViewPager.DownloadListener2() {
        });

        mAlbumPager.setOnDeleteListener(new AlbumCloudViewPager.DeleteListener() {

        });


        mAlbumPager.setOnPlayVideoListener(new AlbumCloudViewPager.PlayVideoListener() {
            @Override
            public void onStartPlay(int position) {
                // Player events are checked against the pager's current item, so events from pages
                // off screen do not touch the spinner or the controller.
                if (position == mAlbumPager.getCurrentItem()) {
                    // The spinner stays until onPrepared or an onInfo code in the switch hides it.
                    setRefreshVisible(true);
                    mediaController.show();
                }
            }

            @Override
            public void onPrepared(int position,IMediaPlayer mp) {
                if (position == mAlbumPager.getCurrentItem()) {
                    setRefreshVisible(false);
                }
            }

            @Override
            public void onCompletion(int position, IMediaPlayer mp) {

            }

            @Override
            public void onInfo(int position, IMediaPlayer mp, int what, int extra) {
                // Events from other pages are ignored; what codes other than the three cases leave
                // the spinner as it is.
                if (position != mAlbumPager.getCurrentItem()) {
                    return;
                }
                switch (what) {
                    //开始缓存，暂停播放
                    case 701:
                        setRefreshVisible(true);
                        break;
                    //缓存完成,继续播放
                    case 702:
                        setRefreshVisible(false);
                        break;
                    //视频开始整备，即真实的开始播放时
                    case 3:
                        setRefreshVisible(false);
                        break;
                }
            }

            @Override
            public void onError(int position, IMediaPlayer mp, int errorCode, int exCode) {
                // No dialog is built once onDestroy has run.
                if (destroyed) {
                    return;
                }
                // Only the current page's error shows a dialog; any earlier alert is dismissed
                // first, and the dialog cannot be cancelled, so its confirm button, which finishes
                // the activity, is the only way out.
                if (position == mAlbumPager.getCurrentItem()) {
                    if (null != alertDialog && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    alertDialog = new AlertDialog.Builder(context)
                            .setMessage("发生了错误，视频无法播放" + "(error:" + errorCode + ")")
                            .setMessageGravity(Gravity.CENTER)
                            .setCancelable(false)
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create();
                    alertDialog.show();
                }
            }
        });

        // Built after the pager listeners, then configured and handed to the pager.
        mediaController = new MediaControllerFimi(context);

        // When the controller hides, both bars hide with it.
        mediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
            @Override
            public void onHidden() {
                if (mRlTitle.getVisibility() == View.VISIBLE) {
                    mRlTitle.setVisibility(View.GONE);
                }
                if (mRlBottom.getVisibility() == View.VISIBLE) {
                    mRlBottom.setVisibility(View.GONE);
                }
            }
        });
        // When the controller shows, the title bar appears while the bottom bar is hidden, and the
        // download button is set for the current file.
        mediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
                if (mRlTitle.getVisibility() != View.VISIBLE) {
                    mRlTitle.setVisibility(View.VISIBLE);
                }
                if (mRlBottom.getVisibility() == View.VISIBLE) {
                    mRlBottom.setVisibility(View.GONE);
                }
                NbMediaFile mediaFile = mediaFiles.get(currentPosition);
                if (null == mediaFile) {
                    return;
                }
                if (mediaFile.isDownloaded()) {
                    mediaController.setDownloadButtonVisible(View.GONE);
                } else {
                    mediaController.setDownloadButtonVisible(View.VISIBLE);
                }
            }
        });
        // The controller's delete button keeps the controller on screen, replaces any open alert,
        // and asks for confirmation before anything is released.
        mediaController.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.show();
                if (null != alertDialog && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.window_prompt)
                        .setMessage(R.string.vio_cloud_album_delete1)
                        .setMessageGravity(Gravity.CENTER)
                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<Integer, AlbumCloudViewPager.VideoViewHolder> videoViewMap = mAlbumPager.getVideoViewMap();
                                if (null != videoViewMap) {
                                    // The holder is taken out of the map so onPageSelected no longer stops or
                                    // restarts this page. Its player is released once the user confirms.
                                    AlbumCloudViewPager.VideoViewHolder holder = videoViewMap.remove(currentPosition);
                                    // Playback is stopped and suspended only while it is playing;
                                    // release(true) is called for any holder with a view.
                                    if (null != holder) {
                                        IjkVideoView ijkVideoView = holder.getVideoView();
                                        if (null != ijkVideoView) {
                                            if (ijkVideoView.isPlaying()) {
                                                ijkVideoView.stopPlayback();
                                                ijkVideoView.suspend();
                                            }
                                            ijkVideoView.release(true);
                                        }
                                    }
                                }
                                // The delete request goes out here; the list and label change only
                                // when onDeleteResult reports success.
                                NbMediaFile mediaFile = mediaFiles.get(currentPosition);
                                showDeleteProgress(mediaFile);
                            }
                        })
                        .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                alertDialog.show();
            }
        });
        // The controller's download button pauses the current video instead of releasing it, and
        // also takes its holder out of the map before hiding the spinner and starting the
        // download.
        mediaController.setOnDownloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<Integer, AlbumCloudViewPager.VideoViewHolder> videoViewMap = mAlbumPager.getVideoViewMap();
                if (null != videoViewMap) {
                    AlbumCloudViewPager.VideoViewHolder holder = videoViewMap.remove(currentPosition);
                    if (null != holder) {
                        IjkVideoView ijkVideoView = holder.getVideoView();
                        if (null != ijkVideoView && ijkVideoView.isPlaying()) {
                            ijkVideoView.pause();
                        }
                    }
                }
                if (null != mImgVideoRefresh && mImgVideoRefresh.getVisibility() == View.VISIBLE) {
                    mImgVideoRefresh.setVisibility(View.GONE);
                }
                mediaController.show();
                NbMediaFile mediaFile = mediaFiles.get(currentPosition);
                downloadFile(mediaFile);
            }
        });

        // Hands the shared controller to the pager.
        mAlbumPager.setMediaController(mediaController);

        // Of the callbacks, only onDeleteResult does anything; the others are empty.
        albumController = new NbVioAlbumController(new NbVioAlbumController.Callback() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onStatusChanged(int state, Object... extras) {

            }

            @Override
            public void onDeleteResult(int result, NbMediaFile mediaFile, String fileName) {
                // The progress dialog closes for every result: success, timeout or failure.
                if (deleteProgressDialog != null && deleteProgressDialog.isShowing()) {
                    deleteProgressDialog.dismiss();
                }
                String name = context.getString(R.string.vio_cloud_album_file);
                String msg;
                // Result 0 is success, -10000 picks the timeout message, and any other value picks
                // the failure message with the code filled in.
                switch (result) {
                    case 0:
                        //删除了本地缓存
                        CloudFileCache cache = CloudFileCache.getInstance(context);
                        NbMediaFile nbMediaFile = mediaFiles.get(currentPosition);
                        cache.remove(nbMediaFile);

                        //删除缓存，删除了正在显示的，需要更新currentPosition
                        currentPosition = pagerAdapter.removeItem(currentPosition);
                        //删除后如果为空，退出界面
                        if (mediaFiles.size() == 0) {
                            finish();
                        } else {//否则更新标题的页数
                            // The index returned by removeItem becomes the new current index; for
                            // example, index 1 with 3 files left shows "2/3".
                            mTvIndex.setText((currentPosition + 1) + "/" + mediaFiles.size());
                        }
                        msg = context.getString(R.string.vio_cloud_album_delete_ok, name);
                        break;
                    case -10000:
                        msg = context.getString(R.string.vio_cloud_album_delete_timeout, name);
                        break;
                    default:
                        msg = context.getString(R.string.vio_cloud_album_delete_failed, name, result);
                        break;
                }
                ToastUtils.showToast(context, msg);
            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onMessage(BluetoothMessage message) {

            }
        });
        // Started once the callback is ready; onPause and onResume then pause and resume it.
        albumController.start();
    }

    @OnClick({R.id.llCloudGalleryBack, R.id.imgPicDelete, R.id.imgPicDownload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCloudGalleryBack:
                finish();
                break;
            case R.id.imgPicDelete:
                // Same confirm-then-release-then-delete flow as the controller's delete button,
                // except this dialog is not kept in alertDialog.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.window_prompt)
                        .setMessage(R.string.vio_cloud_album_delete1)
                        .setMessageGravity(Gravity.CENTER)
                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<Integer, AlbumCloudViewPager.VideoViewHolder> videoViewMap = mAlbumPager.getVideoViewMap();
                                if (null != videoViewMap) {
                                    AlbumCloudViewPager.VideoViewHolder holder = videoViewMap.remove(currentPosition);
                                    if (null != holder) {
                                        IjkVideoView ijkVideoView = holder.getVideoView();
                                        if (null != ijkVideoView) {
                                            if (ijkVideoView.isPlaying()) {
                                                ijkVideoView.stopPlayback();
                                                ijkVideoView.suspend();
                                            }
                                            ijkVideoView.release(true);
                                        }
                                    }
                                }
                                // The player for this page is released only after the user
                                // confirms, as with the delete button in the media controller.
                                NbMediaFile mediaFile = mediaFiles.get(currentPosition);
                                showDeleteProgress(mediaFile);
                            }
                        })
                        .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.imgPicDownload:
                // The download icon does nothing for a null file or for one already downloaded.
                NbMediaFile mediaFile = mediaFiles.get(currentPosition);
                if (null == mediaFile) {
                    return;
                }
                if (mediaFile.isDownloaded()) {
                    return;
                }
                downloadFile(mediaFiles.get(currentPosition));
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag stops the video error callback from building dialogs after teardown.
        destroyed = true;
        // The pager adapter is released and the album controller destroyed before the pending
        // download and dialogs are cleaned up.
        if (null != pagerAdapter) {
            pagerAdapter.release();
        }
        if (null != albumController) {
            albumController.destroy();
        }
        // The task is cancelled only while the downloading flag is set; a finished task is left
        // alone.
        if (downloading && null != downloadTask) {
            DownloadManager.getInstance().cancel(downloadTask);
        }
        if (null != downloadDialog && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        if (null != deleteProgressDialog && deleteProgressDialog.isShowing()) {
            deleteProgressDialog.dismiss();
        }
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // The visibility listener is cleared so late controller events do not change the bars of a
        // destroyed page.
        if (null != mAlbumPager) {
            //移除媒体控制回调
            mAlbumPager.setOnMediaControllerVisibleListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The album controller is paused, and the gallery finishes on any pause except one caused
        // by the pending permission request.
        albumController.pause();
        //返回到前一个界面时，退出相册界面
        if (!requestingPermission) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the album controller paused in onPause.
        albumController.resume();
    }


}
