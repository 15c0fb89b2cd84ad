package cn.valsaro.lib.passport.account.beans;

import java.io.Serializable;

/**
 * Challenge of a biometric sign-in, signed by the device key.
 */
public class ChallengeResult implements Serializable {

    private String challengeCode;

    public String getChallengeCode() {
        return challengeCode;
    }

    public void setChallengeCode(String challengeCode) {
        this.challengeCode = challengeCode;
    }

}
