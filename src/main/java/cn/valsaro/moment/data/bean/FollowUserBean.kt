/*
 * An Info entry that wraps followed users; init tags every instance FOLLOW so the feed can tell
 * this item kind apart.
 */
package cn.valsaro.moment.data.bean

data class FollowUserBean(val followUserInfos: List<FollowUserInfo>) : Info() {
    init {
        eInfoType = EInfoType.FOLLOW
    }

    companion object {
        fun convert(circle: CircleRes): FollowUserBean? {
            return null
        }
    }
}
