/*
 * Wraps an optional list of ad items as an Info tagged AD, with index defaulting to zero.
 */
package cn.valsaro.moment.data.bean

data class AdBean(
    val adItems: List<AdItem>?,
    val index: Int = 0
) : Info() {
    /**
     * Runs on every construction, including copy, so each instance carries the AD tag.
     */
    init {
        this.eInfoType = EInfoType.AD
    }

    companion object {
        fun convert(circle: CircleRes): AdBean? {
            val adItems = mutableListOf<AdItem>()
            return if (adItems.isNotEmpty()) {
                AdBean(adItems)
            } else {
                null
            }
        }
    }
}
