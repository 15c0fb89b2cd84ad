/*
 * Adapts one answer record to the IQAItem view interface, mostly by returning its own fields, with
 * the thumbnail picked from its images and videos by getThumbnail. qaContent is lateinit, so a
 * caller must assign it before anything reads it.
 */
package cn.valsaro.moment.myspace.creation

import android.text.SpannableString

import cn.valsaro.moment.widget.toPostFormatTime

data class Answer(
      val accept_status: String,
      val accept_uid: String,
      val answer_type: String,
      val avatar: String,
      val comment_num: String,
      val content: String,
      val create_date: String,
      val faq_id: String,
      val faq_info_type: String,
      val faq_title: String,
      val faq_uid: String,
      val groupid: String,
      val grouptitle: String,
      val have_vehicle: Int,
      val id: String,
      val img_arr: List<QAImage>,
      val is_hide: Int,
      var is_praise: Boolean,
      val nickname: String,
      var praise_num: String,
      val share_num: String,
      val share_url: String,
      val uid: String,
      val video_arr: List<QAVideo>,
      val answer_notice_uids: String) : IQAItem {

  override fun getQaTitle(): String = faq_title

  override fun getQaThumbnail(): String = getThumbnail(img_arr, video_arr)

  /**
   * Reading this before it is assigned throws UninitializedPropertyAccessException.
   */
  override lateinit var  qaContent: SpannableString
  /**
   * A single video is enough to mark the whole answer as video.
   */
  override fun isVideo(): Boolean = video_arr.isNotEmpty()

  /**
   * Starts at "0" until a caller sets it.
   */
  override var qaResNum: String = "0"
  override fun getQaLikes(): String = praise_num

  /**
   * The raw create_date string is reformatted on every call.
   */
  override fun getQaDate(): String = create_date.toPostFormatTime()


  override fun isPraised(): Boolean {
      return is_praise
  }

  private var qaLikesValue: String = ""
  fun setQaLikes(qaLikes: String) {
    qaLikesValue = qaLikes
  }
}
