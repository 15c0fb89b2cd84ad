/*
 * Shows an app-upgrade prompt built from a serialized upgrade bean, then fetches a download record
 * and either downloads the APK in-app, opens a store page or opens a web page. open() launches the
 * activity; initView derives the APK path from the version code and either shows the dialog at
 * once or first runs the permission check, the URL check and a check for a download already in
 * progress. The positive button fetches the URL record again, and proceedWithUpgrade branches on
 * its download method. During an in-app download, NotificationItem drives both the system
 * notification and the dialog button, and on completion calls installApk. finishActivity closes
 * only when its flag is false, so forced upgrades keep the activity and dialog on screen; every
 * network request is held in mCompositeDisposable until onDestroy clears it.
 */
package cn.valsaro.support.upgrade

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.DownloadEvent
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.support.R
import cn.valsaro.support.databinding.ActivityUpgradeBinding
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.getTAG
import cn.valsaro.tools.util.isNetworkAvailable
import com.bytedance.applog.tracker.Tracker
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.notification.BaseNotificationItem
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener
import com.valsaro.logger.NBlog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class UpgradeActivity : BaseActivity<ActivityUpgradeBinding>() {

    /**
     * Assigned only in initView from the intent extra, so any member that reads it before initView
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mUpdateInfo: UpgradeDataBean
    /**
     * When true, cancelling the dialog does not record the version as ignored.
     */
    private var mUserCheck: Boolean = false
    /**
     * Chooses between the logged-in and the not-logged-in URL endpoint; open defaults it to true,
     * but initView reads false when the extra is absent.
     */
    private var isLogin: Boolean = false
    // 升级URL信息
    private var mUpgradeUrlInfo: UpgradeUrlDataBean? = null
    companion object {
        const val TAG = "UpgradeActivity"
        const val APK_DIR = "Valsaro"

        private const val EXTRA_UPDATE_BEAN = "EXTRA_UPDATE_BEAN"
        private const val EXTRA_USER_CHECK = "EXTRA_USER_CHECK" // 主动检查升级
        private const val EXTRA_LOGIN_CHECK = "EXTRA_LOGIN_CHECK" // 是否登录

        /**
         * Only the TAG key is written in the shown code, in open, so it holds the force flag of
         * the most recently opened prompt and outlives the activity.
         */
        var isForceUpdate = ConcurrentHashMap<String, Boolean>()

        /**
         * 弹框提升app升级
         */
        fun open(
            context: Context,
            updateBean: UpgradeDataBean,
            userCheck: Boolean = false,
            isLogin: Boolean = true
        ) {
            // FLAG_ACTIVITY_NEW_TASK is required when the caller passes a non-Activity context
            // such as the application context.
            val intent = Intent(context, UpgradeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_UPDATE_BEAN, updateBean)
            intent.putExtra(EXTRA_USER_CHECK, userCheck)
            intent.putExtra(EXTRA_LOGIN_CHECK, isLogin)
            context.startActivity(intent)
            isForceUpdate[TAG] = updateBean.isForceUpdate
        }

    }

    private var mDialog: UpgradeDialog? = null
    private var mFilePath: String? = null
    private var mFileUri: Uri? = null // Android Q 及以上安装用的 uri

    /**
     * Holds the permission dialog and URL request subscriptions; onDestroy clears it so their
     * callbacks do not reach a destroyed activity.
     */
    protected val mCompositeDisposable = CompositeDisposable() // 权限请求

    override fun getContentViewId(): Int = R.layout.activity_upgrade

    override fun initView() {
        // A missing or wrong-typed extra makes this cast throw, so the activity has to be started
        // through open.
        mUpdateInfo = intent.getSerializableExtra(EXTRA_UPDATE_BEAN) as UpgradeDataBean
        mUserCheck = intent.getBooleanExtra(EXTRA_USER_CHECK, false)
        isLogin = intent.getBooleanExtra(EXTRA_LOGIN_CHECK, false)

        // The version code is used as the APK file name; a null version code gives a null path and
        // the activity closes without a dialog.
        val path = getUpdateApkPath(mUpdateInfo.versionCode)
        if (path == null) {
            finish()
            return
        }
        mFilePath = path

        // Both must hold: the bean reports an update for the installed version code, and the APK
        // for that version is already on disk. Only then does the permission and URL-check route
        // run before the dialog.
        val showDialog = mUpdateInfo.isUpdate(AppUtils.getVersionCode(this)) && File(path).exists()
        if (showDialog) {
            Log.d(getTAG(), "file is exist")
            mUpdateInfo.id?.let {
                checkPermissionAndShow(it, path)
            }
        } else {
            Log.d(getTAG(), "show dialog, file is not exist")
            showDialog()
        }
    }

    // Android 8.0 上不指定屏幕方向
    override fun initOrientation() {
        // Matches API 26 exactly; API 27 and later fall through to the base orientation handling.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            super.initOrientation()
        }
    }

    private fun buildTestUpdateUrlBean(): UpgradeUrlDataBean {
        return UpgradeUrlDataBean(
            "123567",
            "https://files.example/upload/test/android/app_test_6.9.9.apk",
            1,
            UpgradeJumpType.Download
        )
    }

    /**
     * From API 33 the storage permission prompt is skipped and the flow goes on directly. Below
     * that, granting leads to the URL check, while denying shows the dialog without it.
     */
    private fun checkPermissionAndShow(id: String, path: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermissionShow(id, path)
        } else {
            NbPermission.showNbPermissionDialog(
                this, NbPermissionBean(
                    R.string.permission_storage_title,
                    R.string.permission_storage_download,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    {
                        hasPermissionShow(id, path)
                    },
                    { _, _ ->
                        showDialog()
                    }
                ), mCompositeDisposable, false
            )
        }
    }

    // 1. 检查升级url
    private fun hasPermissionShow(updateId: String, path: String) {
        // Same endpoint choice as checkUpdateUrlAndProceed, driven by the isLogin extra.
        val request = if (isLogin) {
            UpgradeApiClient.checkUpdateUrl(updateId)
        } else {
            UpgradeApiClient.checkUpdateUrlNotLogin(updateId)
        }
        mCompositeDisposable.add(
            request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.code == NbResponseCode.SUCCESS && response.data != null) {
                        mUpgradeUrlInfo = response.data
                        handleDownloadMethodCheck(path)
                    } else {
                        val msg = response.desc ?: "获取下载信息失败"
                        ToastUtils.showToast(this, msg)
                        finishActivity(false)
                    }
                }, { error ->
                    NBlog.e(getTAG(), "checkUpdateUrl error: ${error.message}")
                    ToastUtils.showToast(this, R.string.network_unavailable)
                    finishActivity(false)
                })
        )
    }

    private fun handleDownloadMethodCheck(path: String) {
        // Only the in-app download method checks for a running task; a null method falls to the
        // else branch here, while proceedWithUpgrade treats null as Download.
        if (mUpgradeUrlInfo?.downloadMethod == UpgradeJumpType.Download) {
            // 检查前台下载进度，如果有正在下载的，则先不显示updateDialog
            val status = FileDownloader.getImpl().getStatus(mUpgradeUrlInfo?.downloadUrl, path)
            // The status is keyed by URL and path, so a task started earlier for the same APK
            // closes this prompt with a toast instead of showing a second dialog.
            if (isDownloading(status)) {
                ToastUtils.showToast(this, R.string.downloading_in_back)
                finishActivity(false)
            } else {
                showDialog()
            }
        } else {
            showDialog()
        }
    }

    /**
     * 定义下载apk目录
     */
    private fun getUpdateApkPath(data: String?): String? {
        if (data == null) {
            return null
        }
        // From Android Q the app-specific external files directory is used; below Q it is the
        // public external storage root. For example, version code "120" gives "<dir>/Valsaro/120".
        val externalDir = this.getExternalFilesDir(null)
        var dir = externalDir?.absolutePath.toString()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            dir = Environment.getExternalStorageDirectory().toString()
        }
        val file = File("$dir/$APK_DIR/", data)
        return file.absolutePath
    }
    /**
     * Produces the pg_id value for dialog tracking from the activity that AppManager returns for
     * index 1, falling back to "dev" when there is none.
     */
    override fun getPageId(): String {
        // 获取当前 Activity 类名
        val topActivity = AppManager.getActivity(1)
        val currentActivity = topActivity?.javaClass?.simpleName ?: return "dev"

        val pageId = when (currentActivity) {
            "MainActivity", "MainOverseaActivity" -> {
                // 遍历 FragmentManager 中的所有 Fragment
                val activity = topActivity as? FragmentActivity ?: return "mn_set"
                val fragments = activity.supportFragmentManager.fragments
                fragments.find { it.javaClass.simpleName == "DeviceMainFragment" }?.let {
                    // The first child fragment, in fragment-manager order, that yields a non-null
                    // id wins. A class name containing "Detail" gives "dev", and
                    // DeviceDefaultRNFragment gives "dev_null".
                    it.childFragmentManager.fragments.firstNotNullOfOrNull { childFragment ->
                        val childPage = childFragment.javaClass.simpleName
                        if (childPage.contains("Detail")) {
                            "dev"
                        } else if (childPage == "DeviceDefaultRNFragment") {
                            "dev_null"
                        } else {
                            null
                        }
                    }
                }
            }
            "LoginActivity", "StartActivity" -> "lgn"
            "NBReactActivity" -> "mn_set"
            else -> "dev"
        }
        // A main activity with no DeviceMainFragment or no matching child ends up here as
        // "dev_null".
        return pageId ?: "dev_null"
    }

    /**
     * 显示升级提示框
     */
    private fun showDialog() {
        // Read once and used for the negative button, cancelability and the cancel listener.
        val isForceToUpdate = mUpdateInfo.isForceUpdate

        val builder = UpgradeDialog.Builder(this, getString(R.string.source_update_loading))
        builder.title = mUpdateInfo.title ?: ""
        builder.message = mUpdateInfo.updateNotes ?: ""
        builder.buttonText = mUpdateInfo.confirmButtonText ?: ""
        builder.showClose = false
        builder.closeOnClick = false
        // A forced update gets no cancel button, leaving upgrade as the only button choice.
        if (!isForceToUpdate) {
            builder.negativeText = mUpdateInfo.cancelButtonText ?: ""
        }
        builder.clickListener = DialogInterface.OnClickListener { dialog, which ->
            Tracker.onClick(dialog, which)
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // 点击升级按钮时，重新调用接口检查升级URL
                    checkUpdateUrlAndProceed()
                    // The URL request is asynchronous, so this click is tracked before its
                    // response arrives.
                    trackDialogButtonClick(
                        "发现新版本", "立即升级", mutableMapOf("pg_id" to getPageId()))
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    trackDialogButtonClick("发现新版本", "取消", mutableMapOf("pg_id" to getPageId()))
                    // Only automatic prompts mark the version as ignored; a prompt the user asked
                    // for leaves no ignore record, and a null or empty version code is skipped.
                    if (!mUserCheck) {
                        if (!mUpdateInfo.versionCode.isNullOrEmpty()) {
                            UpgradeController.ignoreVersion(mUpdateInfo.versionCode!!)
                        }
                    }
                    // Passes false, so cancel closes the activity; the negative button exists only
                    // for non-forced updates.
                    finishActivity(false)
                }
            }
        }
        mDialog = UpgradeDialog(builder)
        // A forced dialog is made non-cancelable below, so in practice this listener only closes
        // non-forced prompts.
        mDialog?.setOnCancelListener {
            finishActivity(isForceToUpdate)
        }
        mDialog?.setCancelable(!isForceToUpdate)
        // getPageId is evaluated when the dialog is shown, not when buttons are clicked.
        trackDialogShow("发现新版本", mutableMapOf("pg_id" to getPageId()))
        mDialog?.show()
    }

    /**
     * 点击升级按钮时的处理流程：
     * 1. 重新调用接口获取最新下载URL
     * 2. 根据downloadMethod跳到不同页面
     */
    private fun checkUpdateUrlAndProceed() {
        val updateId = mUpdateInfo.id

        // Closes with false even for forced updates, because without an id no URL can be fetched.
        if (updateId.isNullOrEmpty()) {
            finishActivity(false)
            return
        }
        // 调用接口重新获取最新的升级信息
        val request = if (isLogin) {
            UpgradeApiClient.checkUpdateUrl(updateId)
        } else {
            UpgradeApiClient.checkUpdateUrlNotLogin(updateId)
        }
        mCompositeDisposable.add(
            request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.code == NbResponseCode.SUCCESS && response.data != null) {
                        mUpgradeUrlInfo = response.data
                        // 根据 downloadMethod 进行下一步
                        proceedWithUpgrade()
                    } else {
                        // An offline response closes the prompt. Other failures only show the
                        // message and keep the dialog, so the user can tap again, while a network
                        // error closes it.
                        if (response.code == NbResponseCode.ERROR_UPGRADE_OFFLINE) {
                            val msg = response.desc ?: ""
                            ToastUtils.showToast(this, msg)
                            finishActivity(false)
                        } else {
                            val msg = response.desc ?: ""
                            ToastUtils.showToast(this, msg)
                        }
                    }
                }, { error ->
                    NBlog.e(getTAG(), "checkUpdateUrl error: ${error.message}")
                    ToastUtils.showToast(this, R.string.network_unavailable)
                    finishActivity(false)
                })
        )
    }

    /**
     * 根据 downloadMethod 字段跳到不同页面
     */
    private fun proceedWithUpgrade() {
        val urlInfo = mUpgradeUrlInfo ?: return

        // A null download method is handled as an in-app download.
        when (urlInfo.downloadMethod ?: UpgradeJumpType.Download) { // 默认为应用内直接下载
            UpgradeJumpType.Download -> {
                val downloadUrl = urlInfo.downloadUrl
                if (!downloadUrl.isNullOrEmpty()) {
                    // Recomputed from the version code so the download and install target the same
                    // file that initView checked.
                    mFilePath = getUpdateApkPath(mUpdateInfo.versionCode)
                    checkPermissionAndDownload(downloadUrl, mUpdateInfo.isForceUpdate)
                } else {
                    finishActivity(false)
                }
            }
            UpgradeJumpType.Google -> {
                // 跳到 Google Play
                toGooglePlay(mContext, packageName)
                // With a forced update the activity stays open behind the store, so returning to
                // the app shows the prompt again.
                finishActivity(mUpdateInfo.isForceUpdate)
            }
            UpgradeJumpType.H5 -> {
                // 跳到 H5 页面
                toH5DownLoad(urlInfo.downloadUrl)
                finishActivity(mUpdateInfo.isForceUpdate)
            }
        }
    }

    /**
     * Same API 33 split as checkPermissionAndShow; denying here shows a storage error and closes
     * unless the update is forced.
     */
    private fun checkPermissionAndDownload(downloadUrl: String, isForceToUpdate: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermissionDownload(isForceToUpdate, downloadUrl)
        } else {
            NbPermission.showNbPermissionDialog(
                this, NbPermissionBean(
                    R.string.permission_storage_title,
                    R.string.permission_storage_download,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    {
                        hasPermissionDownload(isForceToUpdate, downloadUrl)
                    },
                    { _, _ ->
                        ToastUtils.showToast(
                            this,
                            R.string.permission_disable_error_sd_card_app_update
                        )
                        finishActivity(isForceToUpdate)
                    }
                ), mCompositeDisposable, true
            )
        }

    }

    /**
     * Tried in order: install the APK already on disk, reinstall from a URI copied earlier, report
     * a download in progress, or start a new download. Every branch ends with a finish call that a
     * forced update ignores.
     */
    private fun hasPermissionDownload(isForceToUpdate: Boolean, downloadUrl: String) {
        // 安装apk
        val path = mFilePath
        if (path != null && FileUtils.isFileExist(path)) {
            AppUtils.installApk(this, path)
            finishActivity(mUpdateInfo.isForceUpdate)
        } else if (mFileUri != null) {
            AppUtils.installApk(this, mFileUri!!)
            finishActivity(mUpdateInfo.isForceUpdate)
        } else if (path != null && isDownloading(FileDownloader.getImpl().getStatus(downloadUrl, path))) {
            // 检查前台下载进度，有正在下载的，则直接跳过
            showDownloadingToast()
            finishActivity(mUpdateInfo.isForceUpdate)
        } else {
            // Without a network no task is started, yet the prompt still closes for non-forced
            // updates.
            if (this.isNetworkAvailable()) {
                startDownload(downloadUrl)
            } else {
                ToastUtils.showToast(this, R.string.network_unavailable)
            }
            finishActivity(isForceToUpdate)
        }
    }

    /**
     * super is not called, so back closes the activity only for non-forced updates.
     */
    override fun onBackPressed() {
        // 强制升级时不响应返回键
        finishActivity(mUpdateInfo.isForceUpdate)
    }

    /**
     * 按指定条件finish该页面
     */
    private fun finishActivity(force: Boolean = false) {
        // With force true nothing happens, which is how forced upgrades keep both the activity and
        // the dialog alive.
        if (!force) {
            mDialog?.dismiss()
            finish()
            overridePendingTransition(R.anim.null_anim, R.anim.null_anim)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every pending request, so no toast or state change runs after
        // destruction.
        mCompositeDisposable.clear()
    }

    /**
     * 跳转google商店
     */
    private fun toGooglePlay(context: Context, appPkg: String) {

        try {
            // An empty package name returns without launching anything.
            if (TextUtils.isEmpty(appPkg)) return

            val uri =
                Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            //海外版指定跳转：GooglePlay app
            if (!NBAppConfig.isDomestic()) {
                intent.setPackage("com.android.vending");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            //检查是否有Google Play
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPkg")
                //有浏览器
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    ToastUtils.showToast(this, "No 浏览器 and GooglePlay")
                }
            }
        } catch (e: Exception) {
            Log.e("find GooglePlay error", "find GooglePlay error")
        }
    }

    /**
     * 跳转H5页面
     */
    private fun toH5DownLoad(url: String?) {
        if (url != null) {
            // The cast throws if the route yields no WebProvider.
            val provider: WebProvider =
                ProviderManager.getProvider("/web/provider") as WebProvider
            provider.toWebActivity(url)
        }
    }

    private fun startDownload(url: String) {
        val filePath = mFilePath
        // A null path shows a generic failure toast and starts nothing.
        if (filePath == null) {
            ToastUtils.showToast(this, R.string.moment_operation_failed)
            return
        }
        NBlog.i(getTAG(), "startDownload: FileDownloader url = $url")
        // The path is the target APK file, the same one initView and hasPermissionDownload check
        // for existence.
        val baseTask = FileDownloader.getImpl().create(url)
            .setPath(filePath)

        val notificationHelper = FileDownloadNotificationHelper<NotificationItem>()
        // FileDownloadNotificationListener calls create once per task to build the
        // NotificationItem, then forwards status changes to its show method.
        baseTask.setListener(object : FileDownloadNotificationListener(notificationHelper) {
            override fun create(task: BaseDownloadTask): BaseNotificationItem {
                return createNotification(task)
            }
        }).setCallbackProgressTimes(200).start()

        DownloadEvent(url, "UpgradeActivity -> startDownload").track()
        showDownloadingToast()
    }

    /**
     * The background-download toast appears only for the in-app method and non-forced updates;
     * forced users follow progress on the dialog button instead.
     */
    private fun showDownloadingToast() {
        val urlInfo = mUpgradeUrlInfo
        val downloadMethod = urlInfo?.downloadMethod ?: UpgradeJumpType.Download

        if (downloadMethod == UpgradeJumpType.Download) {
            if (!mUpdateInfo.isForceUpdate) {
                ToastUtils.showToast(this, R.string.downloading_in_back)
            }
        }
    }

    private fun createNotification(task: BaseDownloadTask): NotificationItem {
        return NotificationItem(
            R.string.download_start,
            "", task
        )
    }

    /**
     * Below Q the APK is installed from its path. From Q the file is copied first, and the
     * resulting URI is kept so hasPermissionDownload can reinstall without downloading again; a
     * null URI makes the !! throw.
     */
    fun installApk(path: String?) {
        if (path == null) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            AppUtils.installApk(this, path)
        } else {
            val uri = copyFIleToDownloadDir(this, path)
            mFileUri = uri
            AppUtils.installApk(this, uri!!)
        }
    }

    /**
     * Inner so it can reach getString, mDialog and installApk; the notification id is the download
     * task's id, which ties each notification to one task.
     */
    open inner class NotificationItem(
        title: Int,
        desc: String,
        private val mDownloadTask: BaseDownloadTask
    ) : BaseNotificationItem(mDownloadTask.id, getString(title), desc) {

        protected var builder: Notification.Builder

        init {
            builder = notificationBuilder()
        }

        /**
         * The builder is ongoing and not auto-cancelled, so the user cannot swipe it away while
         * downloading. The channel is created on every item, which for an existing channel id only
         * updates it.
         */
        private fun notificationBuilder(): Notification.Builder {

            // Backticks are needed because when is a Kotlin keyword.
            val `when` = System.currentTimeMillis()
            builder = Notification.Builder(this@UpgradeActivity)
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setContentTitle(getString(R.string.download_start))
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.push_notification_icon)
                .setWhen(`when`)
            val id = "valsaro"
            val name = "upgrade"
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(id, name, importance)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
            builder.setChannelId(id)

            return builder
        }

        override fun show(
            statusChanged: Boolean,
            status: Int,
            isShowProgress: Boolean
        ) {
            val builder = builder
            // The cases are FileDownloader status bytes: 3 for progress, -3 for completed and -1
            // for error. Any other status just reposts the current builder.
            when (status) {
                // 下载进度
                3 -> {
                    var percent = 0
                    // For example, 30 MB done of 120 MB gives 25. A total of -1, meaning unknown
                    // length, yields -1 and an indeterminate bar, while a total of 0 stays at 0.
                    if (total > 0 && sofar >= 0) {
                        percent = (sofar.toFloat() / total * 100).toInt().coerceIn(0, 100)
                    } else if (total == -1 && sofar >= 0) {
                        percent = -1
                    }
                    onProgress(percent)
                }
                // 下载完成
                -3 -> if (statusChanged) {
                    onSuccess()
                    return
                }
                // 下载失败
                -1 -> onFailed()
            }
            manager.notify(id, builder.build())
        }

        private fun onProgress(progress: Int) {
            if (progress == -1) {
                // Whole megabytes, truncated: 5,500,000 bytes shows as "5MB".
                val progressMB = sofar / 1048576
                // Passing true disables the dialog button while the download runs, so it cannot
                // start a second one.
                updateDialogButtonText("${progressMB}MB", true)
                builder.setContentTitle(getString(R.string.downloading))
                    .setContentText("${progressMB}MB")
                builder.setProgress(0, 0, true)
            } else {
                val currentProgress = getString(R.string.downloading_progress, progress)
                updateDialogButtonText(currentProgress, true)
                builder.setContentTitle(getString(R.string.downloading))
                    .setContentText("$progress%")
                builder.setProgress(100, progress, false)
            }
        }

        /**
         * Re-enables the button with the done text, removes the notification and then installs
         * from the task's own path, not from mFilePath.
         */
        protected fun onSuccess() {
            val doneText = getString(R.string.download_done)
            updateDialogButtonText(doneText)
            builder.setContentTitle(getString(R.string.download_done))
            builder.setContentText(getString(R.string.download_done))
            cancel()
            installApk(mDownloadTask.path)
        }

        /**
         * Re-enables the button so the user can retry, and makes the error notification
         * dismissible; show posts it after this returns.
         */
        private fun onFailed() {
            val errorText = getString(R.string.download_error)
            updateDialogButtonText(errorText)
            builder.setContentTitle(getString(R.string.download_error))
            builder.setContentText(getString(R.string.download_error))
            builder.setAutoCancel(true)
            builder.setContent(null)
        }

        /**
         * 更新对话框按钮文字
         */
        private fun updateDialogButtonText(text: String, isProgress: Boolean = false) {
            // Safe calls make this a no-op when no dialog was ever created.
            mDialog?.setButtonText(text)
            mDialog?.setButtonEnable(!isProgress)
        }
    }

    // 下载任务处于进行中的状态
    private fun isDownloading(status: Byte): Boolean {
        // 1, 2 and 3 are FileDownloader's pending, connected and progress states; every other
        // status counts as not downloading.
        return when (status.toInt()) {
            1, 2, 3 -> true
            else -> false
        }
    }

    override fun getTitleViewId(): Int = 0
}
