package cn.valsaro.valsaro.common.retrofit.service.beans;

/**
 * A user found by the moment search: id, name and avatar URL.
 */
public class UserBaseInfo {
    private String uid;
    private String userName;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
