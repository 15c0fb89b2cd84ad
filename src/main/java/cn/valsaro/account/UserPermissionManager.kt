/*
 * Classifies a user's group id string by comparing it, after trimming surrounding whitespace, with
 * fixed id constants, one predicate per group. Each check returns false for null, because the safe
 * call yields null, which never equals a constant. isAfterSaleGroup, isNFansGroup and isClubGroup
 * each combine the super manager and super moderator ids with one more id, so those two ids pass
 * all three broader checks. The object holds no mutable state, so the checks can be called in any
 * order.
 */
package cn.valsaro.account

object UserPermissionManager {

    /**
     * Ids are compared as strings, so "029" or "27.0" never match even where the numbers would be
     * equal.
     */
    private const val USER_GROUP_ID_AFTER_SALE_SERVICE = "27"
    private const val USER_GROUP_ID_AFTER_SALE_SERVICE_AGENT = "28"
    private const val USER_GROUP_ID_AFTER_SALE_SERVICE_FOREIGNERS = "37"
    private const val USER_GROUP_ID_AFTER_SALE_SERVICE_OFFICE = "29"
    private const val USER_GROUP_ID_BAN = "4"
    private const val USER_GROUP_ID_CLUB_MODERATOR = "32"
    private const val USER_GROUP_ID_FACTORY = "121"
    private const val USER_GROUP_ID_MODERATOR = "3"
    private const val USER_GROUP_ID_NFANS_MODERATOR = "31"
    private const val USER_GROUP_ID_STEELDUST_SERVICE = "141"
    private const val USER_GROUP_ID_SUPER_MANAGER = "1"
    private const val USER_GROUP_ID_SUPER_MODERATOR = "2"

    /**
     * True for the office after-sale id or either super id; the agent, mini and foreigners
     * after-sale ids are tested only by their own methods.
     */
    fun isAfterSaleGroup(groupId: String?): Boolean {
        return isOfficeAfterSaleGroup(groupId) ||
                isSuperManagerGroup(groupId) ||
                isSuperModeratorGroup(groupId)
    }

    fun isOfficeAfterSaleGroup(groupId: String?): Boolean {
        // Trimming lets " 29 " match, while spaces inside the id still make it fail.
        return groupId?.trim() == USER_GROUP_ID_AFTER_SALE_SERVICE_OFFICE

    }

    fun isAgentAfterSaleGroup(groupId: String?): Boolean {
        return groupId?.trim() == USER_GROUP_ID_AFTER_SALE_SERVICE_AGENT
    }

    fun isMiniAfterSaleGroup(groupId: String?): Boolean {
        return groupId?.trim() == USER_GROUP_ID_AFTER_SALE_SERVICE
    }

    fun isNFansGroup(groupId: String?): Boolean {
        return if (groupId?.trim() == USER_GROUP_ID_SUPER_MANAGER
            || groupId?.trim() == USER_GROUP_ID_SUPER_MODERATOR
            || groupId?.trim() == USER_GROUP_ID_NFANS_MODERATOR
        ) {
            true
        } else {
            false
        }
    }

    fun isBanGroup(groupId: String?): Boolean {
        return groupId?.trim() == USER_GROUP_ID_BAN
    }

    fun isSuperManagerGroup(groupId: String?): Boolean {
        return groupId?.trim() == USER_GROUP_ID_SUPER_MANAGER
    }

    fun isSuperModeratorGroup(groupId: String?): Boolean {
        return groupId?.trim() == USER_GROUP_ID_SUPER_MODERATOR
    }

    fun isForeignersAfterSaleGroup(groupId: String?): Boolean {
        return groupId?.trim() == USER_GROUP_ID_AFTER_SALE_SERVICE_FOREIGNERS
    }

    fun isClubGroup(groupId: String?): Boolean {
        return if (groupId?.trim() == USER_GROUP_ID_SUPER_MANAGER
            || groupId?.trim() == USER_GROUP_ID_SUPER_MODERATOR
            || groupId?.trim() == USER_GROUP_ID_CLUB_MODERATOR
        ) {
            true
        } else {
            false
        }
    }

    fun isFactoryGroup(groupId: String?): Boolean {
        return groupId?.trim() == USER_GROUP_ID_FACTORY
    }

    fun isSteelDustServiceGroup(groupId: String?): Boolean {
        return groupId?.trim() == USER_GROUP_ID_STEELDUST_SERVICE
    }
}
