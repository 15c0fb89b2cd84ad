/*
 * Holds one post from search results. initValue turns the raw type and media lists into the
 * display fields picture and isVideo, so it must run after the constructor fields are set and
 * before those two are read. orientation starts at 0 and initValue does not change it.
 */
package cn.valsaro.moment.search.bean

import cn.valsaro.moment.data.bean.Vote
import cn.valsaro.moment.data.bean.Image
import cn.valsaro.moment.data.bean.Video
import com.apkfuns.logutils.LogUtils

/*
*
* 帖子搜索结果
* */
data class SearchPostBean(var circle_id: String,
                          var type: String,
                          var img_arr: List<Image>,
                          var video_arr: List<Video>,
                          var vote_arr: List<Vote>,
                          var is_praise: Boolean,
                          var category_arr: SearchPostCategory,
                          var label_arr: List<SearchPostLabel>,
                          var uid: String,
                          var nickname: String,
                          var avatar: String,
                          var grouptitle: String,
                          var have_vehicle: Int,
                          var follwed: String,
                          var title: String,
                          var content: String,
                          var view_num: String,
                          var praise_num: String,
                          var comment_num: String,
                          var best: String,
                          var top: String,
                          var location: String,
                          var global: String,
                          var create_date: String,
                          var notice_uids: String,
                          var share_num: String,
                          var is_hide: Int,
                          var collect_status: Int,
                          var share_url: String) : SearchResultBean() {


    /**
     * Cover image address. It stays empty until initValue finds a first video or image, and it
     * keeps any earlier value when the matching list is empty.
     */
    var picture: String = ""
    var isVideo: Boolean = false
    var orientation: Int = 0


    /**
     * A type of "3" picks the first video's videoImg; any other type picks the first image's url.
     * For example, type "3" with two videos gives isVideo true and the first video's cover.
     */
    fun initValue() {

        // Any exception is printed and logged, then swallowed. Fields set before the failure keep
        // their new values.
        try {
            if ("3" == type) {
                isVideo = true
                if (video_arr.isNotEmpty()) {
                    picture = video_arr[0].videoImg
                }
            } else {
                // Reset explicitly, so a reused bean whose type changed from "3" is no longer
                // flagged as video.
                isVideo = false
                if (img_arr.isNotEmpty()) {
                    picture = img_arr[0].url
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e("SearchResultBean init -> e=${e.message}")
        }

    }
}
