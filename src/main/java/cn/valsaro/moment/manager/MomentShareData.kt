/*
 * Holds what a share sheet needs: the content to share, the enabled platforms and menu items, and
 * the shared item's current state. Each enable check reads one of the two lists and treats a null
 * list as nothing enabled. A platform check passes when the list has ALL or that platform.
 * Xiaohongshu and Douyin must also pass a cached on/off switch read with ShareManager.context.
 * Item management entries also need a non-empty circleId, while copy link and more do not.
 */
package cn.valsaro.moment.manager

import android.text.TextUtils
import cn.valsaro.commonlibs.app.getDouyinEnableCache
import cn.valsaro.commonlibs.app.getXhsEnableCache
import cn.valsaro.support.share.ShareManager
import java.io.Serializable

class MomentShareData : Serializable {
    /**
     * Null means no platform is enabled. ALL turns on every platform check.
     */
    var platforms: List<PlatformType>? = null
    /**
     * Null disables every menu entry. There is no ALL shortcut here.
     */
    var moreItems: List<MoreItemType>? = null
    var title: String? = null
    var content: String? = null
    var imagesPath: Array<String>? = null
    var videoPath: String? = null
    var imageUrl: String? = null
    var shareUrl: String? = null

    var uid: String? = null
    var nickName: String? = null
    var tags: String? = null
    var circleId: String? = null
    /**
     * These flags record the item's current state. No check in this class reads them.
     */
    var isBest: Boolean = false
    var isTop: Boolean = false
    var isHide: Boolean = false
    var isInReview: Boolean = false
    var isGlobal: Boolean = false
    var isCollect: Boolean = false
    var reportContent: String? = null

    var targetType = TargetType.CIRCLE
    var targetExtra: String? = null

    fun isQQEnable(): Boolean {
        // Elvis binds tighter than ||, so this reads as (contains ALL ?: false) || (contains QQ ?:
        // false). For example, [WECHAT] gives false, [ALL] gives true and null gives false.
        return platforms?.contains(PlatformType.ALL) ?: false || platforms?.contains(PlatformType.QQ) ?: false
    }

    fun isWechatEnable(): Boolean {
        return platforms?.contains(PlatformType.ALL) ?: false || platforms?.contains(PlatformType.WECHAT) ?: false
    }

    fun isTimelineEnable(): Boolean {
        return platforms?.contains(PlatformType.ALL) ?: false || platforms?.contains(PlatformType.TIMELINE) ?: false
    }

    fun isWeiboEnable(): Boolean {
        return platforms?.contains(PlatformType.ALL) ?: false || platforms?.contains(PlatformType.WEIBO) ?: false
    }

    fun isXhsEnable(): Boolean {
        // The cached switch is checked first, so when it is off the list does not matter, even
        // with ALL.
        if (!getXhsEnableCache(ShareManager.context)) {
            return false
        }
        return platforms?.contains(PlatformType.ALL) ?: false || platforms?.contains(PlatformType.XIAOHONGSHU) ?: false
    }
    fun isDouyinEnable(): Boolean {
        if (!getDouyinEnableCache(ShareManager.context)) {
            return false
        }
        return platforms?.contains(PlatformType.ALL) ?: false || platforms?.contains(PlatformType.DOUYIN) ?: false
    }

    fun isFacebookEnable(): Boolean {
        return platforms?.contains(PlatformType.ALL) ?: false || platforms?.contains(PlatformType.FACEBOOK) ?: false
    }

    fun isTwitterEnable(): Boolean {
        return platforms?.contains(PlatformType.ALL) ?: false || platforms?.contains(PlatformType.TWITTER) ?: false
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either one hides every entry that
     * requires a circleId.
     */
    private fun hasCircleId() = !TextUtils.isEmpty(circleId)

    fun isBestEnable(): Boolean {
        // Elvis binds tighter than &&. A null list gives false, and [SETBEST] with a null circleId
        // also gives false.
        return moreItems?.contains(MoreItemType.SETBEST) ?: false && hasCircleId()
    }

    fun isTopEnable(): Boolean {
        return moreItems?.contains(MoreItemType.SETTOP) ?: false && hasCircleId()
    }

    fun isCollectEnable(): Boolean {
        return moreItems?.contains(MoreItemType.COLLECTION) ?: false && hasCircleId()
    }

    fun isGlobalEnable(): Boolean {
        return moreItems?.contains(MoreItemType.GLOBAL) ?: false && hasCircleId()
    }

    fun isHiddenEnable(): Boolean {
        return moreItems?.contains(MoreItemType.HIDDEN) ?: false && hasCircleId()
    }

    fun isDeleteEnable(): Boolean {
        return moreItems?.contains(MoreItemType.DELETE) ?: false && hasCircleId()
    }

    fun isReportEnable(): Boolean {
        return moreItems?.contains(MoreItemType.REPORT) ?: false && hasCircleId()
    }

    /**
     * Copy link and more skip the circleId requirement.
     */
    fun isLinkEnable(): Boolean {
        return moreItems?.contains(MoreItemType.COPYLINK) ?: false
    }

    fun isMoreEnable(): Boolean {
        return moreItems?.contains(MoreItemType.MORE) ?: false
    }
}
