/*
 * Holds a user's profile and merges updates into it from two sources: a passport record overwrites
 * bindings, contact details and flags, while another bean supplies only group and nickname.
 */
package cn.valsaro.account.data.bean

import cn.valsaro.lib.passport.account.beans.PassportUser

data class UserInfoBean(
    val uid: String,
    var username: String?,
    var nickname: String,
    var avatar: String,
    var groupId: String,
    var areaCode: String,
    var wechatOpenId: String?,
    var miOpenId: String?,
    var qqOpenId: String?,
    var phone: String?,
    var email: String?,
    var region: String?,
    var fbOpenid: String?,
    var ggOpenid: String?
) {
    /**
     * Declared in the body, so these fields are excluded from the data class's equals, hashCode,
     * copy and toString.
     */
    var hasPassword: Boolean = false
    var usernameModifiable: Boolean = false
    var sex: String? = ""
    var birthday: String? = ""
    var uuid: String = ""


    /**
     * Copies passport fields as given, nulls included; uid, nickname, avatar, groupId and areaCode
     * stay unchanged.
     */
    fun apply(user: PassportUser) {
        this.username = user.username
        this.miOpenId = user.xiaomiOpenid
        this.qqOpenId = user.qqOpenid
        this.wechatOpenId = user.weixinOpenid
        this.phone = user.phone
        this.email = user.email
        this.region = user.region

        this.hasPassword = user.isHasPassword
        this.sex = user.sex
        this.birthday = user.birthday
        this.usernameModifiable = user.isUsernameModifiable
        this.fbOpenid = user.fbOpenid
        this.ggOpenid = user.googleOpenid
        this.uuid = user.uuid
    }

    fun apply(user: UserInfoBean) {
        this.groupId = user.groupId
        this.nickname = user.nickname
    }
}
