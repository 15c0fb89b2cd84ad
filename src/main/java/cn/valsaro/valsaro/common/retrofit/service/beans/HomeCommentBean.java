/*
 * Represents a single comment and serves as the parse target for two JSON shapes. Several fields
 * list an alternate key, so objects using either comment_-prefixed names or plain names such as
 * avatar, username and uid fill the same fields. It implements Serializable, so instances can pass
 * through Java serialization. No serialVersionUID is declared, so adding or removing fields
 * changes the computed id.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeCommentBean implements Serializable {
    /**
     * On parsing, "comment_avatar" and "avatar" both land here. If an object carries both, Gson
     * keeps the last one read, and serialization always writes the primary name.
     */
    @SerializedName(value = "comment_avatar", alternate = "avatar")
    private String commentAvatar;
    @SerializedName("content")
    private String commentContent;
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName(value = "comment_username", alternate = "username")
    private String commentName;
    @SerializedName("is_praise")
    private boolean commentPraise;
    /**
     * create_time is read as a long, so a non-numeric string value fails to parse instead of being
     * kept.
     */
    @SerializedName("create_time")
    private long commentTime;
    @SerializedName(value = "comment_uid", alternate = "uid")
    private String commentUid;
    @SerializedName("praise_count")
    private int praiseCount;

    /**
     * replyCount also accepts "comment_count", the key HomeDetailBean reads into a String.
     */
    @SerializedName(value = "reply_count",alternate = "comment_count")
    private int replyCount;
    private String type;

    public String getCommentAvatar() {
        return commentAvatar;
    }

    public String getCommentContent() {
        return commentContent;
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

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getType() {
        return type;
    }

    public boolean isCommentPraise() {
        return commentPraise;
    }

    public void setCommentAvatar(String commentAvatar) {
        this.commentAvatar = commentAvatar;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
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

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setType(String type) {
        this.type = type;
    }
}
