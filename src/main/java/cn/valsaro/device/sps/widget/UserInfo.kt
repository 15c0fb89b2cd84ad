/*
 * Holds the avatar URL and display name for one user in the avatar row.
 */
package cn.valsaro.device.sps.widget

class UserInfo constructor(
    val avatarUrl: String,
    val name: String
) {
}
