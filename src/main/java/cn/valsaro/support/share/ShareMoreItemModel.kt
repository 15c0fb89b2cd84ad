/*
 * Enumerates the actions in a share sheet's extra menu. Each one supplies an icon and a title
 * resource id through IShareItem. Both ids are looked up at runtime from the constant's lowercased
 * name, and a few constants override the title with a fixed string.
 */
package cn.valsaro.support.share

import cn.valsaro.support.R
import cn.valsaro.tools.util.getDrawableIdByName
import cn.valsaro.tools.util.getStringIdByName

enum class ShareMoreItemModel : IShareItem {
    // 举报
    REPORT {
        override var title = R.string.report
    },

    //置顶
    TOP,

    //取消置顶
    REMOVE_TOP,

    //精华
    BEST,

    //取消精华
    REMOVE_BEST,

    //删除
    DELETE,

    //编辑
    EDIT {
        override var title = R.string.moment_tab_adjust_edit
    },

    //收藏
    COLLECT,

    //取消收藏
    REMOVE_COLLECT,

    //设置全局可见
    GLOBAL,

    //取消全局可见
    REMOVE_GLOBAL,

    //隐藏
    HIDE,

    //显示
    UNHIDE,

    //复制链接
    LINK {
        override var title = R.string.copy
    },

    //更多
    MORE {
        override var title = R.string.more
    };

    /**
     * Evaluated for each constant when the enum class is first initialized, reading
     * ShareManager.context at that moment; DELETE, for example, looks up a drawable named
     * ic_moment_delete.
     */
    override var icon: Int =
        getDrawableIdByName(ShareManager.context, "ic_moment_${name.lowercase()}")
    override var title: Int = getStringIdByName(ShareManager.context, "moment_${name.lowercase()}")
}
