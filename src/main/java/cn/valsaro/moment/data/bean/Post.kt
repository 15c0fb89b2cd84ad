/*
 * Builds the Post feed item from a Circle record and classifies it for display. from() maps a
 * Circle through the chained Builder, whose build() splits the fields into a PostUserInfo header
 * and a PostDynamic counter object before calling the private constructor. The init block then
 * picks subType from the attached images or video, and from() fills the remaining mutable fields
 * that are not constructor parameters. Every lateinit field of the Builder must be set before
 * build(), or reading it throws.
 */
package cn.valsaro.moment.data.bean

class Post private constructor(
    val circleId: String,
    val userInfo: PostUserInfo,
    val textContent: String?,
    val images: List<Image>?,
    val video: Video?,
    val topics: ArrayList<PostTopic>?,
    val dynamic: PostDynamic,
    var createDate: String = "",
    var isGlobal: Boolean,
    var road: RoadBook?,
    var activity: ActivityItem?
) : Info() {
    /**
     * Sub-type codes are negative, and TEXT stays in place when a post has neither images nor a
     * usable video.
     */
    companion object {
        const val POST_SUB_TYPE_TEXT = -2
        const val POST_SUB_TYPE_VIDEO_H = -3
        const val POST_SUB_TYPE_VIDEO_V = -9
        const val POST_SUB_TYPE_ROADBOOK = -10
        const val POST_SUB_TYPE_IMAGE_1 = -4
        const val POST_SUB_TYPE_IMAGE_2 = -5
        const val POST_SUB_TYPE_IMAGE_3 = -6
        const val POST_SUB_TYPE_IMAGE_4 = -7
        const val POST_SUB_TYPE_IMAGE_9 = -8

        fun from(circle: Circle): Post {
            // Only the first video is used, and only when its URL is non-empty; otherwise the post
            // is treated as having no video.
            val video = if (circle.videos.isEmpty() || circle.videos[0].videoUrl.isNullOrEmpty()) null else circle.videos[0]
            val topics = ArrayList<PostTopic>()
            // A named category becomes the first topic, as a VEHICLE type with an empty id
            // fallback; labels follow in their given order as OTHER topics.
            circle.category.categoryName?.let {
                topics.add(PostTopic(ETopicType.VEHICLE, it, circle.category.categoryId?:""))
            }
            for (label in circle.labels) {
                topics.add(PostTopic(ETopicType.OTHER, label.labelName, label.labelId))
            }
            // A comma list such as "a,b" becomes ["a","b"], and a null source leaves noticeUids
            // null.
            val noticeUids = circle.noticeUids?.split(",")
            val post = Builder().circleId(circle.circleId)
                .avatar(circle.avatar ?: "")
                .uId(circle.uId)
                .nickname(circle.nickName ?: "")
                .title(circle.groupTitle)
                .haveVehicle(circle.haveVehicle ?: 0)
                .followed(circle.follwed)
                .textContent(circle.content)
                .images(circle.images)
                .video(video)
                .forwardCount(circle.shareNum)
                .commentCount(circle.commentNum)
                .likesCount(circle.praiseNum)
                .isPraised(circle.isPraise)
                .topics(topics)
                .createDate(circle.createDate)
                .global(circle.global)
                .road(circle.road)
                .activity(circle.activity)
                .build()
            // These fields are not constructor parameters, so they are set after build(); uId is
            // lateinit and reading it before this line throws.
            post.noticeUids = noticeUids
            post.isHide = circle.isHide
            post.uId = circle.uId
            post.isTransSwitchOn = circle.isTransSwitchOn
            return post
        }
    }

    lateinit var uId: String
    var noticeUids: List<String>? = null
    var isHide: Boolean = false
    var isTransSwitchOn: Boolean = false
    /**
     * Declared before init so this default is assigned first and init's choice overwrites it,
     * since Kotlin runs initializers in declaration order.
     */
    var subType: Int = POST_SUB_TYPE_TEXT
    init {
        eInfoType = EInfoType.POST
        // Video counts only when there are no images, so images win over video. Width >= height
        // gives horizontal, so 1920x1080 gives -3, and a square video does too.
        if (images.isNullOrEmpty() && video != null) {
            subType = if (video.width >= video.height) POST_SUB_TYPE_VIDEO_H
                else POST_SUB_TYPE_VIDEO_V
        } else if (images != null && images.isNotEmpty()) {
            // Counts map 1 to -4, 2 to -5, 3 to -6, 4 through 8 to -7, and 9 or more to -8.
            subType = if (images.size == 1) POST_SUB_TYPE_IMAGE_1
            else if (images.size == 2) POST_SUB_TYPE_IMAGE_2
            else if (images.size == 3) POST_SUB_TYPE_IMAGE_3
            else if (images.size in 4..8) POST_SUB_TYPE_IMAGE_4
            else POST_SUB_TYPE_IMAGE_9
        }
    }


    /**
     * Collects the flat fields of a post; each setter returns the same Builder for chaining.
     */
    class Builder {
        private lateinit var circleId: String
        private lateinit var avatar: String
        private lateinit var title: String
        private lateinit var uId: String
        private lateinit var nickname: String
        private lateinit var followed: String
        private var textContent: String? = null
        private var images: List<Image>? = null
        private lateinit var forwardCount: String
        private lateinit var commentCount: String
        private lateinit var likesCount: String
        private var videoUrl: String? = null
        private var isPraised: Boolean = false
        private lateinit var mCreateDate: String
        private var video: Video? = null
        private var haveVehicle: Int = 0
        private var topics: ArrayList<PostTopic>? = null
        private var isGlobal: Boolean = false
        private var road: RoadBook? = null
        private var activity: ActivityItem? = null

        fun circleId(circleId: String): Builder {
            this.circleId = circleId
            return this
        }

        fun avatar(avatar: String): Builder {
            this.avatar = avatar
            return this
        }

        /**
         * A null title is stored as an empty string so the lateinit field is still initialised.
         */
        fun title(title: String?): Builder {
            this.title = title ?: ""
            return this
        }

        fun uId(uId: String): Builder {
            this.uId = uId
            return this
        }

        fun nickname(nickname: String): Builder {
            this.nickname = nickname
            return this
        }

        fun textContent(textContent: String): Builder {
            this.textContent = textContent
            return this
        }

        fun images(images: List<Image>?): Builder {
            this.images = images
            return this
        }

        fun topics(topics: ArrayList<PostTopic>?): Builder {
            this.topics = topics
            return this
        }

        fun forwardCount(viewCount: String): Builder {
            this.forwardCount = viewCount
            return this
        }

        fun commentCount(commentCount: String): Builder {
            this.commentCount = commentCount
            return this
        }

        fun likesCount(likesCount: String): Builder {
            this.likesCount = likesCount
            return this
        }

        fun videoUrl(videoUrl: String?): Builder {
            this.videoUrl = videoUrl
            return this
        }

        /**
         * Only "1" later counts as followed; the default "0" means not followed.
         */
        fun followed(followed: String = "0"): Builder {
            this.followed = followed
            return this
        }

        fun isPraised(isPraised: Boolean): Builder {
            this.isPraised = isPraised
            return this
        }

        fun video(video: Video?): Builder {
            this.video = video
            return this
        }

        fun haveVehicle(haveVehicle: Int): Builder {
            this.haveVehicle = haveVehicle
            return this
        }

        fun createDate(createDate: String): Builder {
            mCreateDate = createDate
            return this
        }

        /**
         * Only the exact string "1" makes the post global, and any other value gives false.
         */
        fun global(global: String): Builder {
            isGlobal = global == "1"
            return this
        }

        fun road(roadbook: RoadBook?): Builder {
            road = roadbook
            return this
        }

        fun activity(activityItem: ActivityItem?): Builder {
            activity = activityItem
            return this
        }

        /**
         * Throws if a lateinit field such as circleId, uId or likesCount was never set. The create
         * date goes into both the user header and the Post, and haveVehicle must equal 1 to mark a
         * vehicle.
         */
        fun build(): Post {
            val postUserInfo = PostUserInfo(avatar, nickname, title, uId)
            postUserInfo.hasFollowed = followed == "1"
            postUserInfo.hasVehicle = haveVehicle == 1
            postUserInfo.createDate = mCreateDate
            val postDynamic = PostDynamic(forwardCount, commentCount, likesCount, circleId)
            postDynamic.hasPraised = isPraised
            return Post(
                circleId, postUserInfo, textContent, images,
                video, topics, postDynamic, mCreateDate, isGlobal, road, activity
            )
        }
    }
}
