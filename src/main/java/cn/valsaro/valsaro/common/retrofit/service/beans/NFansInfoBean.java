package cn.valsaro.valsaro.common.retrofit.service.beans;

import java.util.List;

/**
 * One moment (feed) of the older nfans pages: author, text, pictures or video, tags, counters and
 * the viewer's flags. feedsType 3 and 4 are video moments, 2 a picture moment; primeStatus, isTop,
 * followStatus and collectStatus are 0/1 flags.
 */
public class NFansInfoBean {
    private String feedsId;
    private String uid;
    private String username;
    private String avatar;
    private String content;
    private String createDate;
    private int feedsType;
    private int primeStatus;
    private int isTop;
    private int followStatus;
    private int collectStatus;
    private String collectTime;
    private String deleted;
    private String videoUrl;
    private String videoSize;
    private String videoDuration;
    private int commentNum;
    private int praiseNum;
    private boolean praise;
    private boolean banned;
    private boolean commentAll;
    private String commentId;
    private String oriCommentUid;
    private String oriCommentUsername;
    private List<ImageBean> picList;
    private List<TagBean> tagList;
    private List<CommentBean> commentList;
    private List<PraiseBean> praiseList;

    public String getFeedsId() { return feedsId; }
    public void setFeedsId(String feedsId) { this.feedsId = feedsId; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public int getFeedsType() { return feedsType; }
    public void setFeedsType(int feedsType) { this.feedsType = feedsType; }
    public int getPrimeStatus() { return primeStatus; }
    public void setPrimeStatus(int primeStatus) { this.primeStatus = primeStatus; }
    public int getIsTop() { return isTop; }
    public void setIsTop(int isTop) { this.isTop = isTop; }
    public int getFollowStatus() { return followStatus; }
    public void setFollowStatus(int followStatus) { this.followStatus = followStatus; }
    public int getCollectStatus() { return collectStatus; }
    public void setCollectStatus(int collectStatus) { this.collectStatus = collectStatus; }
    public String getCollectTime() { return collectTime; }
    public void setCollectTime(String collectTime) { this.collectTime = collectTime; }
    public String getDeleted() { return deleted; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getVideoSize() { return videoSize; }
    public String getVideoDuration() { return videoDuration; }
    public int getCommentNum() { return commentNum; }
    public void setCommentNum(int commentNum) { this.commentNum = commentNum; }
    public int getPraiseNum() { return praiseNum; }
    public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
    public boolean isPraise() { return praise; }
    public void setPraise(boolean praise) { this.praise = praise; }
    public boolean isBanned() { return banned; }
    public void setCommentAll(boolean commentAll) { this.commentAll = commentAll; }
    public String getCommentId() { return commentId; }
    public void setCommentId(String commentId) { this.commentId = commentId; }
    public void setOriCommentUid(String oriCommentUid) { this.oriCommentUid = oriCommentUid; }
    public void setOriCommentUsername(String oriCommentUsername) { this.oriCommentUsername = oriCommentUsername; }
    public List<ImageBean> getPicList() { return picList; }
    public void setPicList(List<ImageBean> picList) { this.picList = picList; }
    public List<TagBean> getTagList() { return tagList; }
    public List<CommentBean> getCommentList() { return commentList; }
    public void setCommentList(List<CommentBean> commentList) { this.commentList = commentList; }
    public List<PraiseBean> getPraiseList() { return praiseList; }

    /** A comment under a moment; oriComment* name the comment it answers, if any. */
    public static class CommentBean {
        private String commentId;
        private String feedsId;
        private String uid;
        private String username;
        private String avatar;
        private String content;
        private String createDate;
        private String oriCommentUid;
        private String oriCommentUsername;

        public String getCommentId() { return commentId; }
        public void setCommentId(String commentId) { this.commentId = commentId; }
        public String getFeedsId() { return feedsId; }
        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getCreateDate() { return createDate; }
        public void setCreateDate(String createDate) { this.createDate = createDate; }
        public String getOriCommentUsername() { return oriCommentUsername; }
        public void setOriCommentUid(String oriCommentUid) { this.oriCommentUid = oriCommentUid; }
        public void setOriCommentUsername(String oriCommentUsername) { this.oriCommentUsername = oriCommentUsername; }
    }

    /** A user who liked a moment. */
    public static class PraiseBean {
        private String uid;
        private String username;
        private String avatar;

        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
    }
}
