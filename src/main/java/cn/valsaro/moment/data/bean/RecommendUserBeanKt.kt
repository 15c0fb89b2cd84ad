/*
 * Supplies a fixed sample RecommendUserBean at index 0 with three unfollowed users; JvmName fixes
 * the Java class name as RecommendUserBeanKt.
 */
@file:JvmName("RecommendUserBeanKt")

package cn.valsaro.moment.data.bean

/**
 * Each call builds fresh instances, so changing isFollowed does not carry into later calls.
 */
fun mockRecommend() = RecommendUserBean(
    0,
    arrayListOf(
        RecommendUserInfo(
            "https://avatar.example/passport-avatar/sample/avatar.png",
            "示例用户",
            "10086",
            10,
            false
        ),
        RecommendUserInfo(
            "https://t7.baidu.com/it/u=2863943236,699689485&fm=193&f=GIF",
            "示例用户2",
            "10087",
            1000,
            false
        ),
        RecommendUserInfo(
            "https://t7.baidu.com/it/u=2863943236,699689485&fm=193&f=GIF",
            "示例用户3",
            "10088",
            1,
            false
        )
    )
)
