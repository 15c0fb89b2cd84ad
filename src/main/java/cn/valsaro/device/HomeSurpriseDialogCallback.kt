package cn.valsaro.device

/**
 * 主页弹窗回调
 *
 */
interface HomeSurpriseDialogCallback {
    /**
     * 显示主页的弹窗
     */
    fun onShowHomeSurpriseDialog()

}
