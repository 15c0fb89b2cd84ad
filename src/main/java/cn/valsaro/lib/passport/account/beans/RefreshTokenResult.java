package cn.valsaro.lib.passport.account.beans;

import java.io.Serializable;

/**
 * New tokens from a token refresh.
 */
public class RefreshTokenResult implements Serializable {

    private String accessToken;

    private String refreshToken;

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

}
