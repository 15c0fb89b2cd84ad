/*
 * Converts the integer follow state into an enum: 0, 1 and 2 select the three values in order, and
 * any other number falls back to UNFOLLOW.
 */
package cn.valsaro.moment.widget

/**
 * 0表示未关注，1表示已关注，2表示互相关注
 */
enum class FollowState {
    UNFOLLOW,
    FOLLOWED,
    FRIENDS;

    companion object {
        fun from(value: Int): FollowState {
            return when (value) {
                0 -> UNFOLLOW
                1 -> FOLLOWED
                2 -> FRIENDS
                else -> UNFOLLOW
            }
        }
    }
}
