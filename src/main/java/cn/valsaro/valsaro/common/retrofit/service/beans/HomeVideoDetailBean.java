/*
 * Holds the detail of one video as returned in data: publisher identity, title, playback URL,
 * thumbnail, counters and an embedded list of comments. Gson maps each renamed key onto a field,
 * and title and comments carry no annotation, so they are matched by field name. Counts differ in
 * type: praise_count is numeric while click_num and video_comments_count stay text.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeVideoDetailBean extends CommonResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        @SerializedName("click_num")
        private String amount;
        private String title;
        @SerializedName("video_id")
        private String videoId;
        /**
         * Uses the key video_is_praise rather than the is_praise read by HomeDetailBean. An absent
         * key leaves false.
         */
        @SerializedName("video_is_praise")
        private boolean videoIsPraise;
        @SerializedName("praise_count")
        private int praiseCount;
        /**
         * The publisher's name, uid and avatar are read from the bare keys username, uid and
         * avatar. HomeCommentBean accepts the same keys as alternates for a commenter.
         */
        @SerializedName("username")
        private String publisherName;
        @SerializedName("uid")
        private String publisherUid;
        /**
         * video_time and create_time are kept as the raw Strings received, whereas HomeCommentBean
         * reads create_time into a long. A numeric JSON value arrives here as its text, so 1500
         * becomes "1500".
         */
        @SerializedName("video_time")
        private String duration;
        @SerializedName("create_time")
        private String time;
        /**
         * This count is a String, and comparing "10" with "9" as text orders them wrongly, so
         * callers must parse it before ranking or adding.
         */
        @SerializedName("video_comments_count")
        private String videoCommentsCount;
        @SerializedName("avatar")
        private String publisherAvatar;
        /**
         * Read from the key "url"; null when the response omits it.
         */
        @SerializedName("url")
        private String videoUrl;
        @SerializedName("thumb_img")
        private String thumbImg;
        /**
         * Comments embedded in the video detail; null when the key is absent. Each element is
         * parsed with HomeCommentBean's alternate keys.
         */
        private List<HomeCommentBean> comments;
        public String getAmount() {
            return amount;
        }

        public String getDuration() {
            return duration;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public String getPublisherAvatar() {
            return publisherAvatar;
        }

        public String getPublisherName() {
            return publisherName;
        }

        public String getPublisherUid() {
            return publisherUid;
        }

        public String getThumbImg() {
            return thumbImg;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getVideoCommentsCount() {
            return videoCommentsCount;
        }

        public String getVideoId() {
            return videoId;
        }

        public boolean isVideoIsPraise() {
            return videoIsPraise;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public void setPublisherAvatar(String publisherAvatar) {
            this.publisherAvatar = publisherAvatar;
        }

        public void setPublisherName(String publisherName) {
            this.publisherName = publisherName;
        }

        public void setPublisherUid(String publisherUid) {
            this.publisherUid = publisherUid;
        }

        public void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVideoCommentsCount(String videoCommentsCount) {
            this.videoCommentsCount = videoCommentsCount;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setVideoIsPraise(boolean videoIsPraise) {
            this.videoIsPraise = videoIsPraise;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
        public List<HomeCommentBean> getComments() {
            return comments;
        }

        public void setComments(List<HomeCommentBean> comments) {
            this.comments = comments;
        }


    }
}
