/*
 * Holds one club member read from a JSON object by Gson. It is a plain mutable bean with no logic.
 * Keys without @SerializedName, such as avatar, code and uid, are matched by field name under the
 * Gson instance's naming policy.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import com.google.gson.annotations.SerializedName;

public class ClubMemberInfo {
    private String avatar;
    private String code;
    /**
     * The keys "head" and "head_status" are read as ints here, while ClubUserInfoBean.DataBean
     * reads the same keys into Strings. A missing key leaves 0.
     */
    @SerializedName("head")
    private int isLeader;
    @SerializedName("head_status")
    private int leaderStatus;
    @SerializedName("list_id")
    private String listId;
    private String uid;
    /**
     * Parsing accepts either "username" or "real_name". If both appear, Gson keeps the last one
     * read. Serialization writes "username".
     */
    @SerializedName(value = "username", alternate = "real_name")
    private String username;



    public String getAvatar() {
        return avatar;
    }

    public String getCode() {
        return code;
    }

    public int getIsLeader() {
        return isLeader;
    }

    public int getLeaderStatus() {
        return leaderStatus;
    }

    public String getListId() {
        return listId;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIsLeader(int isLeader) {
        this.isLeader = isLeader;
    }

    public void setLeaderStatus(int leaderStatus) {
        this.leaderStatus = leaderStatus;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
