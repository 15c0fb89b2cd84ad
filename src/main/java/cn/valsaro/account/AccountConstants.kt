package cn.valsaro.account

/**
 * 旧版本账号数据所在的 SharedPreferences 文件名和键，仅用于升级迁移
 */
object AccountConstants {
    /** 旧版用户信息文件 */
    const val USER = "user"

    /** 加密的用户信息 json */
    const val USER_INFO = "user_info"

    /** 加密的通行证登录结果 json */
    const val KEY_PASSPORT_LOGIN_RESULT = "passport_login_result"

    /** 旧版通行证持久化文件 */
    const val PERSISTENCE_FILE_NAME = "passport_persistence"

    /** 用户当前所在的服务器地区 */
    const val SERVER_REGION_KEY = "server_region"
}
