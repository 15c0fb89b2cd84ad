/*
 * Binds a topic list card. The title and the labelTitle "more" entry show only for a non-empty
 * response title, and the response with tabTitle goes to feaGrid. A labelTitle click with a
 * non-null linkUrl logs a click event and then navigates to that link.
 */
package cn.valsaro.moment.flow

import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.LabelCardBean
import cn.valsaro.moment.databinding.LayoutLabelcardBinding

/**
 * 【话题】列表
 */
class YYBigTopicHolder(binding: ViewDataBinding) : MomentsHolder(binding) {
    /**
     * Sent as tab_nm in the click event and passed to feaGrid; empty unless assigned from outside.
     */
    var tabTitle = ""
    override fun bind(info: Info, tag: String?) {
        val lbind = mBinding as LayoutLabelcardBinding
        val labelbeans = (info as LabelCardBean)
        lbind.tvTitle.run {
            isVisible = labelbeans.response.title.isNullOrEmpty().not()
            text = labelbeans.response.title
        }
        lbind.labelTitle.apply {
            // Visibility follows the title, not linkUrl, so a titled card without a link shows an
            // entry that does nothing.
            isVisible = labelbeans.response.title.isNullOrEmpty().not()
            // Each bind sets a new listener, replacing the old one, so a click uses this bind's
            // labelbeans.
            setDebounceClickListener {
                // A null linkUrl makes the click do nothing, with no tracking.
                labelbeans.response.linkUrl?.let {
                    //话题卡片埋点
                    AnalyticsClient.track(
                        "click",
                        mapOf(
                            "pg_id" to "mts", // 页面ID
                            "tab_nm" to "$tabTitle", // tab名称
                            "cd_nm" to (labelbeans.response.title ?: ""), // 卡片名称
                            "cd_tit" to (labelbeans.response.title ?: ""), // 资源名称
                            "obj_id" to "话题卡片", // 对象ID
                            "btn_nm" to "更多" // 按钮名称
                        )
                    )

                    NBRouterManager.navigate(context, labelbeans.response.linkUrl)
                }
            }
        }
        lbind.feaGrid.bind(labelbeans.response, tabTitle)
    }



}
