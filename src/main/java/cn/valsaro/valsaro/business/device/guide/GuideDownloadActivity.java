/*
 * Fetches a guide description for a vehicle type from the server, checks which of its image, video
 * and gif step files are already on disk, downloads the missing ones behind a progress dialog, and
 * then caches the description and reports readiness through overridable hooks.
 * loadGuideWithOptions starts the request. The parsed GuideBean passes through handleLoadResult
 * into showDownloadDialog, which either posts the ready message or calls startDownloads once
 * storage permission is granted, asking the user first unless autoDownload is set. Each queued
 * file is counted in pendingCount and tracked in downloadTasks; listener callbacks update the
 * counters, and a one-second timer turns byte sizes into a percentage. onResult ends a run only
 * while that timer is live, and on success re-enters showDownloadDialog so the prepare methods
 * re-scan the disk, building paths the same way downloadStep does.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.tools.util.FileUtils;
import cn.valsaro.libraries.util.Md5Util;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.capability.CacheManager;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.dialog.GuideDownloadDialog;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.download.DownloadInfo;
import cn.valsaro.valsaro.common.retrofit.download.DownloadManager;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;
import cn.valsaro.valsaro.common.retrofit.service.beans.GuideBean;
import cn.valsaro.valsaro.config.FilePaths;

import com.example.thinkpad.dialog.ProgressHud;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class GuideDownloadActivity extends DeviceBaseActivity {

    /**
     * File extensions appended to the hashed URL. downloadStep and all four prepare methods pick
     * one by the step's source type, so changing one changes both where files are written and
     * where they are looked for.
     */
    private String imageSuffix = ".png";
    private String videoSuffix = ".mp4";
    private String gifSuffix = ".gif";
    /**
     * Category tags. Each is passed to FilePaths.getTeachPath as the folder key and compared with
     * filter in startDownloads and with the tag in checkStepsFor and buildDownloadMessage. A file
     * is written and later looked up under the same tag, so a file stored under one tag is not
     * found by another category's prepare method.
     */
    public String guideType = "guide";
    public String vehicleType = "vehicle";
    public String remoteType = "remote";
    public String dismountType = "dismount";
    /**
     * Set by loadGuideWithOptions and passed again to showDownloadDialog from handleLoadResult and
     * onResult, where it only chooses the prompt text.
     */
    private String pendingTag;// request tag

    /**
     * Static fields are shared by every instance and outlive the activity. Each prepare method
     * clears its list and, on success, points it at the matching instance list below, after which
     * both fields name the same list object.
     */
    public static List<GuideBean.DataBean.GuideStepBean.StepBean> driveSteps = new ArrayList<>();// 精准驾驶教程
    public static List<GuideBean.DataBean.GuideStepBean.StepBean> newcomerSteps = new ArrayList<>();// 新手课程教程
    public static List<GuideBean.DataBean.GuideStepBean.StepBean> remoteSteps = new ArrayList<>();// 遥控器教程
    public static List<GuideBean.DataBean.GuideStepBean.StepBean> dismountSteps = new ArrayList<>();// 拆卸教程

    /**
     * Working lists that the prepare methods fill with steps whose local file was found; they are
     * emptied again when a file is missing.
     */
    private List<GuideBean.DataBean.GuideStepBean.StepBean> driveStepList = new ArrayList<>();//精准驾驶教程
    private List<GuideBean.DataBean.GuideStepBean.StepBean> newcomerStepList = new ArrayList<>();//新手课程教程
    private List<GuideBean.DataBean.GuideStepBean.StepBean> remoteStepList = new ArrayList<>();//远程遥控器
    private List<GuideBean.DataBean.GuideStepBean.StepBean> dismountStepList = new ArrayList<>();//拆卸工具

    /**
     * Counts only steps whose file was absent and whose download was started in downloadStep. It
     * is reset in startDownloads and compared with completedCount and errorCount in onFinish.
     */
    private int pendingCount = 0;//download reference counter

    /**
     * One DownloadInfo for each download queued in this run; the timer sums their sizes and
     * cancelDownloads cancels them.
     */
    private List<DownloadInfo> downloadTasks = new ArrayList<>();//now downloading

    private Context context = this;

    GuideDownloadDialog downloadProgress;

    /**
     * Sent to the server, used in every file path, and chooses which categories isReadyForType
     * requires (6 adds remote, 7 adds dismount); 52 selects the es2 prompt text.
     */
    private int type;// 类型

    /**
     * loadGuideWithOptions always resets this to null. A null or empty value lets startDownloads
     * queue all four categories, and one of the tag values limits it to that category.
     */
    private String filter;// 过滤器, 只下载特点tag的资源

    /**
     * When true, missing files are downloaded without the confirmation dialog; storage permission
     * is still requested.
     */
    private boolean autoDownload;

    /**
     * Non-null and subscribed while a download run is in progress; onResult relies on this to act
     * only once per run.
     */
    private Subscription timerSubscription;

    /**
     * errorCount grows in onError and onCancel, startedCount in onLengthReceived and
     * completedCount in onComplete; startDownloads resets all three to zero.
     */
    private int errorCount = 0;// 下载失败次数
    private int startedCount = 0;// 下载开始的数量
    private int completedCount = 0;//下载完成的数量
    /**
     * tickCount counts timer ticks, about one per second. progress holds the highest percentage
     * already shown, so the bar never moves back.
     */
    private int tickCount = 0;//下载时长
    private int progress;// 最大下载进度

    private CacheManager cacheManager;
    private GuideBean guideBean;// remote guideBean

    /**
     * The Handler is built on the thread that constructs the activity, which is the main thread,
     * so message 1 is handled there after the current call returns, not inline. Message 1 means
     * the resources are ready: it first stores guideBean as Gson JSON under the key cache_teach,
     * which loadCachedGuide reads back, and then calls onGuideReady. With no guideBean it only
     * calls onGuideReady.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (guideBean != null) {
                        if (cacheManager == null) {
                            cacheManager = CacheManager.getInstance(context);
                        }
                        Gson gson = new GsonBuilder().create();
                        String s = gson.toJson(guideBean).toString();
                        cacheManager.put("cache_teach", s);
                    }
                    onGuideReady();
                    break;
                default:
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Ends a run at most once. Only while the timer subscription is live does it stop the timer,
     * close the progress dialog and, on success, call showDownloadDialog again. That call re-scans
     * the disk through the prepare methods, so a complete set ends in message 1 and onGuideReady.
     * A later call in the same run, or one made before startProgressTimer has set the
     * subscription, does nothing.
     */
    private void onResult(boolean result) {// complete or error
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
            downloadProgress.close();
            if (result) {
                showDownloadDialog(pendingTag);
            }
        }
    }

    /**
     * 检查该tag的资源,是否已下载完毕
     *
     * @param tag 教程类型
     * @return 是否已下载完毕
     */
    private boolean checkStepsFor(String tag) {
        // A null or empty tag, or any tag other than the four known ones, checks every category
        // the current type needs. A known tag checks and rebuilds only that category's list. The
        // only caller here passes null.
        if (tag == null || StringUtils.isEmpty(tag)) {
            // check all steps
            return isReadyForType();
        } else if (tag.equals(guideType)) {
            // check drive steps
            return prepareDriveSteps();
        } else if (tag.equals(vehicleType)) {
            return prepareNewcomerSteps();
        } else if (tag.equals(remoteType)) {
            return prepareRemoteSteps();
        } else if (tag.equals(dismountType)) {
            return prepareDismountSteps();
        } else {
            return isReadyForType();
        }
    }

    /**
     * 检查资源完成度
     *
     * @return 是否全部资源下载完毕
     */
    private boolean isReadyForType() {
        // Each prepare call both tests its category and rebuilds its static list. The && chain
        // stops at the first false, so later categories are not re-scanned and keep their previous
        // list contents. Example: type 6 with a missing drive file returns false at once, and
        // newcomerSteps and remoteSteps stay as they were.
        switch (type) {
            case 6:
                return prepareDriveSteps() && prepareNewcomerSteps() && prepareRemoteSteps();
            case 7:
                return prepareDriveSteps() && prepareNewcomerSteps() && prepareDismountSteps();
            default:
                return prepareDriveSteps() && prepareNewcomerSteps();
        }
    }

    /**
     * 下载失败回调
     */
    public void onDownloadFailed() {

    }

    /**
     * Chooses between ready and download. The tag only picks the prompt text, because readiness is
     * always checked across every category the type needs. A null bean, or one without data, is
     * treated as ready and posts message 1.
     */
    private void showDownloadDialog(String tag) {

        if (guideBean != null && guideBean.getData() != null) {
            if (!checkStepsFor(null)){
                if (autoDownload) {
                    requestStoragePermission();// here start download
                } else {
                    // show 提示 dialog
                    String fileSizeText = getFileSizeText();
                    // fileSizeText is non-null here because data was checked above. The dialog
                    // below is built non-cancelable; its wait button calls onGuideCancelled and
                    // its confirm button requests storage permission, which starts the downloads.
                    String message = buildDownloadMessage(tag, fileSizeText);
                    // show dialog
                    new CustomAlertDialog.Builder(context).setCancelable(false).setMessage(message)
                            .setNegativeButton(R.string.drive_source_download_wait, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onGuideCancelled();
                                }
                            }).setPositiveButton(R.string.drive_source_download_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestStoragePermission();
                        }
                    }).create().show();
                }
            } else {
                // resources ready
                handler.sendEmptyMessage(1);
            }
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Called when the user picks wait in the prompt, cancels the loading spinner or refuses
     * storage permission. It is empty here, and subclasses can override it.
     */
    public void onGuideCancelled() {

    }

    /**
     * A null or empty tag gives the general prompt, or its es2 variant when type is 52. Each of
     * the four known tags gives the same vehicle prompt, and an unknown tag gives an empty string.
     * fileSizeText is passed as the format argument.
     */
    public String buildDownloadMessage(String tag, String fileSizeText) {
        if (tag == null || StringUtils.isEmpty(tag)) {
            if (type == 52) {
                return context.getString(R.string.drive_source_download_dlg_es2, fileSizeText);
            } else {
                return context.getString(R.string.drive_source_download_dlg, fileSizeText);
            }
        } else if (tag.equals(guideType)) {
            return context.getString(R.string.drive_source_download_vehicle_dlg, fileSizeText);
        } else if (tag.equals(vehicleType)) {
            return context.getString(R.string.drive_source_download_vehicle_dlg, fileSizeText);
        } else if (tag.equals(remoteType)) {
            return context.getString(R.string.drive_source_download_vehicle_dlg, fileSizeText);
        } else if (tag.equals(dismountType)) {
            return context.getString(R.string.drive_source_download_vehicle_dlg, fileSizeText);
        } else {// 未知tag
            return "";
        }
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        context = this;
    }

    /**
     * Spinner shown while the guide request runs. It is dismissed in onCompleted or onError, and
     * cancelling it calls onGuideCancelled.
     */
    private ProgressHud loadingDialog;

    /**
     * Resets the counters and task list left by any earlier run, shows a non-cancelable progress
     * dialog at 0, and then queues every missing file for the categories that filter allows.
     */
    private void startDownloads() {
        if (guideBean == null) {
            // no guide data, unexpected branch
            return;
        }

        if (guideBean.getData() == null) {
            return;
        }

        pendingCount = 0;
        errorCount = 0;
        startedCount = 0;
        completedCount = 0;
        tickCount = 0;
        downloadTasks.clear();

        // init progress dialog
        downloadProgress = new GuideDownloadDialog
                .GuideDownloadDialogBuilder(context)
                .inflateView()
                .setProgress(0)
                .setCancelable(false)
                .create();
        downloadProgress.show();

        GuideBean.DataBean.GuideStepBean driveGuideStep = guideBean.getData().getDriveGuideStep();
        GuideBean.DataBean.GuideStepBean newcomerCourseStep = guideBean.getData().getNewcomerCourseStep();
        GuideBean.DataBean.GuideStepBean remoteControlStep = guideBean.getData().getRemoteControlStep();
        GuideBean.DataBean.GuideStepBean dismountStep = guideBean.getData().getDismountStep();

        // Categories are queued in the order drive, newcomer, remote, dismount, and a null section
        // is skipped. Each downloadStep call may start its download at once, so early downloads
        // can report before the rest are queued. onResult stays inert until the timer below
        // exists.
        if ((filter == null || StringUtils.isEmpty(filter) || filter.equals(guideType)) && driveGuideStep != null) {
            if (driveGuideStep.getStep().size() > 0) {
                for (int i = 0; i < driveGuideStep.getStep().size(); i++) {
                    downloadStep(driveGuideStep.getStep().get(i), guideType);
                }
            }
        }

        if ((filter == null || StringUtils.isEmpty(filter) || filter.equals(vehicleType)) && newcomerCourseStep != null) {
            if (newcomerCourseStep.getStep().size() > 0) {
                for (int i = 0; i < newcomerCourseStep.getStep().size(); i++) {
                    downloadStep(newcomerCourseStep.getStep().get(i), vehicleType);
                }
            }
        }

        if ((filter == null || StringUtils.isEmpty(filter) || filter.equals(remoteType)) && remoteControlStep != null) {
            if (remoteControlStep.getStep().size() > 0) {
                for (int i = 0; i < remoteControlStep.getStep().size(); i++) {
                    downloadStep(remoteControlStep.getStep().get(i), remoteType);
                }
            }
        }

        if ((filter == null || StringUtils.isEmpty(filter) || filter.equals(dismountType)) && dismountStep != null) {
            if (dismountStep.getStep().size() > 0) {
                for (int i = 0; i < dismountStep.getStep().size(); i++) {
                    downloadStep(dismountStep.getStep().get(i), dismountType);
                }
            }
        }

        // The timer runs only if at least one download was queued. The result is reported from the
        // timer or from onFinish. When nothing was queued, the dialog is closed here and the run
        // counts as failed.
        if (pendingCount > 0) {
            startProgressTimer();
        } else {
            downloadProgress.close();
            onDownloadFailed();
        }
    }

    /**
     * Cancels through DownloadManager every task queued in the current run; called from onDestroy.
     */
    private void cancelDownloads() {
        if (downloadTasks != null) {
            for (DownloadInfo task : downloadTasks) {
                DownloadManager.getInstance().cancel(task);
            }
        }
    }

    /**
     * Polls the task sizes instead of reacting to each onProgress call. The first tick comes after
     * 500 ms, then one every 1000 ms, delivered on the main thread. Example: total sizes of
     * 3,000,000 and 1,000,000 bytes with 1,000,000 bytes downloaded give 1,000,000*100/4,000,000 =
     * 25 percent. While every total is 0, no percentage is computed.
     */
    private void startProgressTimer() {
        progress = 0;
        // A live timer is kept rather than replaced; only progress is reset.
        if (timerSubscription == null) {
            timerSubscription = Observable.interval(500, 1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            long total = 0, downloaded = 0;
                            for (DownloadInfo t : downloadTasks) {
                                total += t.getTotalSize();
                                downloaded += t.getCurrentSize();
                            }
                            if (total != 0) {
                                int p = (int) (downloaded * 100 / total);

                                if (progress < p) {
                                    progress = p;
                                    downloadProgress.setProgress(p);
                                }
                            }
                            // The 20th tick comes about 19.5 s after the start. If no download has
                            // reported its length by then, the run ends as failed with an error
                            // toast, and onResult stops the timer. Once any download has started,
                            // the timer runs until onFinish ends the run.
                            tickCount++;
                            // 20 sec no download,force cancel
                            if (tickCount >= 20) {
                                if (startedCount <= 0) {
                                    onResult(false);
                                    ToastUtils.showToast(context, R.string.download_error);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    /**
     * parse json data to guideBean
     */
    public GuideBean parseGuideBean(String teachFiles) {
        // A null or empty response gives null instead of a bean.
        if (TextUtils.isEmpty(teachFiles)) {
            return null;
        }
        // Code, description and data are only set at the end, so a missing code or desc key, or
        // text that is not a JSON object, throws JSONException before anything is set. The caller
        // then receives a bare GuideBean.
        GuideBean guideBean = new GuideBean();
        try {
            JSONObject jsonObject = new JSONObject(teachFiles);
            int code = jsonObject.getInt("code");
            String desc = jsonObject.getString("desc");
            GuideBean.DataBean dataBean = new GuideBean.DataBean();
            // The data object is optional. Without it, code, description and data are never set,
            // and the bean keeps the values it was constructed with.
            JSONObject jsonData = jsonObject.optJSONObject("data");
            if (jsonData != null) {
                // A missing size reads as 0, which getFileSizeText shows as 0.0.
                long pactage_size = jsonData.optLong("pactage_size");
                dataBean.setSize(pactage_size);

                JSONObject driveGuide = jsonData.optJSONObject("drive_guide");
                if (driveGuide != null) {
                    Gson gson = new Gson();
                    GuideBean.DataBean.GuideStepBean guideStepBean = new GuideBean.DataBean.GuideStepBean();
                    guideStepBean.setTotalStep(driveGuide.optInt("total_step"));
                    // optString turns the step array back into JSON text for Gson. A missing step
                    // key gives an empty string, for which Gson returns null, so the list falls
                    // back to empty and getStep() is never null for a parsed section. A missing
                    // total_step reads as 0.
                    List<GuideBean.DataBean.GuideStepBean.StepBean> stepList = gson.fromJson(driveGuide.optString("step"),
                            new TypeToken<List<GuideBean.DataBean.GuideStepBean.StepBean>>() {
                            }.getType());
                    guideStepBean.setStep(stepList != null ? stepList : new ArrayList<GuideBean.DataBean.GuideStepBean.StepBean>());
                    dataBean.setDriveGuideStep(guideStepBean);
                }
                JSONObject newcomerCourse = jsonData.optJSONObject("newcomer_course");
                if (newcomerCourse != null) {
                    Gson gson = new Gson();
                    GuideBean.DataBean.GuideStepBean guideStepBean = new GuideBean.DataBean.GuideStepBean();
                    guideStepBean.setTotalStep(newcomerCourse.optInt("total_step"));
                    List<GuideBean.DataBean.GuideStepBean.StepBean> stepList = gson.fromJson(newcomerCourse.optString("step"),
                            new TypeToken<List<GuideBean.DataBean.GuideStepBean.StepBean>>() {
                            }.getType());
                    guideStepBean.setStep(stepList != null ? stepList : new ArrayList<GuideBean.DataBean.GuideStepBean.StepBean>());
                    dataBean.setNewcomerCourseStep(guideStepBean);
                }
                // JSON keys and category names differ: telecontroller_course becomes the remote
                // category and dismounting becomes the dismount category.
                JSONObject telecontrollerCourse = jsonData.optJSONObject("telecontroller_course");
                if (telecontrollerCourse != null) {
                    Gson gson = new Gson();
                    GuideBean.DataBean.GuideStepBean guideStepBean = new GuideBean.DataBean.GuideStepBean();
                    guideStepBean.setTotalStep(telecontrollerCourse.optInt("total_step"));
                    List<GuideBean.DataBean.GuideStepBean.StepBean> stepList = gson.fromJson(telecontrollerCourse.optString("step"),
                            new TypeToken<List<GuideBean.DataBean.GuideStepBean.StepBean>>() {
                            }.getType());
                    guideStepBean.setStep(stepList != null ? stepList : new ArrayList<GuideBean.DataBean.GuideStepBean.StepBean>());
                    dataBean.setRemoteControlStep(guideStepBean);
                }
                JSONObject dismounting = jsonData.optJSONObject("dismounting");
                if (dismounting != null) {
                    Gson gson = new Gson();
                    GuideBean.DataBean.GuideStepBean guideStepBean = new GuideBean.DataBean.GuideStepBean();
                    guideStepBean.setTotalStep(dismounting.optInt("total_step"));
                    List<GuideBean.DataBean.GuideStepBean.StepBean> stepList = gson.fromJson(dismounting.optString("step"),
                            new TypeToken<List<GuideBean.DataBean.GuideStepBean.StepBean>>() {
                            }.getType());
                    guideStepBean.setStep(stepList != null ? stepList : new ArrayList<GuideBean.DataBean.GuideStepBean.StepBean>());
                    dataBean.setDismountStep(guideStepBean);
                }

                guideBean.setCode(code);
                guideBean.setDescription(desc);
                guideBean.setData(dataBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return guideBean;
    }

    /**
     * Queues one step's file unless it is already on disk. The path is the category folder from
     * FilePaths.getTeachPath(type, tag), then the MD5 of the source URL, then the suffix for the
     * source type; for example, an image step under guideType gets the guide folder, the URL's MD5
     * and .png. The same URL maps to the same file, and the prepare methods rebuild this exact
     * path to find it. sourceType must be non-null, because a String switch throws
     * NullPointerException on null.
     */
    public void downloadStep(GuideBean.DataBean.GuideStepBean.StepBean bean, @Nullable String tag) {
        String base = FilePaths.getTeachPath(type, tag);

        // If the folder cannot be created, the step is skipped and not counted.
        if (!FileUtils.isDirExistOrCreate(new java.io.File(base))) {
            return;
        }
        base += Md5Util.getMd5(bean.getSourceUrl());

        String path = null;
        String sourceType = bean.getSourceType();
        switch (sourceType) {
            case "image":
                path = base + imageSuffix;
                break;
            case "video":
                path = base + videoSuffix;
                break;
            case "gif":
                path = base + gifSuffix;
                break;
            // Steps with other source types are neither downloaded nor counted, and the prepare
            // methods report a category that contains one as not ready.
            default:
                return;
        }

        // previously downloaded
        if (FileUtils.isFileExist(path)) {
            return;
        }

        // Counted before the download starts, so onFinish always compares against a total that
        // includes this task.
        pendingCount++;

        DownloadInfo task = new DownloadInfo(bean.getSourceUrl(), path);
        downloadTasks.add(task);
        DownloadManager.getInstance().start(task, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(DownloadInfo task, long downloadedSize, long totalSize) {
                // Only the current size is stored here; the timer reads it together with
                // getTotalSize.
                task.setCurrentSize(downloadedSize);
            }

            @Override
            public void onLengthReceived(DownloadInfo task, long length) {
                // A reported length marks a download as started. At least one must start before
                // the 20th timer tick, or the run fails.
                startedCount++;
            }

            @Override
            public void onComplete(DownloadInfo task) {
                completedCount++;
            }

            @Override
            public void onError(DownloadInfo task, Throwable ex) {
                ToastUtils.showToast(context, context.getString(R.string.download_error));
                // 删除旧文件
                FileUtils.deleteAll(new File(task.getSavePath()));
                onDownloadFailed();
                errorCount++;
            }

            @Override
            public void onCancel(DownloadInfo task) {
                errorCount++;
            }

            // Uses the counters as they stand when onFinish is called. If every queued download
            // completed, the run succeeded; otherwise, once errors plus completions cover every
            // queued task, it failed. Example: with 3 queued, 2 complete and 1 error, 2 != 3 but 1
            // + 2 == 3, so onResult(false). While any download is still running, neither branch
            // applies.
            @Override
            public void onFinish(DownloadInfo task) {
                if (completedCount == pendingCount) {
                    onResult(true);
                } else if (errorCount + completedCount == pendingCount) {
                    onResult(false);
                }
            }
        });
    }

    /**
     * 接口回调(解耦)
     */
    public void handleLoadResult(boolean isSuccess, Object... objects) {
        // On success only the first object is used, and it must be a GuideBean. Code 1 goes on to
        // showDownloadDialog; any other code shows an error toast and then the server's
        // description, if present. On failure the objects are ignored.
        if (isSuccess) {
            //objects中存放的是服务器返回数据beans
            if (objects == null || objects.length <= 0) {
                //不处理
            } else {
                //返回数据beans
                guideBean = (GuideBean) objects[0];
                if (guideBean.getCode() == 1) {
                    showDownloadDialog(pendingTag);
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.error_tip_get_resouse_fail));
                    onDownloadFailed();
                    if (!StringUtils.isEmpty(guideBean.getDescription())) {
                        ToastUtils.showToast(context, guideBean.getDescription());
                    }
                }
            }
        } else {
            // Observable.empty() only completes, and observeOn delivers that onCompleted on the
            // main thread, so the timeout toast is shown there whatever thread called this method.
            // onDownloadFailed below is called directly on the calling thread.
            Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    ToastUtils.showToast(context, context.getString(R.string.net_timeout_tip));
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                }
            });
            onDownloadFailed();
        }
    }

    // 接口回调
    @Override
    public void onPermissionGranted(int[] grantResults) {
        // Only the first result is checked, matching the single storage permission that is
        // requested.
        if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownloads();
        } else {
            this.onGuideCancelled();
            ToastUtils.showToast(context, context.getString(R.string.permission_disable_error_sd_card));
        }
    }

    /**
     * 接口回调(解耦)
     */
    public void onGuideReady() {
    }

    /**
     * Stops the queued downloads and drops the guide from memory. The cached copy under
     * cache_teach is left in place, so isGuideReady can later answer from it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消下载
        cancelDownloads();
        // 清空数据
        guideBean = null;
    }

    /**
     * Asks for write access to external storage through the base class. A granted result starts
     * the downloads, while a refusal or an error does nothing here.
     */
    public void requestStoragePermission() {
        requestPermissionsObservable(R.string.permission_disable_error_sd_card, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            startDownloads();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Loads without automatic download, so the user confirms missing files first.
     */
    public void loadGuide(int type, String vin, String requestTag) {
        loadGuideWithOptions(type, vin, requestTag, false);
    }

    /**
     * Entry point of the flow. Stores the type, request tag and autoDownload, clears filter, shows
     * the spinner and requests the guide for type and vin; the map turns the raw response text
     * into a GuideBean through parseGuideBean.
     */
    public void loadGuideWithOptions(final int type, String vin, final String requestTag, boolean autoDownload) {
        this.autoDownload = autoDownload;
        context = this;
        loadingDialog =
                ProgressHud.create(this)
                        .setStyle(ProgressHud.Style.SPIN_INDETERMINATE)
                        .setLabel(context.getString(R.string.loading))
                        .setCancellable(true)
                        .setCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                GuideDownloadActivity.this.onGuideCancelled();
                            }
                        });
        loadingDialog.show();

        this.type = type;
        this.pendingTag = requestTag;// request tag
        this.filter = null;

        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        VehicleService vehicleService = retrofitManager.getRetrofit().create(VehicleService.class);
        Observable<GuideBean> getDriveGuide = vehicleService.getDriveGuide(type, vin).map(new Func1<String, GuideBean>() {
            @Override
            public GuideBean call(String string) {
                return parseGuideBean(string);
            }
        });
        // onNext hands the bean to NbSubscriber's own onNext. This class acts on the bean only
        // when onUnhandled is called with it, storing it and passing it to handleLoadResult. The
        // spinner is dismissed in both onCompleted and onError.
        retrofitManager.subscribe(getDriveGuide, new NbSubscriber() {
            public void onBeanNext(GuideBean getDriveGuideRes) {
                super.onNext(getDriveGuideRes);
            }

            @Override
            public void onUnhandled(Object o) {
                onBeanLoaded((GuideBean) o);
            }

            public void onBeanLoaded(GuideBean data) {
                super.onUnhandled(data);
                guideBean = data;
                handleLoadResult(true, data);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onNext(Object o) {
                onBeanNext((GuideBean) o);
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                handleLoadResult(false, e);
            }
        });
    }

    /**
     * Divides data.getSize() by 1024, formats it with one decimal and appends the unit string; for
     * example, 1536 gives 1.5 and 2048 gives 2.0. Returns null when no guide or no data is loaded.
     */
    public String getFileSizeText() {
        if (guideBean == null) {
            return null;
        }
        GuideBean.DataBean data = guideBean.getData();
        if (data == null) {
            return null;
        }
        long packageSize = data.getSize();
        float mSize = packageSize / 1024f;
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(mSize) + getString(R.string.unit_file_size);
    }

    @Override
    public int getTitleBarLayoutId() {
        return 0;
    }

    /**
     * Can be called before any request: with no guide in memory, it reads the cached copy first.
     * True means every category the type needs has all its files on disk. As a side effect, the
     * static step lists are rebuilt with local paths.
     */
    public boolean isGuideReady() {
        if (guideBean == null) {
            loadCachedGuide();// try load class cache data
            if (guideBean == null) {
                return false;
            }
        }
        return isReadyForType();
    }

    /**
     * The cached text was written by Gson from the bean, not in the server's format, so it is read
     * back with Gson and not with parseGuideBean. Without a cached value, guideBean stays as it
     * was.
     */
    public void loadCachedGuide() {
        cacheManager = CacheManager.getInstance(this);
        String s = cacheManager.get("cache_teach");
        if (s != null) {
            guideBean = new Gson().fromJson(s, GuideBean.class);
        }
    }

    /**
     * For each drive step, builds the same path downloadStep uses and returns false at the first
     * missing file or unknown source type; otherwise it records the path with setLocalUrl. No
     * guide, no data, or a missing or empty section all count as ready.
     */
    public boolean prepareDriveSteps() {
        driveSteps.clear();
        driveStepList.clear();
        String base;
        if (guideBean == null) {
            return true;
        }
        if (guideBean.getData() == null) {
            return true;
        }
        GuideBean.DataBean.GuideStepBean driveGuideStep = guideBean.getData().getDriveGuideStep();
        if (driveGuideStep != null) {
            if (driveGuideStep.getStep().size() > 0) {
                for (int i = 0; i < driveGuideStep.getStep().size(); i++) {
                    GuideBean.DataBean.GuideStepBean.StepBean bean = driveGuideStep.getStep().get(i);
                    String path = null;
                    // Must use the same tag as the downloadStep calls for this category in
                    // startDownloads, or downloaded files are never found.
                    base = FilePaths.getTeachPath(type, guideType);
                    base += Md5Util.getMd5(bean.getSourceUrl());
                    String sourceType = bean.getSourceType();
                    switch (sourceType) {
                        case "image":
                            path = base + imageSuffix;
                            break;
                        case "video":
                            path = base + videoSuffix;
                            break;
                        case "gif":
                            path = base + gifSuffix;
                            break;
                        default:
                            return false;
                    }
                    // Both lists are emptied so that a category with a missing file leaves no
                    // partial list behind.
                    if (!FileUtils.isFileExist(path)) {
                        driveStepList.clear();
                        driveSteps.clear();
                        return false;
                    }
                    bean.setLocalUrl(path);
                    driveStepList.add(bean);
                }
            }
        }
        // From here on the static field refers to the instance list, so the next clear of either
        // one empties both.
        driveSteps = driveStepList;
        return true;
    }

    /**
     * Same scan as prepareDriveSteps for the newcomer steps under vehicleType. Unlike the drive
     * version it does not test guideBean for null, so it needs a loaded guide.
     */
    public boolean prepareNewcomerSteps() {
        newcomerSteps.clear();
        newcomerStepList.clear();
        String base;
        if (guideBean.getData() == null) {
            return true;
        }
        GuideBean.DataBean.GuideStepBean newcomerCourseStep = guideBean.getData().getNewcomerCourseStep();
        if (newcomerCourseStep != null) {
            if (newcomerCourseStep.getStep().size() > 0) {
                for (int i = 0; i < newcomerCourseStep.getStep().size(); i++) {
                    GuideBean.DataBean.GuideStepBean.StepBean bean = newcomerCourseStep.getStep().get(i);
                    String path = null;
                    base = FilePaths.getTeachPath(type, vehicleType);
                    base += Md5Util.getMd5(bean.getSourceUrl());
                    String sourceType = bean.getSourceType();
                    switch (sourceType) {
                        case "image":
                            path = base + imageSuffix;
                            break;
                        case "video":
                            path = base + videoSuffix;
                            break;
                        case "gif":
                            path = base + gifSuffix;
                            break;
                        default:
                            return false;
                    }
                    if (!FileUtils.isFileExist(path)) {
                        newcomerStepList.clear();
                        newcomerSteps.clear();
                        return false;
                    }
                    bean.setLocalUrl(path);
                    newcomerStepList.add(bean);
                }
            }
        }
        newcomerSteps = newcomerStepList;
        return true;
    }

    /**
     * Same scan for the remote steps under remoteType; needs a loaded guide. isReadyForType checks
     * it only when type is 6.
     */
    public boolean prepareRemoteSteps() {
        remoteSteps.clear();
        remoteStepList.clear();
        String base;
        if (guideBean.getData() == null) {
            return true;
        }
        GuideBean.DataBean.GuideStepBean remoteControlStep = guideBean.getData().getRemoteControlStep();
        if (remoteControlStep != null) {
            if (remoteControlStep.getStep().size() > 0) {
                for (int i = 0; i < remoteControlStep.getStep().size(); i++) {
                    GuideBean.DataBean.GuideStepBean.StepBean bean = remoteControlStep.getStep().get(i);
                    String path = null;
                    base = FilePaths.getTeachPath(type, remoteType);
                    base += Md5Util.getMd5(bean.getSourceUrl());
                    String sourceType = bean.getSourceType();
                    switch (sourceType) {
                        case "image":
                            path = base + imageSuffix;
                            break;
                        case "video":
                            path = base + videoSuffix;
                            break;
                        case "gif":
                            path = base + gifSuffix;
                            break;
                        default:
                            return false;
                    }
                    if (!FileUtils.isFileExist(path)) {
                        remoteStepList.clear();
                        remoteSteps.clear();
                        return false;
                    }
                    bean.setLocalUrl(path);
                    remoteStepList.add(bean);
                }
            }
        }
        remoteSteps = remoteStepList;
        return true;
    }

    /**
     * Same scan for the dismount steps under dismountType; needs a loaded guide. isReadyForType
     * checks it only when type is 7.
     */
    public boolean prepareDismountSteps() {
        dismountSteps.clear();
        dismountStepList.clear();
        String base;
        if (guideBean.getData() == null) {
            return true;
        }
        GuideBean.DataBean.GuideStepBean dismountStep = guideBean.getData().getDismountStep();
        if (dismountStep != null) {
            if (dismountStep.getStep().size() > 0) {
                for (int i = 0; i < dismountStep.getStep().size(); i++) {
                    GuideBean.DataBean.GuideStepBean.StepBean bean = dismountStep.getStep().get(i);
                    String path = null;
                    base = FilePaths.getTeachPath(type, dismountType);
                    base += Md5Util.getMd5(bean.getSourceUrl());
                    String sourceType = bean.getSourceType();
                    switch (sourceType) {
                        case "image":
                            path = base + imageSuffix;
                            break;
                        case "video":
                            path = base + videoSuffix;
                            break;
                        case "gif":
                            path = base + gifSuffix;
                            break;
                        default:
                            return false;
                    }
                    if (!FileUtils.isFileExist(path)) {
                        dismountStepList.clear();
                        dismountSteps.clear();
                        return false;
                    }
                    bean.setLocalUrl(path);
                    dismountStepList.add(bean);
                }
            }
        }
        dismountSteps = dismountStepList;
        return true;
    }

}
