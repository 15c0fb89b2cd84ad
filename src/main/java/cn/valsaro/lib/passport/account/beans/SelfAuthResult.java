package cn.valsaro.lib.passport.account.beans;

import java.io.Serializable;

/**
 * Self-authentication result; randomCode starts the face detection.
 */
public class SelfAuthResult implements Serializable {

    private String randomCode;

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

}
