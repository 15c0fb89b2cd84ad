/*
 * Carries one platform user's profile and credentials: icon, name, gender, access token, open id
 * and union id, plus an optional note, region, email and new-user flag. Only the constructors set
 * the platform, token and both ids, because those have no setters. The descriptive fields and the
 * flag can be changed afterwards. It implements Serializable, and toString lists all eleven
 * fields.
 */
package cn.valsaro.thirdparty.core;

import java.io.Serializable;

/**
 * 经过SDK初步封装的不同平台的用户信息载体
 *
 */
public class PlatformUserInfo implements Serializable {
    /**
     * 用户头像url
     */
    private String userIcon;

    /**
     * 用户昵称
     */
    private String userName;

    /**
     * 用户性别
     */
    private Gender userGender;

    /**
     * 性别的枚举
     */
    public enum Gender {
        /**
         * Other and Default are separate values. Neither is chosen anywhere in this class, so the
         * code that builds the object decides which one applies.
         */
        Other,
        /**
         * 男性用户
         */
        BOY,
        /**
         * 女性用户
         */
        GIRL,
        /**
         * 默认
         */
        Default
    }

    /**
     * 用户简介信息
     */
    private String userNote;

    /**
     * access_token
     */
    private String accessToken;

    // OpenID
    private String openId;

    /**
     * Set only through a constructor and never changed afterwards.
     */
    private PlatformType platform;

    private String unionid;

    // 是否是新用户
    private boolean newUser;

    // 地区
    private String region;

    private String email;

    /**
     *
     * @param userIcon 用户头像
     * @param userName 用户昵称
     * @param userGender 用户性别
     * @param accessToken access_token
     * @param openId openId
     * @param unionID unionID
     */
    public PlatformUserInfo(String userIcon, String userName, Gender userGender, PlatformType platform, String accessToken, String openId, String unionID) {
        // The argument order is icon, name, gender, platform, token, openId, unionID; the platform
        // is absent from the parameter list above. userNote, region and email stay null here.
        this.userIcon = userIcon;
        this.userName = userName;
        this.userGender = userGender;
        this.accessToken = accessToken;
        this.openId = openId;
        this.platform = platform;
        this.unionid = unionID;
    }

    /**
     *
     * @param userIcon 用户头像
     * @param userName 用户昵称
     * @param userGender 用户性别
     * @param accessToken access_token
     * @param openId openId
     * @param unionID unionID
     * @param region 用户地区
     */
    public PlatformUserInfo(String userIcon, String userName, Gender userGender, PlatformType platform, String accessToken, String openId, String unionID, String region) {
        // Delegates to the seven-argument constructor, then adds the region. The result is the
        // same as building the object and then calling setRegion.
        this(userIcon, userName, userGender, platform, accessToken, openId, unionID);

        this.region = region;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Gender getUserGender() {
        return userGender;
    }

    public void setUserGender(Gender userGender) {
        this.userGender = userGender;
    }

    public String getUserNote() {
        return userNote;
    }

    public void setUserNote(String userNote) {
        this.userNote = userNote;
    }

    /**
     * The token, open id and union id have no setters, so a new value needs a new object.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public PlatformType getPlatform() {
        return platform;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Prints every field as is, including null values, for example "email=null".
     */
    @Override
    public String toString() {
        return "PlatformUserInfo{" +
                "userIcon='" + userIcon + '\'' +
                ", userName='" + userName + '\'' +
                ", userGender=" + userGender +
                ", userNote='" + userNote + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", openId='" + openId + '\'' +
                ", platform=" + platform +
                ", unionid='" + unionid + '\'' +
                ", region='" + region + '\'' +
                ", newUser=" + newUser +
                ", email=" + email +
                '}';
    }
}
