/*
 * Holds one club's summary as Gson reads it: id, name, an image from "img", total mileage and head
 * count as text, and the leader's avatar, name, uid and status. Unlike ClubActiveInfo it does not
 * implement Serializable, and it carries no logic.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 俱乐部信息
 */

public class ClubInfo {

    @SerializedName("club_id")
    private String clubId;
    @SerializedName("c_name")
    private String clubName;
    @SerializedName("img")
    private String headImg;
    /**
     * Mileage and the count from "num" are Strings, so format or parse them as text; a JSON number
     * 120 arrives as "120".
     */
    @SerializedName("total_mileage")
    private String totalMileage;
    @SerializedName("num")
    private String totalNum;
    /**
     * The generic "avatar" key here is stored as the leader's avatar.
     */
    @SerializedName("avatar")
    private String leaderAvatar;
    @SerializedName("head_name")
    private String leaderName;
    /**
     * head_status is an int here but a String in ClubInitBean, so convert one side before
     * comparing the two.
     */
    @SerializedName("head_status")
    private int leaderStatus;
    @SerializedName("head_uid")
    private String leaderUid;

    public String getClubId() {
        return clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getLeaderAvatar() {
        return leaderAvatar;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public int getLeaderStatus() {
        return leaderStatus;
    }

    public String getLeaderUid() {
        return leaderUid;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setLeaderAvatar(String leaderAvatar) {
        this.leaderAvatar = leaderAvatar;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public void setLeaderStatus(int leaderStatus) {
        this.leaderStatus = leaderStatus;
    }

    public void setLeaderUid(String leaderUid) {
        this.leaderUid = leaderUid;
    }
}
