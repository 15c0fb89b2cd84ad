package cn.valsaro.lib.passport.account.beans;

import java.io.Serializable;

/**
 * Passport sign-in result: the tokens, the account and the ids of its bound third-party accounts. region is the server region name (bj, sg, ...).
 */
public class PassportLoginResult implements Serializable {

    private String uuid;

    private String accessToken;

    private String refreshToken;

    private String region;

    private String areaCode;

    private String phone;

    private String email;

    private String username;

    private String avatar;

    private String weixinOpenid;

    private String xiaomiOpenid;

    private String qqOpenid;

    private String fbOpenid;

    private String googleOpenid;

    private String platform;

    private boolean blackListRisk;

    private boolean weakPasswordRisk;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isBlackListRisk() {
        return blackListRisk;
    }

    public void setBlackListRisk(boolean blackListRisk) {
        this.blackListRisk = blackListRisk;
    }

    public boolean isWeakPasswordRisk() {
        return weakPasswordRisk;
    }

    public void setWeakPasswordRisk(boolean weakPasswordRisk) {
        this.weakPasswordRisk = weakPasswordRisk;
    }

}
