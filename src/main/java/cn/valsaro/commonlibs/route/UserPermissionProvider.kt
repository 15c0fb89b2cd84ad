package cn.valsaro.commonlibs.route

import com.alibaba.android.arouter.facade.template.IProvider

/* 用户权限相关Provider */
interface UserPermissionProvider : IProvider {
    //是否是运营组
    fun isOfficeAfterSaleGroup(groupId: String): Boolean

    //是否是经销商组
    fun isAgentAfterSaleGroup(groupId: String): Boolean

    //是否是小米售后组
    fun isMiniAfterSaleGroup(groupId: String): Boolean

    //是否是国外售后组
    fun isForeignersAfterSaleGroup(groupId: String): Boolean

    //是否是会员组
    fun isNFansGroup(groupId: String): Boolean

    //是否是俱乐部组
    fun isClubGroup(groupId: String): Boolean

    //是否是工厂组
    fun isFactoryGroup(groupId: String): Boolean

    //是否是黑名单组
    fun isBanGroup(groupId: String): Boolean

    //是否是售后组
    fun isAfterSaleGroup(groupId: String): Boolean

    //是否是钢尘组
    fun isSteelDustServiceGroup(groupId: String): Boolean

    //是否超级管理员
    fun isSuperManagerGroup(groupId: String): Boolean

    //是否超级版主
    fun isSuperModeratorGroup(groupId: String): Boolean
}
