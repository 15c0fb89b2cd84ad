package cn.valsaro.lib.passport.account.beans;

import java.io.Serializable;

import cn.valsaro.lib.passport.account.PassportServerRegion;

/**
 * The server region an account is registered in; region is null for an account that does not exist.
 */
public class CheckAccountResult implements Serializable {

    private PassportServerRegion region;

    public PassportServerRegion getRegion() {
        return region;
    }

    public void setRegion(PassportServerRegion region) {
        this.region = region;
    }

}
