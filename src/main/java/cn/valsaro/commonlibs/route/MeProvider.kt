/*
 * ARouter provider contract for starting online service and opening the avatar preview, moment
 * list and personal space screens. Its companion holds the route paths for these screens along
 * with shared string keys for user id, user name, creation uid and avatar.
 */
package cn.valsaro.commonlibs.route

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface MeProvider : IProvider {
    fun startOnlineService(activity: Activity)
    fun toAvatarPreviewActivity(
        context: Context,
        url: String,
    )
    fun toMomentListActivity(context: Context, userId: String?)
    /**
     * nickname defaults to null, so callers may pass only the context and the userId.
     */
    fun toMySpaceActivity(context: Context, userId: String?, nickname: String? = null)

    companion object {
        const val MY_SPACE_FRAGMENT = "/myspace/home"
        const val MOMENT_LIST_FRAGMENT = "/myspace/momentlist"
        const val MY_SPACE_ACTIVITY = "/me/my_space_activity"
        const val AVATAR_PREVIEW_ACTIVITY = "/me/avatar_preview_activity"
        const val MOMENT_LIST_ACTIVITY = "/myspace/moment_list_activity"
        const val EXTRA_USER_ID = "key_user_id"
        const val EXTRA_USER_NAME = "key_user_name"
        const val EXTRA_CREATION_UID = "extra_uid"
        const val AVATAR = "avatar"
    }
}
