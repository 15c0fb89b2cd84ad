/*
 * Maps a page of comment replies: data is an array of reply entries, and page is a boolean read
 * from the key of the same name. Each DataBean pairs the commenter (comment_* keys) with the user
 * being replied to (reply_* keys), so one entry shows both sides. Gson fills all fields by key,
 * and the getters and setters only read or replace them.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReplyBean extends CommonResponse {
    private List<DataBean> data;
    /**
     * A plain boolean from the key page, which defaults to false if the key is absent; it does not
     * hold a page number.
     */
    private boolean page;

    public List<DataBean> getData() {
        return data;
    }

    public boolean isPage() {
        return page;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setPage(boolean page) {
        this.page = page;
    }

    /**
     * One reply; the comment_* fields describe the author and the reply_* fields describe the
     * addressee.
     */
    public static class DataBean {
        @SerializedName("comment_avatar")
        private String commentAvatar;
        @SerializedName("comment_id")
        private String commentId;
        @SerializedName("comment_username")
        private String commentName;
        /**
         * Declared as boolean here, so is_praise must arrive as a JSON true or false for Gson to
         * parse this entry.
         */
        @SerializedName("is_praise")
        private boolean commentPraise;
        /**
         * A long taken straight from create_time, with no unit conversion.
         */
        @SerializedName("create_time")
        private long commentTime;
        @SerializedName("comment_uid")
        private String commentUid;
        /**
         * Unannotated, so it maps to the key content; likewise type below maps to the key type.
         */
        private String content;
        /**
         * Defaults to 0 when praise_count is missing.
         */
        @SerializedName("praise_count")
        private int praiseCount;
        /**
         * The three reply_* fields may be null when the entry answers no particular user, since
         * Gson leaves missing keys unset.
         */
        @SerializedName("reply_avatar")
        private String replyAvatar;
        @SerializedName("reply_username")
        private String replyName;
        @SerializedName("reply_uid")
        private String replyUid;
        private String type;

        public String getCommentAvatar() {
            return commentAvatar;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getCommentName() {
            return commentName;
        }

        public long getCommentTime() {
            return commentTime;
        }

        public String getCommentUid() {
            return commentUid;
        }

        public String getContent() {
            return content;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public String getReplyAvatar() {
            return replyAvatar;
        }

        public String getReplyName() {
            return replyName;
        }

        public String getReplyUid() {
            return replyUid;
        }

        public String getType() {
            return type;
        }

        /**
         * Uses the is-prefix getter because commentPraise is a boolean, though its JSON key is
         * is_praise.
         */
        public boolean isCommentPraise() {
            return commentPraise;
        }

        public void setCommentAvatar(String commentAvatar) {
            this.commentAvatar = commentAvatar;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setCommentName(String commentName) {
            this.commentName = commentName;
        }

        public void setCommentPraise(boolean commentPraise) {
            this.commentPraise = commentPraise;
        }

        public void setCommentTime(long commentTime) {
            this.commentTime = commentTime;
        }

        public void setCommentUid(String commentUid) {
            this.commentUid = commentUid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public void setReplyAvatar(String replyAvatar) {
            this.replyAvatar = replyAvatar;
        }

        public void setReplyName(String replyName) {
            this.replyName = replyName;
        }

        public void setReplyUid(String replyUid) {
            this.replyUid = replyUid;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
