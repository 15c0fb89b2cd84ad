/*
 * A dialog that walks the user through an intro screen, a gender choice and a birthday choice,
 * then passes the gender code and the date string to the callback. Each press of the positive
 * button goes through handleStepChange, which dispatches on currentStep; each step method first
 * reports the step being left and the seconds since show(), then advances currentStep and rewrites
 * the same bound views through updateStepUI. updateBtnState only dims the positive button, so the
 * step methods check their own input again before moving on. show() sets the start time, so it
 * should run before any button press.
 */
package cn.valsaro.device.homeActivity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.widget.CustomDatePicker
import cn.valsaro.device.R
import cn.valsaro.device.databinding.DialogDatePickerBinding
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

class UserInfoDialog(
    private val context: Context,
    initialGender: String? = null,    // 用户初始性别
    initialBirthday: String? = null,  // 用户初始生日
    private val callback: Callback    // 回调接口
) {
    // 定义三个步骤状态
    companion object {
        const val STEP_INIT = 0          // 初始化状态（第一次进入）
        const val STEP_GENDER = 1        // 性别选择步骤
        const val STEP_BIRTHDAY = 2      // 生日选择步骤
    }

    // 回调接口，用于通知外部事件
    interface Callback {
        fun onStepChanged(step: Int, duration: Double) // 步骤改变回调
        fun onDialogShow() // 弹窗显示回调
        fun onDialogDismiss() // 弹窗消失回调
        fun onSubmit(gender: Int, birthday: String) // 提交信息回调
        fun onButtonClick(step: Int) // 按钮点击回调
    }

    private lateinit var dialog: NbAlertDialog // 弹窗对象
    /**
     * Only moves forward: INIT to GENDER to BIRTHDAY. The negative button reports whatever value
     * it holds at the moment of refusal.
     */
    private var currentStep = STEP_INIT // 当前步骤设置成初始化状态
    /**
     * Stays 0 until show() runs; durations measured before then would count from the epoch.
     */
    private var startTime = 0L // 记录弹窗开始显示的时间
    private lateinit var mBinding: DialogDatePickerBinding // 视图绑定对象
    private lateinit var customDatePicker: CustomDatePicker // 自定义日期选择器
    /**
     * Holds 1 for male and 2 for female, written only by selectGender; while it is null the gender
     * step cannot advance.
     */
    private var selectedGender: Int? = null // 用户选择的性别，默认未选择

    // 初始化弹窗
    init {
        initDialog(initialGender, initialBirthday) // 初始化对话框
    }

    // 初始化弹窗内容
    private fun initDialog(initialGender: String?, initialBirthday: String?) {
        // 创建并绑定视图布局
        val layoutInflater = LayoutInflater.from(context)
        val dialogView = layoutInflater.inflate(R.layout.dialog_date_picker, null)
        mBinding = DialogDatePickerBinding.bind(dialogView) //使用界面绑定方式,绑定布局
        mBinding.imageView.setImageResource(R.drawable.ic_home_activity) // 设置弹窗图片
        mBinding.titleTextView.text = context.getString(R.string.nine_supurse_gift_alert_title) // 弹窗标题
        mBinding.subtitleTextView.text = context.getString(R.string.nine_supurse_gift_alert_tips) // 弹窗副标题

        mBinding.btnPos.text = context.getString(R.string.immediate_open) // 确认按钮文本
        mBinding.btnNeg.text = context.getString(R.string.open_it_later) // 拒绝按钮文本

        // 初始化自定义日期选择器
        customDatePicker = mBinding.customDatePicker
        customDatePicker.setOnDateChangedListener(object : CustomDatePicker.OnDateChangedListener {
            override fun onDateChanged(view: CustomDatePicker, year: Int, month: Int, day: Int) {
                updateBtnState() // 日期变化时更新按钮状态
            }
        })

        // 设置性别选择监听
        mBinding.genderMaleContainer.setOnClickListener {
            Tracker.onClick(it)
            selectGender(1, mBinding.ivMaleCheck, mBinding.ivFemaleCheck)
        }
        mBinding.genderFemaleContainer.setOnClickListener {
            Tracker.onClick(it)
            selectGender(2, mBinding.ivFemaleCheck, mBinding.ivMaleCheck)
        }

        // 设置确认按钮点击事件
        mBinding.btnPos.setOnClickListener {
            Tracker.onClick(it)
            handleStepChange()
        }

        // 设置拒绝按钮点击事件
        mBinding.btnNeg.setOnClickListener {
            Tracker.onClick(it)
            dialog.dismiss() // 关闭弹窗
            callback.onButtonClick(currentStep) // 通知外部拒绝事件
        }

        // 构建并配置弹窗
        dialog = NbAlertDialog.Builder(context)
            .setView(dialogView, 0, 0, 0, 0)
            .setCancelable(true)
            .create()

        // 设置弹窗关闭监听
        dialog.setOnDismissListener {
            customDatePicker.setOnDateChangedListener(null) // 移除日期变化监听
            callback.onDialogDismiss() // 回调通知弹窗关闭
        }

        // 初始化性别状态
        initialGender.let {
            // A null value or any other string matches no branch, so selectedGender stays null and
            // the user must pick a gender in the gender step.
            when (it) {
                "1", "1.0" -> selectGender(1, mBinding.ivMaleCheck, mBinding.ivFemaleCheck) // 默认选中男
                "2", "2.0" -> selectGender(2, mBinding.ivFemaleCheck, mBinding.ivMaleCheck) // 默认选中女
            }
        }

        // 初始化生日状态
        if (!initialBirthday.isNullOrEmpty()) {
            // For example, "1990-05-12" becomes [1990, 5, 12]. A string that does not split into
            // exactly three parts leaves the picker's date unchanged.
            val parts = initialBirthday.split("-").map { it.toInt() } // 解析生日格式 "年-月-日"
            if (parts.size == 3) {
                customDatePicker.setSelectedDate(parts[0], parts[1], parts[2]) // 设置日期选择器日期
            }
        }
    }

    // 显示弹窗
    fun show() {
        startTime = System.currentTimeMillis() // 记录弹窗开始显示的时间
        dialog.show() // 显示弹窗
        callback.onDialogShow() // 通知外部弹窗已显示
    }

    // 处理步骤切换：根据当前步骤执行不同的逻辑
    private fun handleStepChange() {
        // Has no else branch, so any other step value makes the positive button do nothing.
        when (currentStep) {
            STEP_INIT -> startGenderSelection()    // 初始化 -> 开始性别选择
            STEP_GENDER -> startDateSelection()   // 性别选择 -> 开始生日选择
            STEP_BIRTHDAY -> submitUserInfo()     // 生日选择 -> 提交用户信息
        }
    }

    // 开始性别选择步骤
    private fun startGenderSelection() {
        val duration: Double = calculateDuration(startTime) // 计算自弹窗显示以来的耗时
        // Reports STEP_INIT, the step being left, before currentStep is advanced.
        callback.onStepChanged(currentStep, duration) // 通知步骤变化
        currentStep = STEP_GENDER // 切换到性别选择步骤
        val title = context.getString(R.string.complete_your_profile_info) // 标题
        val subtitle = context.getString(R.string.complete_profile_tips) // 副标题
        val btnText = context.getString(R.string.next_one_two) // 按钮文本
        updateStepUI(title, subtitle, btnText, showGenderContainer = true) // 更新UI为性别选择界面
    }

    // 开始生日选择步骤
    private fun startDateSelection() {
        // The button is only dimmed, not disabled, so a press without a gender reaches this point
        // and gets a toast instead of advancing.
        if (selectedGender == null) {
            ToastUtils.showToast(context, R.string.select_gender) // 提示用户选择性别
            return
        }
        val duration: Double = calculateDuration(startTime) // 计算自弹窗显示以来的耗时
        callback.onStepChanged(currentStep, duration) // 通知步骤变化
        currentStep = STEP_BIRTHDAY // 切换到生日选择步骤

        val title = context.getString(R.string.complete_your_profile_info) // 标题
        val subtitle = context.getString(R.string.select_your_age) // 副标题
        val btnText = context.getString(R.string.open_blind_box) // 按钮文本
        updateStepUI(title, subtitle, btnText, showDatePicker = true) // 更新UI为生日选择界面
    }

    // 提交用户信息
    private fun submitUserInfo() {
        // As in the gender step, a dimmed button can still be pressed, so the date is validated
        // again here.
        if (customDatePicker.isDateValid().not()) { // 验证生日是否合法
            ToastUtils.showToast(context, R.string.select_birth) // 提示用户选择生日
            return
        }

        // 获取选中的性别和生日
        val gender = selectedGender ?: throw IllegalStateException("性别未选择")
        val birthday = customDatePicker.getSelectedDate()
        dialog.dismiss() // 关闭弹窗
        callback.onSubmit(gender, birthday) // 回调提交结果

        // 记录总体耗时
        val totalDuration = calculateDuration(startTime)
        // Sent after onSubmit with currentStep still STEP_BIRTHDAY, since the step is never
        // advanced past it; the duration covers the whole time the dialog was shown.
        callback.onStepChanged(currentStep, totalDuration)
    }

    //更新选择的性别ui
    private fun selectGender(gender: Int, checkView: View, uncheckView: View) {
        // Each call replaces the earlier choice, so tapping the other option switches the check
        // marks.
        selectedGender = gender // 设置选中的性别
        checkView.visibility = View.VISIBLE // 显示选中标志
        uncheckView.visibility = View.GONE // 隐藏未选中标志
        updateBtnState() // 更新按钮状态
    }

    // 更新UI界面
    private fun updateStepUI(
        title: String,              // 标题文本
        subtitle: String = "",      // 副标题文本
        btnText: String,            // 按钮文本
        showGenderContainer: Boolean = false, // 是否显示性别选择容器
        showDatePicker: Boolean = false       // 是否显示生日选择器
    ) = mBinding.apply {
        titleTextView.text = title // 设置标题
        subtitleTextView.text = subtitle // 设置副标题
        btnPos.text = btnText // 设置确认按钮文本
        // After the first step, the negative button changes from "open later" text to the refuse
        // text.
        btnNeg.text = context.getString(R.string.refuse) // 设置拒绝按钮文本
        imageView.visibility = View.GONE // 隐藏图片
        genderContainer.visibility = if (showGenderContainer) View.VISIBLE else View.GONE // 控制性别选择容器显示
        customDatePicker.visibility = if (showDatePicker) View.VISIBLE else View.GONE // 控制生日选择器显示
        // Runs after currentStep has already been set by the caller, so the dimming matches the
        // new step.
        updateBtnState() // 更新按钮状态
    }

    // 更新按钮状态：根据当前步骤控制按钮是否可用
    private fun updateBtnState() {
        val enabled = when (currentStep) {
            STEP_GENDER -> selectedGender != null         // 性别已选择才允许按钮点击
            // Asks the picker again on every call instead of caching the result, so date changes
            // reported through the listener update the alpha immediately.
            STEP_BIRTHDAY -> customDatePicker.isDateValid() // 生日合法才允许按钮点击
            else -> true
        }
        // The button is never disabled here; only its opacity changes, from 1 to 0.5.
        val alpha = if (enabled) 1f else 0.5f
        mBinding.btnPos.alpha = alpha // 设置按钮透明度
    }

    // 计算自给定时间起的耗时（秒）
    private fun calculateDuration(startTime: Long): Double {
        // Divides by 1000.0 to get fractional seconds, for example 2500 ms elapsed gives 2.5.
        return (System.currentTimeMillis() - startTime) / 1000.0
    }
}
