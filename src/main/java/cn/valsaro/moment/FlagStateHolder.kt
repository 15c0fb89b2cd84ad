package cn.valsaro.moment

import cn.valsaro.moment.data.bean.CircleRes

/**
 * Circle status
 *
 * @property shouldChangeSource whether should update source
 * @property shouldResetPage whether should reset page
 * @property beforeChangeCircleRes ref circle entity before select
 */
data class FlagStateHolder(
    var shouldChangeSource: Boolean = false,
    var shouldResetPage: Boolean = false,
    var beforeChangeCircleRes: CircleRes? = null
)
