/*
 * Turns topics, posts, subjects, post details and question or answer items into a MomentShareData
 * and opens a share screen with it. Each public showDialog runs a private convert. That convert
 * starts from buildShareData for the shared title, body, image and report text, then sets links,
 * ids, flags, platforms and more-row items. The opened screen gets this manager as its result
 * receiver, and onReceiveResult hands a non-null result Bundle to the stored callback. Only one
 * callback is held, so a newer showDialog replaces the older one.
 */
package cn.valsaro.moment.manager

import android.content.Context
import android.os.Bundle

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.CircleDetail
import cn.valsaro.moment.data.bean.CircleType
import cn.valsaro.moment.data.bean.CircleType.MOMENT_TYPE_IMAGE
import cn.valsaro.moment.data.bean.CircleType.MOMENT_TYPE_TELETEXT
import cn.valsaro.moment.data.bean.CircleType.MOMENT_TYPE_TELETEXT_IMAGE
import cn.valsaro.moment.data.bean.CircleType.MOMENT_TYPE_TELETEXT_VIDEO
import cn.valsaro.moment.data.bean.CircleType.MOMENT_TYPE_TEXT
import cn.valsaro.moment.data.bean.CircleType.MOMENT_TYPE_VIDEO
import cn.valsaro.moment.data.bean.CircleType.MOMENT_TYPE_VIDEO_OFFICIAL
import cn.valsaro.moment.data.bean.TopicDetail
import cn.valsaro.moment.question.QuestionShareActivity
import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.subject.data.Subject
import cn.valsaro.moment.util.isSelf

class MomentShareManager(val context: Context) : MomentResultReceiver() {

    /**
     * Set by every showDialog before a screen opens; being lateinit, reading it before any
     * showDialog throws UninitializedPropertyAccessException.
     */
    private lateinit var mCallback: (Bundle) -> Unit

    fun showDialog(topicDetail: TopicDetail, callback: (Bundle) -> Unit) {
        show(convert(topicDetail), callback)
    }

    private fun convert(topicDetail: TopicDetail): MomentShareData {
        // Topics are always treated as text-with-image, so a non-blank name becomes the title and
        // desc the body; bgLight serves as the share image.
        return buildShareData(
            topicDetail.name,
            topicDetail.desc,
            topicDetail.bgLight,
            MOMENT_TYPE_TELETEXT_IMAGE
        ).apply {
            shareUrl = topicDetail.shareLink
            platforms = listOf(PlatformType.ALL)
            moreItems = listOf(
                MoreItemType.COLLECTION,
                MoreItemType.COPYLINK,
                MoreItemType.MORE
            )
        }
    }

    fun showDialog(circle: Circle, callback: (Bundle) -> Unit) {
        show(convert(circle), callback)
    }

    private fun convert(circle: Circle): MomentShareData {
        // The type comes from getCircleType, so a post with a video and blank content is shared as
        // MOMENT_TYPE_VIDEO, taking content as the title and the share_moment text as the body.
        val momentShareData = buildShareData(
            circle.title,
            circle.content,
            getCircleImage(circle),
            getCircleType(circle)
        ).apply {
            shareUrl = circle.shareLink
            circleId = circle.circleId
            nickName = circle.nickName
            uid = circle.uId
            // Flags are parsed from mixed fields: best and global must be exactly "1", while any
            // top other than "0" counts as top; collectStatus and hide are compared as numbers.
            isBest = circle.best == "1"
            isTop = circle.top != "0"
            isCollect = circle.collectStatus == 1
            isGlobal = circle.global == "1"
            isHide = circle.hide == 1
            platforms = listOf(PlatformType.ALL)
            moreItems = listOf(
                MoreItemType.SETBEST,
                MoreItemType.SETTOP,
                MoreItemType.COLLECTION,
                MoreItemType.GLOBAL,
                MoreItemType.HIDDEN,
                MoreItemType.DELETE,
                MoreItemType.REPORT,
                MoreItemType.COPYLINK,
                MoreItemType.MORE
            )
        }
        // 本人审核中的帖子只保留删除, 不可分享
        if (circle.isInReview && circle.uId.isSelf()) {
            // moreItems was assigned just above, so the !! cannot fail here.
            momentShareData.moreItems = momentShareData.moreItems!!.filter { it == MoreItemType.DELETE }
            momentShareData.platforms = emptyList()
        }

        // 多图分享
        momentShareData.imagesPath = circle.images.takeIf { it.isNotEmpty() }
            ?.map { it.url }
            ?.toTypedArray()
            ?: arrayOf()

        // Only the first video is used; its url and cover are joined with a pipe, e.g.
        // "a.mp4|a.jpg", and no video gives an empty string.
        circle.videos.firstOrNull().apply {
            momentShareData.videoPath = if (this == null) "" else "$videoUrl|$videoImg"
        }

        // Tags always start with the app name, then append in order the category, each non-blank
        // label, the activity and the road, e.g. " #App #Cars #Trip"; blank or null names are
        // skipped so no bare "#" appears.
        momentShareData.tags = " #${context.getString(R.string.app_name)}"
        circle.category?.let { category ->
            if (!category.categoryName.isNullOrBlank()) {
                momentShareData.tags += " #${category.categoryName}"
            }
        }
        circle.labels?.forEach { label ->
            if (label?.labelName.isNullOrBlank()) return@forEach
            momentShareData.tags += " #${label?.labelName}"
        }
        circle.activity?.let { activity ->
            if (!activity.name.isNullOrBlank()) {
                momentShareData.tags += " #${activity.name}"
            }
        }
        circle.road?.let { road ->
            if (!road.title.isNullOrBlank()) {
                momentShareData.tags += " #${road.title}"
            }
        }
        return momentShareData
    }

    /**
     * Subjects share to four named platforms and offer only copy link and more; topicId fills
     * circleId.
     */
    private fun convert(subject: Subject): MomentShareData {
        return buildShareData(
            subject.name,
            subject.description,
            subject.img,
            MOMENT_TYPE_TELETEXT_IMAGE
        ).apply {
            circleId = subject.topicId
            shareUrl = subject.shareUrl
            platforms =
                listOf(PlatformType.WECHAT, PlatformType.WEIBO, PlatformType.QQ, PlatformType.TIMELINE)
            moreItems = listOf(
                MoreItemType.COPYLINK,
                MoreItemType.MORE
            )
        }
    }

    fun showDialog(subject: Subject, callback: (Bundle) -> Unit) {
        show(convert(subject), callback)
    }

    /**
     * Videos win over images, so a post with both is typed by its videos; blank content picks the
     * media-only type, e.g. images with text "hi" give MOMENT_TYPE_TELETEXT_IMAGE, and no media
     * gives MOMENT_TYPE_TEXT.
     */
    private fun getCircleType(circle: Circle): CircleType {
        return if (circle.videos.isNotEmpty()) {
            // 视频
            if (circle.content.isBlank()) {
                MOMENT_TYPE_VIDEO
            } else {
                MOMENT_TYPE_TELETEXT_VIDEO
            }
        } else if (circle.images.isNotEmpty()) {
            // 图片
            if (circle.content.isBlank()) {
                MOMENT_TYPE_IMAGE
            } else {
                MOMENT_TYPE_TELETEXT_IMAGE
            }
        } else {
            // 文字
            MOMENT_TYPE_TEXT
        }
    }

    /**
     * Here the order is reversed from getCircleType: first image url, else first video cover, else
     * null.
     */
    private fun getCircleImage(circle: Circle): String? {
        val images = circle.images
        if (images.isNotEmpty()) return images[0].url
        val videos = circle.videos
        if (videos.isNotEmpty()) return videos[0].videoImg
        return null
    }

    fun showDialog(momentData: MomentData, callback: (Bundle) -> Unit) {
        show(convert(momentData), callback)
    }

    /**
     * Unlike the Circle path, the type is taken as given, and platforms and more-row items come
     * from the caller's MomentData, so no in-review filtering happens here.
     */
    private fun convert(data: MomentData): MomentShareData {
        return buildShareData(
            data.circleInfo.title,
            data.circleInfo.content,
            getCircleDetailImage(data.circleInfo),
            data.circleInfo.type
        ).apply {
            shareUrl = data.circleInfo.shareLink
            isBest = data.circleInfo.best == "1"
            isTop = data.circleInfo.top != "0"
            isCollect = data.circleInfo.collectStatus == 1
            isGlobal = data.circleInfo.global == "1"
            isHide = data.circleInfo.isHide == 1
            circleId = data.circleInfo.circleId
            nickName = data.circleInfo.nickname
            uid = data.circleInfo.uid
            platforms = data.platform
            moreItems = data.moreItem
            // 多图分享
            imagesPath = data.circleInfo.imgArr?.takeIf { it.isNotEmpty() }
                ?.map { it.img }
                ?.toTypedArray()
                ?: arrayOf()

            // Same first-video, pipe-joined rule as for posts; a null videoArr also yields an
            // empty string.
            data.circleInfo.videoArr?.firstOrNull().apply {
                videoPath = if (this == null) "" else "$videoUrl|$videoImg"
            }

            // Tags follow the same order as for posts, from categoryArr, labelArr, activity and
            // roadBook.
            tags = " #${context.getString(R.string.app_name)}"
            data.circleInfo.categoryArr?.let { categoryArr ->
                if (!categoryArr.categoryName.isNullOrBlank()) {
                    tags += " #${categoryArr.categoryName}"
                }
            }
            data.circleInfo.labelArr?.forEach { label ->
                if (label?.labelName.isNullOrBlank()) return@forEach
                tags += " #${label?.labelName}"
            }
            data.circleInfo.activity?.let { activity ->
                if (!activity.name.isNullOrBlank()) {
                    tags += " #${activity.name}"
                }
            }
            data.circleInfo.roadBook?.let { roadBook ->
                if (!roadBook.title.isNullOrBlank()) {
                    tags += " #${roadBook.title}"
                }
            }
        }
    }

    /**
     * Null and empty arrays are treated alike; images win over videos.
     */
    private fun getCircleDetailImage(circleDetail: CircleDetail): String? {
        val imgArr = circleDetail.imgArr
        if (!imgArr.isNullOrEmpty()) return imgArr[0].img
        val videoArr = circleDetail.videoArr
        if (!videoArr.isNullOrEmpty()) return videoArr[0].videoImg
        return null
    }

    /**
     * Opens QuestionShareActivity instead of the generic screen, so it stores mCallback itself
     * rather than going through show.
     */
    fun showDialog(questionDetail: SearchQuestionBean, callback: (Bundle) -> Unit) {
        mCallback = callback
        // 1: 从问题打开
        QuestionShareActivity.open(context, convert(questionDetail), this, 1)
    }

    private fun convert(data: SearchQuestionBean): MomentShareData {
        // Only faq_type 0, 1 and 2 are mapped; any other value throws before the screen opens,
        // after mCallback has already been replaced.
        val type: CircleType = when (data.faq_type) {
            0 -> MOMENT_TYPE_TELETEXT
            1 -> MOMENT_TYPE_TELETEXT_IMAGE
            2 -> MOMENT_TYPE_TELETEXT_VIDEO
            else -> throw IllegalArgumentException("Please add faq_type")
        }
        return buildShareData(data.title, data.desc, data.picture, type).apply {
            shareUrl = data.share_url
            targetExtra = data.faq_info_type.toString()
            circleId = data.id
            platforms = listOf(PlatformType.ALL)
            moreItems = listOf(MoreItemType.DELETE, MoreItemType.REPORT)
            // 如果审核中
            if (data.uid.isSelf() && data.isInReview()) {
                platforms = emptyList()
                moreItems = listOf(MoreItemType.DELETE)
                isInReview = true
            }
            targetType = TargetType.QUESTION

            nickName = data.nickname
            uid = data.uid
        }
    }

    fun showDialog(data: QuestionAnswerBean, callback: (Bundle) -> Unit) {
        mCallback = callback
        // 2: 从回答打开
        QuestionShareActivity.open(context, convert(data), this, 2)
    }

    /**
     * Mirrors the question conversion but uses answer_type, the question title as title, the
     * answer text as body and an empty image.
     */
    private fun convert(data: QuestionAnswerBean): MomentShareData {
        val type: CircleType = when (data.answer_type) {
            0 -> MOMENT_TYPE_TELETEXT
            1 -> MOMENT_TYPE_TELETEXT_IMAGE
            2 -> MOMENT_TYPE_TELETEXT_VIDEO
            else -> throw IllegalArgumentException("Please add faq_type")
        }
        // With a text type the empty image stays "" in imageUrl; reportContent set below overrides
        // whatever buildShareData derived, so the answer text is always reported.
        return buildShareData(data.questionTitle, data.content, "", type).apply {
            shareUrl = data.share_url
            targetExtra = data.faq_info_type.toString()
            circleId = data.id
            platforms = listOf(PlatformType.ALL)
            targetType = TargetType.QUESTION_ANSWER
            moreItems = listOf(MoreItemType.DELETE, MoreItemType.REPORT)
            if (data.uid.isSelf() && data.isInReview()) {
                platforms = emptyList()
                moreItems = listOf(MoreItemType.DELETE)
                isInReview = true
            }
            nickName = data.nickname
            uid = data.uid
            reportContent = data.content
        }
    }

    /**
     * Shared path for topics, posts, subjects and MomentData; the callback is stored before
     * opening so a result can reach it.
     */
    private fun show(data: MomentShareData, callback: (Bundle) -> Unit) {
        mCallback = callback
        MomentShareActivity.open(context, data, this)
    }

    /**
     * Derives the shown title, body, image and report text from the type. For a text post with
     * content "hello", the title becomes "hello", the body becomes the share_moment string with
     * the account nickname, and any image is dropped. For text-with-media types, title "T" and
     * content "C" stay as they are. A blank title moves the content up to the title and uses the
     * share_moment text as the body. A null circleType takes that last path.
     */
    private fun buildShareData(
        title: String?,
        content: String?,
        image: String?,
        circleType: CircleType?
    ): MomentShareData {
        // The provider is looked up on each call and only used for the nickname in share_moment.
        val provider = ProviderManager.getProvider<AccountProvider>("/account/provider/account")

        var tempTitle: String?
        var tempContent: String?
        var tempImage = image
        var tempReportContent = content

        when (circleType) {
            MOMENT_TYPE_TEXT -> {
                // 文字
                tempTitle = content
                tempContent = context.getString(R.string.share_moment, provider.getNickname())
                tempImage = null
            }
            MOMENT_TYPE_IMAGE,
            MOMENT_TYPE_VIDEO,
            MOMENT_TYPE_VIDEO_OFFICIAL -> {
                // 图片, 视频, 官方视频
                tempTitle = content
                tempContent = context.getString(R.string.share_moment, provider.getNickname())
            }
            else -> {
                // 图文及其他类型
                // title有内容时title显示title, content显示content
                // title没有内容时title显示content, content显示分享文案
                tempTitle = if (title.isNullOrBlank()) content else title
                tempContent = if (title.isNullOrBlank()) context.getString(
                    R.string.share_moment,
                    provider.getNickname()
                ) else content
            }
        }

        // 举报内容: 图片/视频为空时使用默认文案, 图文优先使用title
        when (circleType) {
            // 图片
            MOMENT_TYPE_IMAGE -> {
                tempReportContent = if (tempReportContent.isNullOrEmpty()) context.getString(R.string.image_content) else tempReportContent
            }
            // 视频
            MOMENT_TYPE_VIDEO,
            MOMENT_TYPE_VIDEO_OFFICIAL -> {
                tempReportContent = if (tempReportContent.isNullOrEmpty()) context.getString(R.string.video_content) else tempReportContent
            }
            // 图文
            MOMENT_TYPE_TELETEXT,
            MOMENT_TYPE_TELETEXT_IMAGE,
            MOMENT_TYPE_TELETEXT_VIDEO -> {
                // For text types a non-blank title replaces the content, e.g. title "T" gives "T";
                // types not listed, such as MOMENT_TYPE_TEXT, keep the raw content even if null.
                tempReportContent = if (title.isNullOrBlank()) tempReportContent else title
            }
            else -> {}
        }

        return MomentShareData().apply {
            // A blank title is stored as null, not as an empty string.
            this.title = if (tempTitle.isNullOrBlank()) null else tempTitle
            this.content = tempContent
            this.imageUrl = tempImage
            this.reportContent = tempReportContent
        }
    }

    /**
     * Results without a Bundle are dropped; otherwise the Bundle goes to the callback of the most
     * recent showDialog.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
        if (resultData != null) {
            mCallback(resultData)
        }
    }
}
