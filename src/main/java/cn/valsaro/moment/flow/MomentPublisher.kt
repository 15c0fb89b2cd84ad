/*
 * Runs the publish flow for one host activity: openPublishPage stores category ids, topic ids and
 * cache flags in fields, then offers to resume a saved draft, goes to media picking, or opens the
 * release page directly. Media picking either skips straight to the release page when the system
 * picker is available, or launches the album activity through mLauncher, whose
 * activityResultCallback turns the returned files into resources. Empty category ids are replaced
 * by CategoryManager sub ids, refreshed from the server first when the authorized device list
 * differs. As a lifecycle observer, onCreate registers the launcher and onDestroy removes this
 * publisher's MomentPublisherHelper.publisherMap entry and drops the activity.
 */
package cn.valsaro.moment.flow

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.route.AlbumProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.CategoryManager
import cn.valsaro.moment.util.RNProviderHelper
import cn.valsaro.moment.util.SPHelper

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.apkfuns.logutils.LogUtils
import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MomentPublisher(private var mActivity: FragmentActivity? = null) : DefaultLifecycleObserver {

    /**
     * The provider is looked up once, on first use; the unchecked cast throws if the lookup yields
     * null or another type.
     */
    private val authDeviceList by lazy {
        (ProviderManager.getProvider("/device/provider") as DeviceProvider).getAuthList().orEmpty()
    }

    private var isQaq: Boolean = false
    private var loadCache = false
    /**
     * Set in onCreate or by setLauncher; while null, toAlbumFirst launches nothing.
     */
    private var mLauncher: ActivityResultLauncher<Intent>? = null
    private var mCategoryIds: Array<String> = arrayOf()
    private var topicIds: Array<String>? = arrayOf()
    private var tipCache = true

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Properties are initialized at construction, so activityResultCallback is already
        // non-null here even though it is declared further down.
        mLauncher = mActivity?.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            activityResultCallback
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        mActivity?.let {
            // Drops the static map's reference so a destroyed activity is not kept alive.
            MomentPublisherHelper.publisherMap.remove(it)
            mActivity = null
        }
        super.onDestroy(owner)
    }

    fun setLauncher(launcher: ActivityResultLauncher<Intent>) {
        mLauncher = launcher
    }

    fun setActivity(activity: FragmentActivity) {
        mActivity = activity
    }

    /**
     * 发布车友圈
     * @param cids 动态分类id
     * @param topicIDs 话题列表
     * @param lCache 是否处理已保存草稿
     */
    fun openPublishPage(
        cids: Array<String> = arrayOf(),
        position: Int = 0,
        jumpAlbum: Boolean = true,
        topicIDs: Array<String> = arrayOf(),
        lCache: Boolean = true,
        tCache: Boolean = true
    ) {

        if (mActivity == null) return
        mCategoryIds = cids
        isQaq = position == 1
        topicIds = topicIDs
        tipCache = tCache
        loadCache = lCache

        // The draft prompt needs both the caller's lCache and the stored flag, e.g. lCache=true
        // with the flag false and jumpAlbum=true goes to toAlbumFirst.
        if (lCache && SPHelper.getBoolean("KEY_PUBLISH_CACHE")) {
            showConfirmDialog()
        } else if (jumpAlbum) {
            toAlbumFirst()
        } else {
            // This path skips toRNPage, so empty cids are passed as they are without the vehicle
            // check.
            realOpen(arrayOf(), cids, isQaq)
        }

    }

    private fun showConfirmDialog() {
        val activity = mActivity ?: return
        NbAlertDialog.Builder(activity)
            .setMessage(R.string.moment_continue_last_publish)
            .setCancelable(false)
            .setNegativeButton(R.string.not_continue) { dialog, which ->
                SPHelper.putBoolean("KEY_PUBLISH_CACHE", false)
                // Clearing the preference stops the prompt from returning, and loadCache=false
                // tells the release page to ignore the draft.
                loadCache = false
                toAlbumFirst()
            }
            .setPositiveButton(R.string.to_continue) { dialog, which ->
                loadCache = true
                // No new media is passed; the page relies on the saved draft.
                toRNPage(arrayOf())
            }
            .create()
            .show()
    }

    private fun toAlbumFirst() {
        // With the system picker available, the album activity is skipped and the page opens with
        // no resources.
        if (NbPermission.isPickerMediaAvailable()) {
            toRNPage(arrayOf())
        } else {
            val postcard = ARouter.getInstance()
                .build("/album/album_activity")
                .with(Bundle().apply {
                    putSerializable("extra_select_type", AlbumProvider.Companion.EMediaSelectType.IMAGE_AND_VIDEO)
                    putBoolean("key_can_select_nothing", true)
                })
            // Resolves the route's destination class so a plain Intent can go through the launcher
            // and its result reach activityResultCallback.
            LogisticsCenter.completion(postcard)
            mLauncher?.launch(Intent(mActivity, postcard.destination).apply { putExtras(postcard.extras) })
        }
    }

    private fun toRNPage(resources: Array<String>) {
        if (mCategoryIds.isEmpty()) {
            checkVehicleIds {
                realOpen(resources, CategoryManager.getSubIds(), isQaq)
            }
        } else {
            realOpen(resources, mCategoryIds, isQaq)
        }
    }

    /**
     * A true isQap overrides any topicIds the caller gave.
     */
    private fun realOpen(resources: Array<String>, cids: Array<String>, isQap: Boolean = false) {
        // 问答类动态使用固定话题
        val ss = if (isQap) {
            arrayOf("2741")
        } else {
            topicIds ?: arrayOf()
        }
        RNProviderHelper.openReleaseMoment(resources, cids, ss, tipCache, loadCache)
    }

    /**
     * Runs callback at once when there are no authorized devices or the category map already
     * matches; otherwise fetches ids for the comma-joined vehicle types, e.g. types A and B become
     * "A,B", and runs callback on the main thread after success or failure, so a failed fetch
     * still opens with the existing sub ids.
     */
    private fun checkVehicleIds(callback: () -> Unit) {
        if (!authDeviceList.isNullOrEmpty()) {
            if (!CategoryManager.isSameWithAuthList(authDeviceList)) {
                val runOnMain: () -> Unit = {
                    mActivity?.lifecycleScope?.launch(Dispatchers.Main) {
                        callback.invoke()
                    }
                }
                mActivity?.lifecycleScope?.launch(Dispatchers.IO) {
                    authDeviceList.map { it.vehicleType }.joinToString(",")
                        .let {
                            MomentApiSource.getCids(it).subscribe({
                                CategoryManager.setCategoryMap(it.data)
                                runOnMain.invoke()
                            }, {
                                runOnMain.invoke()
                                LogUtils.e(it)
                            })
                        }
                }
            } else {
                callback.invoke()
            }
        } else {
            callback.invoke()
        }
    }


    val activityResultCallback = ActivityResultCallback<ActivityResult> { result ->

        if (result.resultCode == Activity.RESULT_OK) {

            val res = result.data?.run {
                getStringArrayExtra("extra_files")
                    ?: getStringExtra("extra_url")?.let { arrayOf("file://$it") }
            } ?: arrayOf()

            toRNPage(res)
        }

    }

    companion object {
        const val KEY_PUBLISHER_REGISTRY = "key_publisher_registry"
    }
}
