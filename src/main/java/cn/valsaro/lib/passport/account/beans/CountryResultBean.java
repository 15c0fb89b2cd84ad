package cn.valsaro.lib.passport.account.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The server's country list and its version.
 */
public class CountryResultBean implements Serializable {

    private int version;

    private List<CountryInfoBean> countryInfoBeanList;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<CountryInfoBean> getCountryInfoBeanList() {
        return countryInfoBeanList;
    }

    public void setCountryInfoBeanList(List<CountryInfoBean> countryInfoBeanList) {
        this.countryInfoBeanList = countryInfoBeanList;
    }

}
