/*
 * Shows a share-and-operations panel for one moment, performs whichever entry the user picks, then
 * reports the outcome and finishes itself. Data flows from open() through intent extras into
 * initView, which builds a ShareDialog from getShareList and getOperationList. A share goes
 * shareAction → getShortUrl → share → ShareManager. An operation goes moreAction → a per-operation
 * method → request → moreActionCallback → manageCallback → exitActivity. These paths share the
 * receiver in mCallback, the lateinit mDialog and mCompositeDisposable. mDialog is assigned only
 * inside showDialog, so exitActivity reads it inside a try/catch.
 */
package cn.valsaro.moment.manager

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.EventTrackPage
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.route.UserPermissionProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.api.MomentApiSourceNew
import cn.valsaro.moment.util.DeleteCircleEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.HideEvent
import cn.valsaro.moment.util.ManageCircleEvent
import cn.valsaro.support.share.IShareItem
import cn.valsaro.support.share.NbShareListener
import cn.valsaro.support.share.ShareBuilder
import cn.valsaro.support.share.ShareDialog
import cn.valsaro.support.share.ShareItemModel
import cn.valsaro.support.share.ShareManager
import cn.valsaro.support.share.ShareMoreItemModel
import cn.valsaro.support.share.SharePlatform
import cn.valsaro.tools.util.IntentUtils
import cn.valsaro.tools.util.getStringIdByName
import cn.valsaro.tools.util.isNetworkAvailable
import com.apkfuns.logutils.LogUtils
import com.valsaro.lib.dialog.NbAlertDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class MomentShareActivity: BaseActivity<ViewBinding>() {

    /**
     * Receiver read from the intent in initView; it may stay null. manageCallback sends through it
     * only for result code 1, and exitActivity releases it unless called with releaseCallback =
     * false.
     */
    var mCallback: MomentResultReceiver? = null

    /**
     * Holds every subscription made by request; onDestroy clears it so no network callback runs
     * against a destroyed activity.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Assigned only after showDialog has shown the panel. exitActivity catches the exception
     * thrown if it is read before that.
     */
    private lateinit var mDialog: ShareDialog

    companion object {

        /**
         * The share data travels as a Serializable extra under this key, because initView reads it
         * back with getSerializable.
         */
        const val MOMENT_ITEM_DATA = "moment_item_data"
        /**
         * The receiver travels as a Parcelable extra under this key, because initView reads it
         * back with getParcelable.
         */
        const val EXTRA_CALL_BACK = "callback"

        /**
         * 开启该activity
         * @param context 上下文
         * @param data 需要分享的数据
         * @param receiver IPC回调
         */
        fun open(context: Context, data: MomentShareData, receiver: MomentResultReceiver) {
            val intent = Intent(context, MomentShareActivity::class.java)
            // NEW_TASK lets callers start the panel from a non-activity Context such as the
            // application.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_CALL_BACK, receiver)
            intent.putExtra(MOMENT_ITEM_DATA, data)
            context.startActivity(intent)
        }
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_moment_share
    }

    override fun initOrientation() {
        // Only on API 26 (Android 8.0) is the orientation left unspecified; every other level
        // keeps the base class behaviour.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            super.initOrientation()
        }
    }

    override fun initView() {
        val bundle: Bundle? = intent.extras
        var data: MomentShareData? = null
        // With no extras, mCallback stays null and data stays null.
        bundle?.run {
            mCallback = getParcelable(EXTRA_CALL_BACK)
            data = getSerializable(MOMENT_ITEM_DATA) as MomentShareData?
        }
        // If the data extra is missing, no panel is shown and nothing in this method finishes the
        // activity.
        data?.run {
            showDialog(this)
        }
    }

    /**
     * 展示分享和操作面板
     * @param data 面板所用的数据
     */
    private fun showDialog(data: MomentShareData) {
        // Looked up once per panel; the operation list is built from its uid and group, and each
        // "more" click reads getUID() again when it fires.
        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val builder = ShareDialog.Builder(this).run {
            shareItems = getShareList(data)
            operationItems = getOperationList(data, accountProvider)
            shareListener = object : ShareDialog.ShareListener {
                override fun onShare(shareItem: ShareItemModel) {
                    shareAction(shareItem, data)
                    // Click tracking runs only for moments that carry a circleId, and the page id
                    // is set before the event is sent.
                    if (!TextUtils.isEmpty(data.circleId)) {
                        setPageId("mts_dyn_dpg")
                        (this@MomentShareActivity as EventTrackPage).trackDialogButtonClick(
                            "分享到",
                            BaseApplication.getChineseString(shareItem.title) ?: getString(shareItem.title)
                        )
                    }
                }

                override fun onMore(moreItem: ShareMoreItemModel) {
                    moreAction(moreItem, data, accountProvider.getUID())
                }
            }
            // Any button click reported by the dialog closes the whole activity, including release
            // of the receiver.
            clickListener = DialogInterface.OnClickListener { dialog, witch ->
                exitActivity()
            }
            this
        }
        val shareDialog = ShareDialog(builder)
        // Back or outside-touch cancellation also exits, so the panel never lingers without the
        // activity finishing.
        shareDialog.setOnCancelListener {
            exitActivity()
        }
        shareDialog.show()
        mDialog = shareDialog
        // Show tracking is skipped for moments without a circleId, mirroring the click tracking in
        // onShare.
        if (TextUtils.isEmpty(data.circleId)) return
        setPageId("mts_dyn_dpg")
        // btn_nm joins the shown platform titles with commas, preferring the Chinese string; two
        // items give "A,B", and a null or empty list gives "".
        val btnName = builder.shareItems?.joinToString(separator = ",") {
            (BaseApplication.getChineseString(it.title)) ?: getString(it.title)
        } ?: ""
        trackDialogShow("分享到", mutableMapOf("btn_nm" to btnName))
    }

    /**
     * 获取分享平台列表
     * @param data 入参
     * @return 分享平台列表
     */
    private fun getShareList(data: MomentShareData):List<IShareItem> {
        val provider: AccountProvider = ProviderManager.getProvider(
                "/account/provider/account") as AccountProvider
        // Outside the domestic configuration no share platforms are offered at all.
        NBAppConfig.isDomestic.let {
            if (!it) {
                return mutableListOf()
            }
            // Items are added in a fixed order: WeChat Moments, Douyin, Xiaohongshu, WeChat, QQ,
            // Weibo. For example, the author's own moment with every platform enabled gets six
            // entries, and another user's moment gets four.
            val shareItems = mutableListOf<IShareItem>()
            if (data.isTimelineEnable()) {
                shareItems.add(
                        ShareItemModel(SharePlatform.WechatMoments, R.drawable.ic_share_wechat_moment, R.string.platform_wechatmoments))
            }
            // Douyin and Xiaohongshu are offered only when the logged-in uid equals the moment's
            // uid.
            if (data.isDouyinEnable() && provider.getUID() == data.uid) {
                shareItems.add(
                        ShareItemModel(SharePlatform.Douyin, R.drawable.ic_share_douyin, R.string.platform_douyin))
            }
            if (data.isXhsEnable() && provider.getUID() == data.uid) {
                shareItems.add(
                        ShareItemModel(SharePlatform.Xiaohongshu, R.drawable.ic_share_xhs, R.string.platform_xiaohongshu))
            }
            if (data.isWechatEnable()) {
                shareItems.add(
                        ShareItemModel(SharePlatform.Wechat, R.drawable.ic_share_wechat, R.string.platform_wechat))
            }
            if (data.isQQEnable()) {
                shareItems.add(
                        ShareItemModel(SharePlatform.QQ, R.drawable.ic_share_qq, R.string.platform_qq))
            }
            if (data.isWeiboEnable()) {
                shareItems.add(
                        ShareItemModel(SharePlatform.SinaWeibo, R.drawable.ic_share_weibo, R.string.platform_sinaweibo))
            }
            return shareItems
        }
    }

    /**
     * 获取操作列表
     * @param data 入参
     * @return 操作列表
     */
    open fun getOperationList(data: MomentShareData, accountProvider: AccountProvider): List<IShareItem> {
        // Each entry depends on the data's enable flags, whether the viewer is the author (uid
        // match), and isNFans. For example, a non-isNFans author of a global moment with
        // everything enabled gets REMOVE_GLOBAL, DELETE, LINK, MORE. A non-isNFans visitor gets
        // COLLECT or REMOVE_COLLECT, then REPORT, LINK, MORE. The list is handed to the dialog in
        // insertion order.
        val operationItems = mutableListOf<IShareItem>()
        val isNFans: Boolean = (ProviderManager.getProvider("/account/provider/user/permission") as UserPermissionProvider)
            .isNFansGroup(accountProvider.getGroupId())
        // Best and top are toggles: each shows the set or the remove variant depending on the
        // current flag, and only isNFans users see them.
        if (isNFans && data.isBestEnable()) {
            if (!data.isBest) {
                operationItems.add(ShareMoreItemModel.BEST)
            } else {
                operationItems.add(ShareMoreItemModel.REMOVE_BEST)
            }
        }
        if (isNFans && data.isTopEnable()) {
            if (!data.isTop) {
                operationItems.add(ShareMoreItemModel.TOP)
            } else {
                operationItems.add(ShareMoreItemModel.REMOVE_TOP)
            }
        }
        // Collect is hidden only from a non-isNFans user viewing their own moment.
        if ((isNFans || accountProvider.getUID() != data.uid) && data.isCollectEnable()) {
            if (!data.isCollect) {
                operationItems.add(ShareMoreItemModel.COLLECT)
            } else {
                operationItems.add(ShareMoreItemModel.REMOVE_COLLECT)
            }
        }
        // Global can only be removed, never set, and only by the author while the moment is
        // global.
        if (accountProvider.getUID() == data.uid
            && data.isGlobalEnable() && data.isGlobal) {
            operationItems.add(ShareMoreItemModel.REMOVE_GLOBAL)
        }
        if (isNFans && data.isHiddenEnable()) {
            if (data.isHide) {
                operationItems.add(ShareMoreItemModel.UNHIDE)
            } else {
                operationItems.add(ShareMoreItemModel.HIDE)
            }
        }
        // Delete is offered to isNFans users and to the author; delete() later decides whether it
        // is a direct delete or goes through MomentManager.
        if ((isNFans || accountProvider.getUID() == data.uid) && data.isDeleteEnable()) {
            operationItems.add(ShareMoreItemModel.DELETE)
        }
        // Report is the counterpart of collect/delete: only a non-isNFans user viewing someone
        // else's moment sees it.
        if (!isNFans && accountProvider.getUID() != data.uid && data.isReportEnable()) {
            operationItems.add(ShareMoreItemModel.REPORT)
        }
        if (data.isLinkEnable()) {
            operationItems.add(ShareMoreItemModel.LINK)
        }
        if (data.isMoreEnable()) {
            operationItems.add(ShareMoreItemModel.MORE)
        }
        // Edit additionally requires the domestic configuration and the delete flag, besides being
        // the isNFans author.
        if (isNFans && accountProvider.getUID() == data.uid
            && NBAppConfig.isDomestic
            && data.isDeleteEnable()) {
            operationItems.add(ShareMoreItemModel.EDIT)
        }
        return operationItems
    }

    /**
     * Shared completion handler for every "more" operation. Both branches call manageCallback
     * first, which sends the result (success only) and schedules the exit 100 ms later; the toast
     * is shown afterwards.
     */
    private val moreActionCallback = object : IMomentOperationListener {
        override fun operateSuccess(
            operationItem: ShareMoreItemModel,
            callbackItem: MoreItemType,
            message: String?
        ) {
            manageCallback(callbackItem, 1)
            var finalMsg = message
            // A string resource named after the operation overrides the server message when it
            // exists; TOP looks up "moment_top_tips" and REMOVE_BEST looks up
            // "moment_remove_best_tips". A result of 0 means no such resource.
            val index = ShareManager.context.getStringIdByName("moment_${operationItem.name.lowercase()}_tips")
            if (index != 0) {
                finalMsg = getString(index)
            }
            // If there is neither a resource nor a server message, no toast appears; LINK and MORE
            // pass no message.
            finalMsg?.run {
                ToastUtils.showToast(this@MomentShareActivity, this)
            }
        }

        override fun operateError(
            operationItem: ShareMoreItemModel,
            callbackItem: MoreItemType,
            message: String?
        ) {
            // Code 0 is not forwarded to the receiver, but the activity still exits after 100 ms.
            manageCallback(callbackItem, 0)
            val errorMsg: String = message ?: getString(R.string.moment_operation_failed)
            ToastUtils.showToast(this@MomentShareActivity, errorMsg)
        }
    }

    /**
     * 分享动作
     * @param shareItemModel 平台型号
     * @param data 数据
     */
    private fun shareAction(shareItemModel: ShareItemModel, data: MomentShareData) {
        // When offline, only a toast is shown and the activity is not exited here.
        if (!isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable)
            return
        }
        // The long URL is the fallback: a blank short URL or a failed lookup both share the
        // original shareUrl.
        data.shareUrl?.run {
            getShortUrl(this, object : GetShortUrlListener {
                override fun getSuccess(shortUrl: String?) {
                    share(shareItemModel, data, if (shortUrl.isNullOrBlank()) this@run else shortUrl)
                }
                override fun getFailed(shortUrl: String?) {
                    share(shareItemModel, data, this@run)
                }
            })
        } ?: run {
            // Without a shareUrl nothing is shared; code -2 is never sent to the receiver, so this
            // only schedules the exit.
            manageCallback(MoreItemType.SHARE, -2)
        }
    }

    /**
     * 调用分享回调接口
     */
    protected open fun shareCallback(circleId: String?) {
        // Reports a completed share to the server for this circleId; the outcome is only logged
        // and never affects the UI or the receiver.
        circleId?.run {
            request(MomentApiSourceNew.shareCallback(circleId),
                {
                    LogUtils.d("Share callback success.")
                },
                {
                    LogUtils.e("Share callback failed for ${it}.")
                })
        }
    }

    /**
     * 获取短链接
     */
    private fun getShortUrl(url: String, listener: GetShortUrlListener) {
        // request already routes non-success response codes to the error consumer, so getSuccess
        // fires only for a success code; every failure calls getFailed with null.
        request(MomentApiSourceNew.getShortUrl(url),
                {
                    listener.getSuccess(it.data.shortUrl)
                },
                {
                    listener.getFailed(null)
                })
    }

    /**
     * 开始分享
     * @param shareItemModel 平台型号
     * @param data 数据
     * @param shortUrl 短链地址
     */
    private fun share(shareItemModel: ShareItemModel,
                      data: MomentShareData, shortUrl: String?) {
        val shareBuilder = ShareBuilder(shareItemModel.sharePlatform).run {
            // The full title is set first, then replaced by its first 200 characters when longer;
            // a 250-character title is shared as 200.
            setTitle(data.title)
            data.title?.run {
                if (this.length > 200) {
                    setTitle(this.substring(0, 200))
                }
            }
            content = data.content
            imagePath = data.imageUrl
            urlLink = shortUrl
            tags = data.tags
            imagesPath = data.imagesPath
            videoPath = data.videoPath
            listener = object : NbShareListener {
                // Only completion has effects: the server share callback, then result code 1 with
                // the platform attached, which also schedules the exit.
                override fun onComplete(builder: ShareBuilder) {
                    shareCallback(data.circleId)
                    // The platform rides on SHARE's extra; manageCallback reads it back with a
                    // safe cast.
                    manageCallback(MoreItemType.SHARE.apply {
                        this.extra = shareItemModel.sharePlatform
                    }, 1)
                }

                // Cancel and error do nothing, so no exit is scheduled from these callbacks.
                override fun onCancel(builder: ShareBuilder) {
                }

                override fun onError(builder: ShareBuilder, throwable: Throwable?) {
                }

            }
            this
        }
        ShareManager.showShare(shareBuilder)
    }

    /**
     * 某个具体操作方法
     * @param moreItemModel 操作的item
     * @param data 数据
     * @param uid 用户id
     */
    private fun moreAction(moreItemModel: ShareMoreItemModel, data: MomentShareData,
                           uid: String) {
        // Offline clicks only toast; the activity stays.
        if (!isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable)
            return
        }
        // REPORT, LINK, MORE and DELETE need the whole data object and are handled before the
        // circleId check.
        if (moreItemModel == ShareMoreItemModel.REPORT) {
            report(uid, data, moreActionCallback)
            return
        }
        if (moreItemModel == ShareMoreItemModel.LINK) {
            link(data.shareUrl, moreActionCallback)
            return
        }
        if (moreItemModel == ShareMoreItemModel.MORE) {
            more(data, moreActionCallback)
            return
        }
        if (moreItemModel == ShareMoreItemModel.DELETE) {
            delete(uid, data, moreActionCallback)
            return
        }
        // Every remaining operation needs a circleId; without one, and for items not listed below,
        // nothing happens and nothing exits.
        data.circleId?.run {
            when(moreItemModel) {
                ShareMoreItemModel.TOP -> {
                    setTop(uid, this, moreActionCallback)
                }
                ShareMoreItemModel.REMOVE_TOP -> {
                    cancelTop(uid, this, moreActionCallback)
                }
                ShareMoreItemModel.BEST -> {
                    setBest(uid, this, moreActionCallback)
                }
                ShareMoreItemModel.REMOVE_BEST -> {
                    cancelBest(uid, this, moreActionCallback)
                }
                ShareMoreItemModel.COLLECT -> {
                    collect(uid, this, moreActionCallback)
                }
                ShareMoreItemModel.EDIT -> {
                    edit(uid, this, moreActionCallback)
                }
                ShareMoreItemModel.REMOVE_COLLECT -> {
                    removeCollect(uid, this, moreActionCallback)
                }
                ShareMoreItemModel.REMOVE_GLOBAL -> {
                    removeGlobal(uid, this, moreActionCallback)
                }
                ShareMoreItemModel.HIDE -> {
                    hide(uid, this, moreActionCallback)
                }
                ShareMoreItemModel.UNHIDE -> {
                    unhide(uid, this, moreActionCallback)
                }
                else -> {}
            }
        }
    }

    /**
     * 举报功能
     */
    private fun report(uid:String, data: MomentShareData,
                       listener: IMomentOperationListener) {
        // A report needs the author uid and a circleId; when either is missing the panel closes
        // without reporting. When there is no receiver, nothing is reported either, but the
        // activity still exits.
        if (data.uid.isNullOrBlank() || data.circleId == null) {
            exitActivity()
            return
        }
        // The receiver itself is handed to MomentManager together with the report data.
        mCallback?.run {
            MomentManager(this@MomentShareActivity).report(
                    MomentReportData(
                            OperationType.REPORT,
                            data.targetType,
                            data.nickName ?: "",
                            data.reportContent ?: "",
                            data.circleId!!,
                            data.uid!!,
                            data.targetExtra),
                    this)
        }
        // Since the receiver was handed to MomentManager, the exit skips releaseReceiver.
        exitActivity(releaseCallback = false)
    }

    /**
     * 编辑
     * @param uid 当前登录用户id
     * @param circleId 动态id
     * @param listener 操作回调
     */
    private fun edit(uid:String, circleId: String,
                     listener: IMomentOperationListener) {
        // No network request is made and the listener is never called: the edit screen is opened
        // with the moment id under "circleID" and empty resource, category and topic arrays.
        val extraParams = mapOf("circleID" to circleId)
        val provider = ProviderManager.getProvider("/react/provider") as RNProvider
        val params = mapOf(
            "route" to "ReleaseMoment",
            "momentResources" to arrayOf<String>(),
            "vehicleCategoryIds" to arrayOf<String>(),
            "topicIds" to arrayOf<String>(),
            "extraParams" to extraParams,
            "tipCache" to false,
            "loadCache" to false
        )
        provider.toRNPage("TimelineModule", params)
        // Exits without sending a result through the receiver and without releasing it.
        exitActivity(releaseCallback = false)
    }

    /**
     * 置顶
     * @param uid 当前登录用户id
     * @param circleId 动态id
     * @param listener 操作回调
     */
    private fun setTop(uid:String, circleId: String,
                       listener: IMomentOperationListener) {
        request(MomentApiSourceNew.setTop(uid, circleId),
                {
                    // Success also broadcasts a ManageCircleEvent with isTop = true so other
                    // screens can update.
                    listener.operateSuccess(ShareMoreItemModel.TOP, MoreItemType.SETTOP, it.desc)
                    sendManageCircleEvent(circleId, isTop = true)
                },
                {
                    listener.operateError(ShareMoreItemModel.TOP, MoreItemType.SETTOP, it.message)
                })
    }

    /**
     * 取消置顶
     */
    private fun cancelTop(uid:String, circleId: String,
                          listener: IMomentOperationListener) {
        request(MomentApiSourceNew.cancelTop(uid, circleId),
                {
                    // Removal reports the same SETTOP callback type as setting; only the operation
                    // item and isTop = false differ.
                    listener.operateSuccess(ShareMoreItemModel.REMOVE_TOP, MoreItemType.SETTOP, it.desc)
                    sendManageCircleEvent(circleId, isTop = false)
                },
                {
                    listener.operateError(ShareMoreItemModel.REMOVE_TOP, MoreItemType.SETTOP, it.message)
                })
    }

    /**
     * 设为精华
     * @param uid 当前登录用户id
     * @param circleId 动态id
     * @param listener 操作回调
     */
    private fun setBest(uid:String, circleId: String,
                        listener: IMomentOperationListener,
                        operation: ShareMoreItemModel = ShareMoreItemModel.BEST) {
        // One method serves both directions: BEST sends opType 1 and REMOVE_BEST sends 2, and the
        // event's isBest follows the same choice.
        val opType = if (operation == ShareMoreItemModel.BEST) 1 else 2
        request(MomentApiSource.setBest(uid, opType, circleId),
                {
                    listener.operateSuccess(operation, MoreItemType.SETBEST, it.desc)
                    sendManageCircleEvent(circleId, isBest = operation == ShareMoreItemModel.BEST)
                },
                {
                    listener.operateError(operation, MoreItemType.SETBEST, it.message)
                })
    }

    /**
     * 取消精华
     */
    private fun cancelBest(uid:String, circleId: String,
                           listener: IMomentOperationListener) {
        // Reuses setBest with REMOVE_BEST, which makes it send opType 2 and isBest = false.
        setBest(uid, circleId, listener, ShareMoreItemModel.REMOVE_BEST)
    }

    /**
     * 删除功能
     */
    open fun delete(uid:String, data: MomentShareData,
                   listener: IMomentOperationListener) {
        // A blank circleId ends the panel without deleting anything.
        if (data.circleId.isNullOrBlank()) {
            exitActivity()
            return
        }
        // Only the author deletes directly after confirmation; anyone else (an isNFans user)
        // deletes through MomentManager.
        if (uid == data.uid) {
            deleteMoment(uid, data.circleId!!, listener)
        } else {
            //举报接口删除
            toDelete(uid, data)
        }
    }

    /**
     * 删除动态
     */
    private fun deleteMoment(uid:String, circleId: String,
                             listener: IMomentOperationListener) {
        // deleteDialog dismisses the dialog for both buttons, so this listener sees every answer.
        deleteDialog { _, which ->
            if (which == -1) {
                request(MomentApiSource.deleteCircle(uid, circleId),
                        {
                            // The delete event is launched before operateSuccess schedules the
                            // exit.
                            sendDeleteEvent(circleId)
                            listener.operateSuccess(ShareMoreItemModel.DELETE, MoreItemType.DELETE, it.desc)
                        },
                        {
                            listener.operateError(ShareMoreItemModel.DELETE, MoreItemType.DELETE, it.message)
                        })
            }
        }
    }

    /**
     * 删除功能后续操作
     */
    private fun toDelete(uid:String, data: MomentShareData) {
        // As in report, the receiver is passed to MomentManager; circleId was already checked
        // non-blank by delete.
        mCallback?.run {
            MomentManager(this@MomentShareActivity).delete(
                    MomentReportData(
                            OperationType.DELETE,
                            data.targetType,
                            data.nickName ?: "",
                            data.reportContent ?: "",
                            data.circleId!!,
                            data.uid!!),
                    this)
        }
        // The receiver was handed to MomentManager, so it is not released on exit.
        exitActivity(releaseCallback = false)
    }

    /**
     * 删除对话框
     */
    protected fun deleteDialog(
            @StringRes title: Int = R.string.moment_delete,
            @StringRes message: Int = R.string.moment_delete_dlg_msg,
            @StringRes positiveText: Int = R.string.moment_delete,
            @StringRes negativeText: Int = R.string.cancel,
            listener: DialogInterface.OnClickListener) {
        val builder = NbAlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        // Each button dismisses the dialog before forwarding which, so callers only need to check
        // the button value.
        builder.setPositiveButton(positiveText) { dialog, which ->
            dialog.dismiss()
            listener.onClick(dialog, which)
        }
        builder.setNegativeButton(negativeText) { dialog, which ->
            dialog.dismiss()
            listener.onClick(dialog, which)
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * 发送删除动态的事件
     */
    private fun sendDeleteEvent(circleId: String) {
        val event = DeleteCircleEvent(circleId)
        // Emitted from lifecycleScope, so the emission is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch {
            EventFlow.emit(event)
        }
    }

    /**
     * 收藏功能收口
     * @param uid 当前登录用户id
     * @param circleId 动态id
     * @param listener 操作回调
     */
    private fun collect(uid:String, circleId: String,
                        listener: IMomentOperationListener,
                        operation: ShareMoreItemModel = ShareMoreItemModel.COLLECT) {
        // COLLECT sends opType 1 and REMOVE_COLLECT sends 2. Unlike top, best and global, no
        // ManageCircleEvent is sent.
        val opType = if (operation == ShareMoreItemModel.COLLECT) 1 else 2
        request(MomentApiSource.collection(uid, opType, circleId, 1),
                {
                    listener.operateSuccess(operation, MoreItemType.COLLECTION, it.desc)
                },
                {
                    listener.operateError(operation, MoreItemType.COLLECTION, it.message)
                })
    }

    /**
     * 取消收藏
     */
    private fun removeCollect(uid:String, circleId: String,
                              listener: IMomentOperationListener) {
        // Reuses collect with REMOVE_COLLECT, which makes it send opType 2.
        collect(uid, circleId, listener, ShareMoreItemModel.REMOVE_COLLECT)
    }

    /**
     * 取消全局
     */
    private fun removeGlobal(uid:String, circleId: String,
                             listener: IMomentOperationListener) {
        request(MomentApiSource.cancelGlobal(uid, circleId),
                {
                    listener.operateSuccess(ShareMoreItemModel.REMOVE_GLOBAL, MoreItemType.GLOBAL, it.desc)
                    // Only the removal direction exists, so the event always carries isGlobal =
                    // false.
                    sendManageCircleEvent(circleId, isGlobal = false)
                },
                {
                    listener.operateError(ShareMoreItemModel.REMOVE_GLOBAL, MoreItemType.GLOBAL, it.message)
                })
    }

    /**
     * 隐藏
     */
    private fun hide(uid:String, circleId: String,
                     listener: IMomentOperationListener) {
        request(MomentApiSourceNew.hide(uid, circleId),
                {
                    listener.operateSuccess(ShareMoreItemModel.HIDE, MoreItemType.HIDDEN, it.desc)
                    // sendHideEvent broadcasts both a topic HideEvent and a ManageCircleEvent with
                    // isHide = true.
                    sendHideEvent(true, circleId)
                },
                {
                    listener.operateError(ShareMoreItemModel.HIDE, MoreItemType.HIDDEN, it.message)
                })
    }

    /**
     * 发送隐藏的事件
     */
    private fun sendHideEvent(isHide: Boolean, circleId: String) {
        lifecycleScope.launch {
            // The HideEvent goes to a topic, while the state change also goes out as a
            // ManageCircleEvent below.
            EventFlow.emitToTopic(HideEvent(isHide, circleId))
        }
        sendManageCircleEvent(circleId, isHide = isHide)
    }

    /**
     * 取消隐藏
     */
    private fun unhide(uid:String, circleId: String,
                       listener: IMomentOperationListener) {
        request(MomentApiSourceNew.unhide(uid, circleId),
                {
                    listener.operateSuccess(ShareMoreItemModel.UNHIDE, MoreItemType.HIDDEN, it.desc)
                    // Same as hide but with isHide = false in both events.
                    sendHideEvent(false, circleId)
                },
                {
                    listener.operateError(ShareMoreItemModel.UNHIDE, MoreItemType.HIDDEN, it.message)
                })
    }

    /**
     * Copies the short URL, or the original URL when shortening fails or returns blank; either way
     * the result counts as success. With no URL the operation fails, and both outcomes go through
     * moreActionCallback and exit.
     */
    private fun link(url: String?, listener: IMomentOperationListener) {
        url?.run {
            getShortUrl(this, object : GetShortUrlListener {
                override fun getSuccess(shortUrl: String?) {
                    copyToClipboard(if (shortUrl.isNullOrBlank()) this@run else shortUrl)
                    // No message is passed, so a toast appears only if a "moment_link_tips"
                    // resource exists.
                    listener.operateSuccess(ShareMoreItemModel.LINK, MoreItemType.COPYLINK)
                }
                override fun getFailed(shortUrl: String?) {
                    copyToClipboard(this@run)
                    listener.operateSuccess(ShareMoreItemModel.LINK, MoreItemType.COPYLINK)
                }
            })
        } ?: run {
            // A missing URL yields code 0 and the generic failure toast.
            listener.operateError(ShareMoreItemModel.LINK, MoreItemType.COPYLINK)
        }
    }

    /**
     * Same short-URL fallback as link, but the text goes to the system share chooser instead of
     * the clipboard.
     */
    private fun more(momentInfo: MomentShareData, listener: IMomentOperationListener) {
        momentInfo.shareUrl?.run {
            getShortUrl(this, object : GetShortUrlListener {
                override fun getSuccess(shortUrl: String?) {
                    toMore(if (shortUrl.isNullOrBlank()) this@run else shortUrl, momentInfo)
                    listener.operateSuccess(ShareMoreItemModel.MORE, MoreItemType.MORE)
                }
                override fun getFailed(shortUrl: String?) {
                    toMore(this@run, momentInfo)
                    listener.operateSuccess(ShareMoreItemModel.MORE, MoreItemType.MORE)
                }
            })
        } ?: run {
            listener.operateError(ShareMoreItemModel.MORE, MoreItemType.MORE)
        }
    }

    private fun copyToClipboard(content: String?) {
        (this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("", content))
    }

    private fun toMore(shortUrl: String?, momentInfo: MomentShareData) {
        // title here is the activity's own title; the shared text is the content, a space, then
        // the URL.
        IntentUtils.toShareTextChooser(this, title, "${momentInfo.content} $shortUrl")
        // Passing the moment to the chooser counts as a share for the server callback, whether or
        // not the user completes it.
        momentInfo.circleId?.run {
            shareCallback(this)
        }
    }

    /**
     * 发送动态状态管理事件
     */
    private fun sendManageCircleEvent(circleId: String, isTop: Boolean? = null,
                                      isBest: Boolean? = null,
                                      isGlobal: Boolean? = null,
                                      isHide: Boolean = false) {
        // Fields left null mean "unchanged". isHide is not nullable and defaults to false, so only
        // sendHideEvent sets it.
        val event = ManageCircleEvent(circleId, isTop, isBest, isGlobal, isHide)
        lifecycleScope.launch {
            EventFlow.emit(event)
        }
    }

    /**
     * 发送网络请求
     */
    protected fun <T> request(observable: Observable<CommonServerResponse<T>>, onNext: Consumer<CommonServerResponse<T>>, onError: Consumer<Throwable>) {
        // The subscription is set up from an IO coroutine, while every result is delivered on the
        // main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            mCompositeDisposable.add(observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                // Any non-success code is turned into a Throwable carrying the
                                // server desc, so error handlers read it as it.message.
                                if (NbResponseCode.SUCCESS == it.code) {
                                    onNext.accept(it)
                                } else {
                                    onError.accept(Throwable(it.desc))
                                }
                            },
                            onError))
        }
    }

    /**
     * 退出动作
     */
    protected fun exitActivity(delay: Long = 0L, releaseCallback: Boolean = true) {
        // delay 0 exits now; any other delay re-posts a zero-delay exit on the main looper,
        // keeping releaseCallback. manageCallback's 100 runs the same exit 100 ms later.
        if (delay == 0L) {
            try {
                // The panel is dismissed only while the activity is alive. Reading mDialog before
                // showDialog assigned it throws, and the catch below logs it.
                if (!isFinishing && !isDestroyed) {
                    if (mDialog.isShowing) mDialog.dismiss()
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
            finish()
            // The receiver is released after finish unless the caller passed it on to
            // MomentManager.
            if (releaseCallback) mCallback?.releaseReceiver()
            // The same animation resource is used for enter and exit in place of the default
            // transition.
            overridePendingTransition(cn.valsaro.support.R.anim.null_anim, cn.valsaro.support.R.anim.null_anim)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({ exitActivity(releaseCallback = releaseCallback) }, delay)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing drops pending network callbacks so they never touch this finished activity.
        mCompositeDisposable.clear()
    }

    /**
     * 处理回调
     * @param item moreAction具体类型
     * @param resultCode 回调结果标识 result code
     */
    private fun manageCallback(item: MoreItemType, resultCode: Int) {
        // The receiver gets the item's name as a serializable MomentCallback under the "data" key;
        // for SHARE the platform is added.
        val resultData = android.os.Bundle()
        val callback = MomentCallback(item.name)
        if (item == MoreItemType.SHARE) {
            val sharePlatform: SharePlatform? = item.extra as? SharePlatform
            sharePlatform?.run {
                callback.sharePlatform = sharePlatform
            }
        }
        resultData.putSerializable("data", callback)
        // Only 1 is forwarded; 0 from operateError and -2 from a missing share URL reach no one.
        if (resultCode == 1) {
            mCallback?.send(resultCode, resultData)
        }
        // Every outcome, success or not, ends the activity 100 ms later and releases the receiver.
        exitActivity(100)
    }

    /**
     * Implemented by moreActionCallback; message defaults to null, so LINK and MORE rely on the
     * tips resource for a toast.
     */
    interface IMomentOperationListener {

        fun operateSuccess(operationItem: ShareMoreItemModel, callbackItem: MoreItemType, message: String? = null)

        fun operateError(operationItem: ShareMoreItemModel, callbackItem: MoreItemType, message: String? = null)
    }

    /**
     * getShortUrl always calls getFailed with null, so callers fall back to the original URL
     * there.
     */
    interface GetShortUrlListener {

        fun getSuccess(shortUrl: String?)

        fun getFailed(shortUrl: String?)
    }
}
