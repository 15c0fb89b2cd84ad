package cn.valsaro.lib.passport.account.beans;

import java.io.Serializable;

/**
 * Registration result.
 */
public class PassportRegisterResult implements Serializable {

    private String uuid;

    private String accessToken;

    private String refreshToken;

    private String region;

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

}
