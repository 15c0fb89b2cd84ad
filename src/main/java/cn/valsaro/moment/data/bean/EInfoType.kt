package cn.valsaro.moment.data.bean

/**
 * 信息流类型，用来区分信息流中的每一个Item
 */
enum class EInfoType {
    // 帖子
    POST,

    // 话题
    SUBJECT,

    // 问答
    QA,

    // 推荐数据
    RECOMMEND,

    // 关注用户的数据
    FOLLOW,

    QA_VEHICLE,

    // 广告
    AD,

    QUES,

    YY,

    YYFEA,

    YYTOP,

    // 我的车辆
    MYVEHICLE,

    // 路书
    ROADBOOK,

    // 大卡片
    BIGCARD,

    // 小卡片
    SMALLCARD,

    // 标签卡片
    LABELCARD,

    // 不知道的
    UNKNOWN
}
