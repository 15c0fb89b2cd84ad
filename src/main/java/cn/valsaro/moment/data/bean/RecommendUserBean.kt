/*
 * Builds recommended-user feed items: convert maps each User to a RecommendUserInfo and returns a
 * bean only when at least one user results.
 */
package cn.valsaro.moment.data.bean

/**
 * 推荐用户类型的动态信息
 */
data class RecommendUserBean(val index: Int, val recommends: ArrayList<RecommendUserInfo>?) :
    Info() {

    init {
        eInfoType = EInfoType.RECOMMEND
    }

    companion object {
        /**
         * A null or empty users list yields null; followed is true only when it equals "1", so "0"
         * gives false.
         */
        fun convert(index: Int, users: List<User>?): RecommendUserBean? {
            val list = ArrayList<RecommendUserInfo>()
            users?.forEach {
                list.add(
                    RecommendUserInfo(
                        it.avatar,
                        it.nickname,
                        it.uid.toString(),
                        it.primeNum.toInt(),
                        it.followed == "1"
                    )
                )
            }
            return if (list.isNotEmpty()) RecommendUserBean(
                index,
                list
            ) else null
        }

        fun convert(circle: CircleRes): RecommendUserBean? {
            return null
        }
    }
}
