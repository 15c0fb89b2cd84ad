/*
 * Hosts the face liveness flow: launch-intent extras for random code, type and version go into the
 * view model, a pre-detection fragment is shown, and toDetectionPage swaps in the detection
 * fragment. notifyRnLiveStatus forwards a status code to the React Native provider at most once
 * per activity instance, plus self-auth input data when all of it is present.
 */
package cn.valsaro.account.selfauth

import android.content.Context
import android.content.Intent
import android.graphics.Typeface

import androidx.activity.viewModels

import cn.valsaro.account.R
import cn.valsaro.account.databinding.ActivityFaceDetectionBinding
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding

import com.bytedance.applog.tracker.Tracker

class FaceDetectionActivity : BaseActivity<ActivityFaceDetectionBinding>() {

    companion object {
        private const val RANDOM_CODE = "randomCode"
        /**
         * Codes for notifyRnLiveStatus; only the first one reported reaches RN.
         */
        const val LIVE_STATUS_PENDING = 0
        const val LIVE_STATUS_SUCCESS = 1
        const val LIVE_STATUS_FAILED = 2
        private const val TYPE = "type"
        private const val VERSION = "version"
        private const val JUMP_URL = "jumpUrl"
        /**
         * This is the event name; KEY_LIVE_STATUS has the same text but names the params key.
         */
        private const val EVENT_LIVE_STATUS = "liveStatus"
        private const val EXTRA_IS_RN_JUMP = "isRNJump"
        private const val KEY_EXTRA = "extra"
        private const val KEY_LIVE_STATUS = "liveStatus"
        private const val PRE_PAGE_ID = "pre_pg_id"

        /**
         * Always flags the launch as an RN jump; FLAG_ACTIVITY_NEW_TASK lets a non-activity
         * context start it.
         */
        fun openFaceDtcAct(
            context: Context,
            randomCode: String?,
            url: String?,
            type: String?,
            version: String?,
            prePageId: String?
        ) {
            val intent = Intent(context, FaceDetectionActivity::class.java)
            intent.putExtra(RANDOM_CODE, randomCode)
            intent.putExtra(JUMP_URL, url)
            intent.putExtra(TYPE, type)
            intent.putExtra(VERSION, version)
            intent.putExtra(EXTRA_IS_RN_JUMP, true)
            intent.putExtra(PRE_PAGE_ID, prePageId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val mViewModel: FaceDetectViewModel by viewModels()

    override fun getPrePageId(): String {
        var prePageId = intent.getStringExtra(PRE_PAGE_ID)
        if (prePageId.isNullOrEmpty()) prePageId = ""
        return prePageId
    }

    private var mTitleBinding: CommonTitleLayoutBinding? = null
    /**
     * This is a plain field, so the once-only guard resets if the activity is recreated.
     */
    private var hasNotifyLiveStatus = false

    /**
     * Null only when there is no intent; otherwise false unless the flag was set, as
     * openFaceDtcAct always does.
     */
    fun isRnJump(): Boolean? {
        val intent = intent
        return intent?.getBooleanExtra(EXTRA_IS_RN_JUMP, false)
    }

    override fun getTitleViewId() = R.layout.common_title_layout

    override fun getContentViewId() = R.layout.activity_face_detection

    override fun initView() {
        mBinding = ActivityFaceDetectionBinding.bind(mContentView)
        mTitleBinding = mTitleView?.let { CommonTitleLayoutBinding.bind(it) }
        // 初始化标题
        mTitleBinding?.tvTitle?.apply {
            text = resources.getString(R.string.face_detection)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        mTitleBinding?.imgBack?.setOnClickListener { view ->
            Tracker.onClick(view)
            finish()
        }

        // Missing extras fall back to the view model's own defaults, T2 and V3.
        mViewModel.randomCode = intent.getStringExtra(RANDOM_CODE) ?: ""
        val type = intent.getStringExtra(TYPE) ?: LiveDetectType.T2.value
        mViewModel.type = type
        val version = intent.getStringExtra(VERSION) ?: LiveDetectVersion.V3.value
        mViewModel.version = version

        // Runs synchronously and is allowed even after state has been saved.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.fragment_container, FaceDetectionPreFragment.newInstance(),
                null
            )
            .commitNowAllowingStateLoss()

    }

    fun toDetectionPage() {
        // 开始检测，隐藏标题
        mTitleBinding?.tvTitle?.text = ""
        // replace drops the pre-detection fragment before showing the detection one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, FaceDetectionFragment.newInstance())
            .commitNowAllowingStateLoss()
    }

    fun getJumpUrl(): String? {
        return intent.getStringExtra(JUMP_URL)
    }

    /**
     * Null unless fromSelfAuthInput is true and all four strings are non-empty; one missing value
     * drops the whole map.
     */
    private fun getSelfAuthExtra(): Map<String, String>? {
        val fromSelfAuth = intent.getBooleanExtra("fromSelfAuthInput", false)
        if (!fromSelfAuth) {
            return null
        }
        val oldPhone = intent.getStringExtra("oldPhone")
        val newPhone = intent.getStringExtra("newPhone")
        val userName = intent.getStringExtra("userName")
        val idCard = intent.getStringExtra("idCard")

        if (oldPhone.isNullOrEmpty() || newPhone.isNullOrEmpty() || userName.isNullOrEmpty() || idCard.isNullOrEmpty()) {
            return null
        }
        return mapOf(
            "oldPhone" to oldPhone,
            "newPhone" to newPhone,
            "userName" to userName,
            "idCard" to idCard
        )
    }

    //通知RN活体检测状态
    fun notifyRnLiveStatus(code: Int) {
        // Later calls stop here, so SUCCESS followed by FAILED sends only SUCCESS.
        if (hasNotifyLiveStatus) {
            return
        }
        hasNotifyLiveStatus = true
        // Example: code 1 with self-auth data sends {liveStatus: 1, extra: {oldPhone, newPhone,
        // userName, idCard}}; without that data, only liveStatus is sent.
        val params = mutableMapOf<String, Any?>(KEY_LIVE_STATUS to code)
        val extra = getSelfAuthExtra()
        extra?.let { params[KEY_EXTRA] = it }

        val rnProvider =
            ProviderManager.getProvider<RNProvider>("/react/provider")
        rnProvider.sendRnMessage(EVENT_LIVE_STATUS, params)
    }
}
