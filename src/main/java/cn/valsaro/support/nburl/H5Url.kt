/*
 * Holds string keys and relative page paths for help and web pages, plus two helpers that open the
 * code-help pages. The helpers pass a constant to WebProvider.toWebActivity. The paths beginning
 * with appservice or valsaroApp carry a hash route and query flags such as immersed=1.
 * webProviderImpl is fetched from ProviderManager by route and cast when the file's top-level
 * state first initializes. Constants are inlined and do not trigger that lookup, but the first use
 * of either helper or webProviderImpl does. The cast throws if no provider is registered at that
 * route or the provider is another type.
 */
package cn.valsaro.support.nburl

import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider

const val HELP_AIRLOCK_PAIR = "airlock_2_failed_href"// 2.0连接失败地址
const val HELP_AIRLOCK_PAIR_3 = "airlock_3_failed_href"// 3.0连接失败地址
const val HELP_AIRLOCK_PAIR_3_SPS = "airlock_3_failed_href_sps"// 3.0 SPS故障排除 问题 分步骤
const val HELP_BLE_LOCK_2 = "airlock_2_qa_href"// 2.0连接失败地址

const val HELP_BLE_LOCK_3 = "airlock_2_href"// 常见锁车问题
const val HELP_BLE_LOCK_3_1 = "airlock_4001_help"// 常见锁车问题
const val HELP_BLE_LOCK_3_2 = "airlock_3_help"// 常见锁车问题
const val HELP_BLE_LOCK_3_SPS = "airlock_3_help_sps"// 常见锁车问题

const val AIRLOCK_HID_BR = "airlock_4001_guide"// 蓝牙字符串
const val AIRLOCK_HID_BR_3 = "airlock_3_guide"// 3.0字符串
const val ARMOR_CONNECT_TUTORIAL = "mecha_assemble_href" // 配网教程
const val BEACON_HELP = "airlock_1_href"// 其他常见问题
const val BEACON_HELP_SPS = "airlock_1_href_sps"// 信标 SPS异常排查
const val HELP_AIRLOCK_OPPO_PLUS = "airlock_oppo_href"// OPPO特定问题
const val HELP_AIRLOCK_VIVO = "airlock_vivo_href"// VIVO特定问题
const val FORGET_PAIR_PWD_HELP = "forget_pair_pwd_href"// 忘记连接密码
const val MEDIA_BT_HREF = "media_bt_href"// 控制多媒体 HELP
const val HELP_MEDIA_BT = "media_bt_help_android"// 控制多媒体 HELP_BRIEF

const val ML_HELP_SCAN = "ble_search_help_href"// ML扫描图文教程
const val ML_HELP_HANDLEBAR = "handlebar_href"// ML车头常识
/**
 * Unlike the keys around it, this is a page path with the language fixed in its query.
 */
const val BEACON_SETTING_LOCATION = "h5/v5/Bgsetting/index?language=zh"// 信标权限图文教程
const val NOS_HELP = "motor_nitrogen_acc_href"
const val SPS_SCANNER_HELP = "sps_scanner_help"

const val BIO_AGREEMENT_HREF = "bio_agreement_href"//人脸信息收集告知书

const val BEACON_PERMISSION_HELP = "airlock_permission_href"

/** 排行榜等级图标 */
const val H5_NB_LEVEL = "appservice/#/grade-center?immersed=1"

/** 排行榜勋章图标 */
const val H5_NB_MEDAL = "appservice/#/medal-list?immersed=1&uid="

/** 排行榜部落图标 */
const val H5_NB_ALIAS = "appservice/#/alias-list?immersed=1"

/**
 * The only appservice path here with no immersed flag.
 */
const val H5_EMAIL_REVERSER_VERIFY = "appservice/#/help"

/** 订单试驾介绍 */
const val H5_ORDER_DRIVE = "valsaroApp/#/testDrive?immersed=1&noBack=1"

/** 无法接收验证码 帮助中心 */
const val H5_CANNOT_RECEIVE_CODE = "verify_code_phone_href"

/** 无法接收邮箱验证码 帮助中心 */
const val H5_CANNOT_RECEIVE_EMAIL_CODE = "verify_code_email_href"

val webProviderImpl: WebProvider =
    ProviderManager.getProvider("/web/provider") as WebProvider

/** 无法接收验证码 帮助中心 */
fun toCannotReceiveCodeHelp() {
    // Hands over the bare constant, not a full URL, so turning it into a page is left to the
    // provider.
    webProviderImpl.toWebActivity(H5_CANNOT_RECEIVE_CODE)
}

/** 无法接收邮箱验证码 帮助中心 */
fun toCannotReceiveEmailCodeHelp() {
    webProviderImpl.toWebActivity(H5_CANNOT_RECEIVE_EMAIL_CODE)
}
