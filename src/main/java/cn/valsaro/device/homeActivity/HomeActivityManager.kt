/*
 * Runs the home activity flow. checkActivityStatus asks the server whether the user may take part,
 * then submits gender and birthday straight from the account profile when both are filled, or
 * through a fill-in dialog when not. The check stores the activity info in currentActivityInfo,
 * and performSubmit reads its id later, so submits depend on an earlier successful check.
 * performSubmit hands off to submitTask, whose success path turns the raw reward into a typed one
 * and shows a reward dialog. A per-account preference flag records whether the dialog was shown.
 */
package cn.valsaro.device.homeActivity

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.EncryptionUtils

import com.bumptech.glide.Glide
import com.valsaro.lib.dialog.NbAlertDialog

/**
 * 首页活动管理类
 * 负责处理活动状态检查、信息收集、任务提交等核心业务逻辑
 */
object HomeActivityManager {
    
    // 任务行为类型常量
    const val ACTION_TYPE_SUBMIT = 1 // 提交任务
    /**
     * For this action performSubmit sends gender and birthday as null.
     */
    const val ACTION_TYPE_NOT_PARTICIPATE = 2 // 不参与
    
    // 当前活动信息缓存
    private var currentActivityInfo: ActivityInfo? = null
    
    /**
     * 检查活动状态
     * 查询当前活动状态，根据用户信息完整性决定是否显示弹窗
     *
     * @param context 上下文，必须是Activity类型
     * @param showErrorToast 是否显示错误提示
     * @param callback 活动相关回调接口
     * 
     * 使用示例：
     * HomeActivityManager.checkActivityStatus(activity, true, object : HomeActivityCallback {
     *     override fun onDialogShow() {
     *         // 弹窗显示时的处理逻辑
     *     }
     *     override fun onDialogDismiss() {
     *         // 弹窗隐藏时的处理逻辑
     *     }
     *     override fun onStepChanged(fromStep: Int, duration: String) {
     *         // 步骤切换时的处理逻辑
     *     }
     *     override fun onButtonClick(step: Int) {
     *         // 按钮点击时的处理逻辑
     *     }
     *     override fun onDataSubmitted(sexJson: JSONObject, birthdayJson: JSONObject) {
     *         // 数据提交后的处理逻辑
     *     }
     *     override fun onDataSubmitted() {
     *         // 无需填写信息时的处理逻辑
     *     }
     * })
     */
    fun checkActivityStatus(context: Context, showErrorToast: Boolean, callback: HomeActivityCallback) {

        // Any non-Activity context makes the whole check a silent no-op, with no callback.
        if (context !is Activity) {
            return
        }
        
        HomeActivityApiSource.checkActivityStatus()
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : NbSubscriber<ActivityStatusResponse>() {
                override fun onSuccess(desc: String, response: ActivityStatusResponse) {
                    // Any exception in this branch, such as a failing provider cast, is only
                    // printed, and no callback fires.
                    try {
                        // 缓存活动信息
                        currentActivityInfo = response.info
                        
                        // 检查Activity生命周期
                        if (context.isFinishing || context.isDestroyed) {
                            // The cached info has already been replaced, possibly by null, before
                            // this early exit.
                            return
                        }
                        
                        // 如果可以参与，检查用户信息完整性
                        if (response.canParticipate == 1) {
                            val userProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
                            val userGender = userProvider.getSex() 
                            val userBirthday = userProvider.getBirthday()
                            
                            // 根据性别和生日决定是否展示弹窗
                            if (isInfoComplete(userGender, userBirthday)) {
                                // This path fires onDataSubmitted() right after starting the
                                // request, without waiting for the server. For example, gender
                                // "2.0" is sent as 2.
                                submitDefaultTaskWithoutDialog(context, callback, userGender, userBirthday)
                            } else {
                                // An incomplete profile, such as gender "0" or an empty birthday,
                                // opens the dialog prefilled with the current values.
                                showUserInfoDialog(context, callback, userGender, userBirthday)
                            }
                        } else {
                            // Any canParticipate other than 1 ends the flow with no dialog and no
                            // request.
                            callback.onDataSubmitted()
                        }
                        
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                
                override fun onFailure(error: Throwable?) {
                    // A failed status check reaches the caller at most as a toast; no callback
                    // method is invoked.
                    if (showErrorToast) {
                        ToastUtils.showErrorToast(context, error)
                    }
                }
            })
    }
    
    /**
     * 展示用户信息填写弹窗
     * 弹出用户信息填写弹窗，处理信息提交逻辑
     */
    private fun showUserInfoDialog(
        context: Context, 
        callback: HomeActivityCallback,
        userGender: String,
        userBirthday: String
    ) {
        val dialog = UserInfoDialog(context, userGender, userBirthday, object : UserInfoDialog.Callback {
            override fun onDialogShow() {
                callback.onDialogShow()
            }
            
            override fun onDialogDismiss() {
                callback.onDialogDismiss()
            }
            
            override fun onStepChanged(step: Int, duration: Double) {
                // Two decimals in the default locale, e.g. 3.456 becomes "3.46".
                val durationStr = String.format("%.2f", duration)
                callback.onStepChanged(step, durationStr)
            }
            
            override fun onSubmit(gender: Int, birthday: String) {
                // The request is fired and the caller is notified at once, so the JSON objects
                // report what the user entered, not what the server accepted.
                performSubmit(context, ACTION_TYPE_SUBMIT, birthday, gender)
                // 构建性别与生日的JSON对象
                val sexJson = org.json.JSONObject().apply {
                    put("sex", gender)
                }
                val birthdayJson = org.json.JSONObject().apply {
                    put("birthday", birthday)
                }
                callback.onDataSubmitted(sexJson, birthdayJson)
            }
            
            override fun onButtonClick(step: Int) {
                callback.onButtonClick(step)
            }
        })
        
        dialog.show()

    }
    
    /**
     * 转换性别字符串为整数
     */
    private fun convertGenderToInt(gender: String): Int? {
        // This accepts both integer and decimal forms. Anything else, including "0", becomes null
        // and is sent as a missing gender.
        return when (gender) {
            "1", "1.0" -> 1
            "2", "2.0" -> 2
            else -> null
        }
    }
    
    /**
     * 执行任务提交
     */
    fun performSubmit(
        context: Context,
        actionType: Int,
        birthday: String? = null,
        selectedGender: Int? = null
    ) {
        // The activity id falls back to an empty string when no info is cached. Only the submit
        // action carries profile data. On success participateStatus is ignored, and a dialog
        // appears only for a non-null reward whose type toTypedReward recognises.
        val isSubmit = actionType == ACTION_TYPE_SUBMIT
        
        // 立即提交任务（异步）
        submitTask(
            activityId = currentActivityInfo?.id ?: "",
            actionType = actionType,
            infoGender = if (isSubmit) selectedGender else null,
            infoBirthday = if (isSubmit) birthday else null,
            onSuccess = { participateStatus, reward ->
                // 奖励弹窗
                reward?.toTypedReward()?.let { showRewardDialog(context, it) }
            }
        )
    }
    
    /**
     * 获取弹窗显示状态
     * 本地方法用于检查弹窗是否已经显示过，避免重复显示
     * 
     * @return Boolean 返回弹窗是否已经显示过
     */
    fun getActivityDialogShownState(): Boolean {
        // The key is the prefix plus the MD5 of the current account's UID, so each account has its
        // own flag, which defaults to false.
        val key = ACTIVITY_DIALOG_STATE_KEY_PREFIX + EncryptionUtils.md5((ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID())
        return SPManager.getDefPreferenceCommon().get(key, false)
    }
    
    /**
     * 保存弹窗显示状态
     * 本地方法用于记录弹窗已经显示过，避免重复显示
     * 
     * @param shown 是否已经显示过，true表示已显示
     */
    fun saveActivityDialogShownState(shown: Boolean) {
        // This writes under the same per-account key that getActivityDialogShownState reads.
        val key = ACTIVITY_DIALOG_STATE_KEY_PREFIX + EncryptionUtils.md5((ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID())
        SPManager.getDefPreferenceCommon().put(key, shown)
    }
    
    /**
     * 显示奖励弹窗
     * 根据奖励类型显示相应的奖励信息
     */
    private fun showRewardDialog(context: Context, reward: HomeActivityReward) {
        if (context !is Activity) return
        // The reward arrives after an asynchronous submit, so the screen is re-checked; if it has
        // closed, the reward is dropped.
        if (context.isFinishing || context.isDestroyed) return

        // The type selects the icon, title and message resources, and the title string takes
        // rewardValue as its format argument.
        val rewardType = reward.rewardType

        // 构建奖励图标视图
        val view = ImageView(context)
        // Medals load rewardUrl with Glide. Other types use a drawable resource, and a type
        // without iconRes leaves the view empty.
        when (rewardType) {
            RewardType.MEDAL -> {
                Glide.with(view).load(reward.rewardUrl).into(view)
            }

            else -> rewardType.iconRes?.let { view.setImageResource(it) }
        }

        view.scaleType = ImageView.ScaleType.CENTER_INSIDE
        view.layoutParams =
              ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
              )

        // 根据奖励类型显示不同的弹窗样式
        NbAlertDialog.Builder(context)
              .setTitle(context.getString(rewardType.titleRes, reward.rewardValue))
              .setGravity(Gravity.CENTER)
              .setMessage(context.getString(rewardType.messageRes))
              .setView(view, 0, 0, 0, 0)
              .setPositiveButton(context.getString(R.string.happily_accept), null)
              .setCancelable(true)
              .create()
              .show()
    }
    
    /**
     * 提交任务方法
     * 
     * @param activityId 活动ID
     * @param actionType 操作类型（1=提交，2=不参与）
     * @param infoGender 性别信息（可选）
     * @param infoBirthday 生日信息（可选）
     * @param onSuccess 成功回调
     */
    fun submitTask(
        activityId: String,
        actionType: Int,
        infoGender: Int? = null,
        infoBirthday: String? = null,
        onSuccess: (participateStatus: Int, reward: HomeActivityRewardRaw?) -> Unit
    ) {
        HomeActivityApiSource.submitTask(activityId, actionType, infoGender, infoBirthday)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : NbSubscriber<HomeActivityResultData>() {
                override fun onSuccess(desc: String, data: HomeActivityResultData) {
                    onSuccess(data.participateStatus, data.reward)
                }

                // Unlike the status check, every submit failure shows an error toast.
                override fun onFailure(error: Throwable?) {
                    ToastUtils.showErrorToast(context, error)
                }
            })
    }

    /**
     * This is a member extension, callable only where HomeActivityManager is in scope. It returns
     * null for a server type that RewardType.fromServerType does not know, which suppresses the
     * reward dialog.
     */
    fun HomeActivityRewardRaw.toTypedReward(): HomeActivityReward? {
        val type = RewardType.fromServerType(rewardType) ?: return null
        return HomeActivityReward(
            type,
            rewardValue,
            rewardUrl
        )
    }


    /**
     * 判断信息是否完整
     */
    private fun isInfoComplete(gender: String, birthday: String): Boolean {
        // Gender counts as missing when it is empty, "0" or "0.0", while birthday is only checked
        // for emptiness. For example, gender "3" passes here, but convertGenderToInt makes it
        // null, so it is submitted without the dialog and without a gender.
        return gender.isNotEmpty() &&
                gender != "0" &&
                gender != "0.0" &&
                birthday.isNotEmpty()
    }

    /**
     * 当用户信息完整时，提交任务，不显示弹窗
     */
    private fun submitDefaultTaskWithoutDialog(
        context: Context,
        callback: HomeActivityCallback,
        userGender: String,
        userBirthday: String
    ) {
        // 转换性别字符串为整数
        val genderInt = convertGenderToInt(userGender)
        
        // 直接提交任务
        performSubmit(context, ACTION_TYPE_SUBMIT, userBirthday, genderInt)
        
        // 回调通知信息已提交
        callback.onDataSubmitted()
    }

    /**
     * 缓存键名前缀，用于区分弹窗显示状态
     */
    private const val ACTIVITY_DIALOG_STATE_KEY_PREFIX = "activity_dialog_shown_state_"
}
