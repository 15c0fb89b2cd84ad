/*
 * Describes one club activity and serves as the list element in ClubActiveBean and ClubHomeBean
 * and as the body of ClubActiveInfoBean; Gson fills whichever keys the JSON carries and leaves the
 * rest null or 0. Three groups of int constants name the values of sign-up, review and progress
 * states. Most fields map a snake_case key through @SerializedName, and the others read a key
 * spelled like the field. It implements Serializable, and its fields are Strings, ints and a list
 * Gson builds as an ArrayList, so a parsed instance can be passed whole with Java serialization.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 俱乐部活动信息
 */

public class ClubActiveInfo implements Serializable {
    //俱乐部报名状态
    public static final int CLUB_ATTEND_AUDIT_STATUS_PASS = 1;
    /**
     * Values are distinct within each group, and 0 is also what an int field holds when its key is
     * missing, so an absent status reads as the group's 0 value.
     */
    public static final int CLUB_ATTEND_AUDIT_STATUS_AUDITING = 0;

    //俱乐部活动审核状态
    public static final int CLUB_ACTIVITY_AUDIT_STATUS_PASS = 2;
    /**
     * Example: "type": 2 puts 2 in auditStatus, the value of CLUB_ACTIVITY_AUDIT_STATUS_PASS; with
     * no "type" key auditStatus stays 0, the value of CLUB_ACTIVITY_AUDIT_STATUS_AUDITING.
     */
    public static final int CLUB_ACTIVITY_AUDIT_STATUS_REFUSE = 1;
    public static final int CLUB_ACTIVITY_AUDIT_STATUS_AUDITING = 0;
    public static final int CLUB_ACTIVITY_AUDIT_STATUS_CANCEL = 3;

    //俱乐部活动进行状态
    public static final int CLUB_ACTIVITY_STATUS_ALL = 0;
    public static final int CLUB_ACTIVITY_STATUS_APPLY = 1;
    public static final int CLUB_ACTIVITY_STATUS_APPLY_END = 2;
    public static final int CLUB_ACTIVITY_STATUS_ON = 3;
    public static final int CLUB_ACTIVITY_STATUS_OFF = 4;

    @SerializedName("act_id")
    private String activeId;
    @SerializedName("club_id")
    private String clubId;
    private String title;
    /**
     * Like joinConfirmNum, this count is a String, so parse both before comparing them.
     */
    @SerializedName("need_people")
    private String needPeopleNum;
    @SerializedName("join_stay")
    private int joinStay;
    /**
     * The key is "join_type" although the field is named joinStatus; the int is kept as sent.
     */
    @SerializedName("join_type")
    private int joinStatus;
    /**
     * Null when "joiner_headlist" is absent and empty when it is sent as [].
     */
    @SerializedName("joiner_headlist")
    private List<String> avatars;

    //活动详情
    @SerializedName("uid")
    private String publisherUid;
    /**
     * The plain "uid", "username" and "avatar" keys are stored under publisher names here.
     */
    @SerializedName("username")
    private String publisherName;
    @SerializedName("avatar")
    private String publisherAvatar;
    private String address;
    /**
     * Times stay as the raw strings sent; this class does no parsing.
     */
    @SerializedName("activity_start_time")
    private String startTime;
    @SerializedName("activity_end_time")
    private String endTime;
    private String img;
    @SerializedName("introduce")
    private String detail;
    private String prize;
    private String process;
    private String notice;
    private String cost;
    /**
     * No annotation, so Gson reads the camel-case key "costDetail", unlike the snake_case keys
     * around it.
     */
    private String costDetail;
    /**
     * Int flags such as isJoin and isPublisher keep the number sent; a missing key reads as 0.
     */
    @SerializedName("is_joinin")
    private int isJoin;
    @SerializedName("join_confirm")
    private String joinConfirmNum;
    @SerializedName("refuse_reason")
    private String refuseReason;
    @SerializedName("join_end_time")
    private String joinEndTime;
    @SerializedName("type")
    private int auditStatus;
    /**
     * On reading, Gson accepts "activity_type" or "activity_status", and if both appear the later
     * one in the JSON wins; on writing it uses "activity_type". Example: {"activity_status": 3}
     * gives 3, the value of CLUB_ACTIVITY_STATUS_ON.
     */
    @SerializedName(value = "activity_type", alternate = "activity_status")
    private int activeStatus;
    @SerializedName("is_publisher")
    private int isPublisher;
    @SerializedName("is_leader")//是否俱乐部负责人
    private int isLeader;
    @SerializedName("is_admin")//是否俱乐部管理员
    private int isAdmin;

    public String getActiveId() {
        return activeId;
    }

    public String getClubId() {
        return clubId;
    }

    public String getTitle() {
        return title;
    }

    public String getNeedPeopleNum() {
        return needPeopleNum;
    }

    public int getJoinStay() {
        return joinStay;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    /**
     * Getters return the stored references, so the list from getAvatars is the one this instance
     * holds and changes to it show here.
     */
    public List<String> getAvatars() {
        return avatars;
    }

    public String getPublisherUid() {
        return publisherUid;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getPublisherAvatar() {
        return publisherAvatar;
    }

    public String getAddress() {
        return address;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getImg() {
        return img;
    }

    public String getDetail() {
        return detail;
    }

    public String getPrize() {
        return prize;
    }

    public String getProcess() {
        return process;
    }

    public String getNotice() {
        return notice;
    }

    public String getCost() {
        return cost;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public String getJoinConfirmNum() {
        return joinConfirmNum;
    }

    public String getJoinEndTime() {
        return joinEndTime;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public int getIsPublisher() {
        return isPublisher;
    }

    public int getIsLeader() {
        return isLeader;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public String getCostDetail() {
        return costDetail;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    /**
     * Setters only store the value; none checks null or range, so a status outside the constants
     * is kept.
     */
    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNeedPeopleNum(String needPeopleNum) {
        this.needPeopleNum = needPeopleNum;
    }

    public void setJoinStay(int joinStay) {
        this.joinStay = joinStay;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public void setPublisherUid(String publisherUid) {
        this.publisherUid = publisherUid;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setPublisherAvatar(String publisherAvatar) {
        this.publisherAvatar = publisherAvatar;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public void setJoinConfirmNum(String joinConfirmNum) {
        this.joinConfirmNum = joinConfirmNum;
    }

    public void setJoinEndTime(String joinEndTime) {
        this.joinEndTime = joinEndTime;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setIsPublisher(int isPublisher) {
        this.isPublisher = isPublisher;
    }

    public void setIsLeader(int isLeader) {
        this.isLeader = isLeader;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setCostDetail(String costDetail) {
        this.costDetail = costDetail;
    }

    /**
     * Accepts any string, null included; nothing here ties it to auditStatus.
     */
    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }
}
