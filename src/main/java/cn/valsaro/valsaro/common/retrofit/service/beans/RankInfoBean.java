/*
 * One row of a ranking, holding profile fields and praise data for a user. Fields without
 * @SerializedName are read from keys spelled like the field. Nearly every value stays a String as
 * sent, so rank and mileage are not parsed here and callers convert them if they need numbers.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import com.google.gson.annotations.SerializedName;

public class RankInfoBean {
    /**
     * Unannotated fields (avatar, city, gender, mileage, rank, uid, username) map to JSON keys
     * with the same names.
     */
    private String avatar;
    private String city;
    @SerializedName("country_code")
    private String countryCode;
    private String gender;
    /**
     * Kept as the raw String from is_praise rather than a boolean, so callers compare its text
     * themselves.
     */
    @SerializedName("is_praise")
    private String isPraise;
    private String mileage;
    /**
     * The only numeric field here; it defaults to 0 when rank_praise_count is missing.
     */
    @SerializedName("rank_praise_count")
    private int praiseCount;
    /**
     * Position is kept as text, so sorting by it as a String would order 10 before 9.
     */
    private String rank;
    /**
     * The JSON key wnumber is read into sn; renaming the field is safe, but the annotation value
     * must stay wnumber.
     */
    @SerializedName("wnumber")
    private String sn;
    private String uid;
    private String username;
    /**
     * Read from vehicle_type as a String.
     */
    @SerializedName("vehicle_type")
    private String vehicleType;

    public String getAvatar() {
        return avatar;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getGender() {
        return gender;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public String getMileage() {
        return mileage;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public String getRank() {
        return rank;
    }

    public String getSn() {
        return sn;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
