/*
 * Implements the UserPermissionProvider interface by forwarding every group check to the
 * UserPermissionManager object, keeping no state of its own. Code that holds only the interface
 * gets the same answers as calling the object directly, so the group rules stay defined in a
 * single place.
 */
package cn.valsaro.account

import android.content.Context

import cn.valsaro.commonlibs.route.UserPermissionProvider

/**
 * Each method passes the id unchanged to UserPermissionManager, so trimming is identical here.
 */
class UserPermissionProviderImpl : UserPermissionProvider {

    /**
     * Needs no setup because the forwarded checks use only constants; the context is ignored and
     * may be null.
     */
    override fun init(context: Context?) {

    }

    /**
     * Parameters here are non-null String, so the object's null-returns-false path is never
     * reached through this class.
     */
    override fun isAgentAfterSaleGroup(groupId: String): Boolean {
        return UserPermissionManager.isAgentAfterSaleGroup(groupId)
    }

    override fun isClubGroup(groupId: String): Boolean {
        return UserPermissionManager.isClubGroup(groupId)
    }

    /**
     * The NFans and club checks also return true for the super manager and super moderator ids.
     */
    override fun isNFansGroup(groupId: String): Boolean {
        return UserPermissionManager.isNFansGroup(groupId)
    }

    override fun isMiniAfterSaleGroup(groupId: String): Boolean {
        return UserPermissionManager.isMiniAfterSaleGroup(groupId)
    }

    override fun isBanGroup(groupId: String): Boolean {
        return UserPermissionManager.isBanGroup(groupId)
    }

    override fun isSuperManagerGroup(groupId: String): Boolean {
        return UserPermissionManager.isSuperManagerGroup(groupId)
    }

    override fun isSuperModeratorGroup(groupId: String): Boolean {
        return UserPermissionManager.isSuperModeratorGroup(groupId)
    }

    override fun isAfterSaleGroup(groupId: String): Boolean {
        return UserPermissionManager.isAfterSaleGroup(groupId)
    }

    override fun isOfficeAfterSaleGroup(groupId: String): Boolean {
        return UserPermissionManager.isOfficeAfterSaleGroup(groupId)
    }

    override fun isForeignersAfterSaleGroup(groupId: String): Boolean {
        return UserPermissionManager.isForeignersAfterSaleGroup(groupId)
    }

    override fun isFactoryGroup(groupId: String): Boolean {
        return UserPermissionManager.isFactoryGroup(groupId)
    }

    override fun isSteelDustServiceGroup(groupId: String): Boolean {
        return UserPermissionManager.isSteelDustServiceGroup(groupId)
    }

}
