package cn.valsaro.lib.passport.account.beans;

import java.io.Serializable;

/**
 * Passport user profile.
 */
public class PassportUser implements Serializable {

    private String uuid;

    private String username;

    private String nickname;

    private String avatar;

    private String sex;

    private String birthday;

    private String areaCode;

    private String phone;

    private String email;

    private String region;

    private boolean hasPassword;

    private boolean usernameModifiable;

    private String weixinOpenid;

    private String xiaomiOpenid;

    private String qqOpenid;

    private String fbOpenid;

    private String googleOpenid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isUsernameModifiable() {
        return usernameModifiable;
    }

    public void setUsernameModifiable(boolean usernameModifiable) {
        this.usernameModifiable = usernameModifiable;
    }

    public String getWeixinOpenid() {
        return weixinOpenid;
    }

    public void setWeixinOpenid(String weixinOpenid) {
        this.weixinOpenid = weixinOpenid;
    }

    public String getXiaomiOpenid() {
        return xiaomiOpenid;
    }

    public void setXiaomiOpenid(String xiaomiOpenid) {
        this.xiaomiOpenid = xiaomiOpenid;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }

    public String getFbOpenid() {
        return fbOpenid;
    }

    public void setFbOpenid(String fbOpenid) {
        this.fbOpenid = fbOpenid;
    }

    public String getGoogleOpenid() {
        return googleOpenid;
    }

    public void setGoogleOpenid(String googleOpenid) {
        this.googleOpenid = googleOpenid;
    }

}
