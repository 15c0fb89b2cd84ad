package cn.valsaro.device.homeActivity

import org.json.JSONObject

/**
 * 首页活动管理回调接口
 * 用于通知业务代码弹窗的显示、隐藏和用户操作
 */
interface HomeActivityCallback {
  
    /**
     * 弹窗显示时回调
     */
    fun onDialogShow()
    
    /**
     * 弹窗隐藏时回调
     */
    fun onDialogDismiss()
    
    /**
     * 步骤切换时回调
     * @param fromStep 步骤
     * @param duration 持续时间（保留两位小数）
     */
    fun onStepChanged(fromStep: Int, duration: String)
    
    /**
     * 点击按钮时回调
     * @param step 当前步骤
     */
    fun onButtonClick(step: Int)
    
    /**
     * 填写信息完成并提交时回调
     * @param sexJson 性别信息JSON
     * @param birthdayJson 生日信息JSON
     */
    fun onDataSubmitted( sexJson: JSONObject, birthdayJson: JSONObject)

  /**
   * 无需填写信息时回调（信息完整已自动提交，或当前不可参与）
   */
  fun onDataSubmitted()
}
