package cn.valsaro.lib.passport.account.beans;

import java.io.Serializable;
import java.util.Objects;

/**
 * A country of the area-code list, or a letter header of that list: a header has firstWord set and
 * nothing else. areaCode is without "+", isoCode the two-letter ISO code, region the server region
 * name, limit the text of a restriction on choosing the country (empty when none).
 */
public class CountryInfoBean implements Serializable {

    private String firstWord;

    private String areaCode;

    private String zhName;

    private String enName;

    private String isoCode;

    private String region;

    private String limit;

    public CountryInfoBean(String firstWord) {
        this.firstWord = firstWord;
    }

    public String getFirstWord() {
        return firstWord;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getZhName() {
        return zhName;
    }

    public void setZhName(String zhName) {
        this.zhName = zhName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CountryInfoBean)) return false;
        CountryInfoBean that = (CountryInfoBean) o;
        return Objects.equals(firstWord, that.firstWord) && Objects.equals(areaCode, that.areaCode)
                && Objects.equals(isoCode, that.isoCode) && Objects.equals(zhName, that.zhName)
                && Objects.equals(enName, that.enName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(firstWord, areaCode, isoCode, zhName, enName);
    }
}
