/*
 * Gson model for an activation reply: the code fields come from CommonResponse and the payload
 * sits in data. DataBean holds prompt texts, links, a country code list and boolean need_* flags,
 * plus two lists of guide steps that reuse GuideBean's StepBean type. Fields missing from the JSON
 * keep Java defaults, so every flag reads false and every string or list reads null unless the
 * reply sends it.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivateBean extends CommonResponse {

    /**
     * Stays null when the reply has no data key, so callers get null rather than an empty
     * DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    public static class DataBean {


        @SerializedName("activate_success_msg")
        private String activateSuccessMsg;
        @SerializedName("country_code")
        private List<CountryCodeBean> countryCode;
        private List<GuideBean.DataBean.GuideStepBean.StepBean> driveGuideList;
        @SerializedName("email_statement")
        private String emailStatement;
        /**
         * The key insure_status fills the field insure. isInsure reads it, but setInsureStatus
         * writes it, so the getter and setter names do not match.
         */
        @SerializedName("insure_status")
        private boolean insure;
        @SerializedName("activate_insure_detail_url")
        private String insureClauseUrl;
        @SerializedName("activate_insure_notice_msg")
        private String insureNoticeMsg;
        /**
         * The key without a numeric suffix maps to insurePromptMsg1, and the key ending in 2 maps
         * to insurePromptMsg2.
         */
        @SerializedName("activate_insure_prompt_msg")
        private String insurePromptMsg1;
        @SerializedName("activate_insure_prompt_msg2")
        private String insurePromptMsg2;
        /**
         * legalNotice is a flag, and its link arrives separately under legal_notice_url. A missing
         * key leaves the flag false and the link null independently of each other.
         */
        @SerializedName("legal_notice")
        private boolean legalNotice;
        @SerializedName("legal_notice_url")
        private String legalNoticeUrl;
        @SerializedName("need_email")
        private boolean needEmail;
        @SerializedName("need_email_code")
        private boolean needEmailCode;
        @SerializedName("need_insure")
        private boolean needInsure;
        @SerializedName("need_mobile")
        private boolean needMobile;
        @SerializedName("need_mobile_code")
        private boolean needMobileCode;
        private List<GuideBean.DataBean.GuideStepBean.StepBean> newcomerList;

        public String getActivateSuccessMsg() {
            return activateSuccessMsg;
        }

        /**
         * Returns the list object held by the bean, not a copy, so changes made by the caller show
         * up here.
         */
        public List<CountryCodeBean> getCountryCode() {
            return countryCode;
        }

        public List<GuideBean.DataBean.GuideStepBean.StepBean> getDriveGuideList() {
            return driveGuideList;
        }

        public String getEmailStatement() {
            return emailStatement;
        }

        public String getInsureClauseUrl() {
            return insureClauseUrl;
        }

        public String getInsureNoticeMsg() {
            return insureNoticeMsg;
        }

        public String getInsurePromptMsg1() {
            return insurePromptMsg1;
        }

        public String getInsurePromptMsg2() {
            return insurePromptMsg2;
        }

        public String getLegalNoticeUrl() {
            return legalNoticeUrl;
        }

        public List<GuideBean.DataBean.GuideStepBean.StepBean> getNewcomerList() {
            return newcomerList;
        }

        public boolean isInsure() {
            return insure;
        }

        public boolean isLegalNotice() {
            return legalNotice;
        }

        public boolean isNeedEmail() {
            return needEmail;
        }

        public boolean isNeedEmailCode() {
            return needEmailCode;
        }

        public boolean isNeedInsure() {
            return needInsure;
        }

        public boolean isNeedMobile() {
            return needMobile;
        }

        public boolean isNeedMobileCode() {
            return needMobileCode;
        }

        public void setActivateSuccessMsg(String activateSuccessMsg) {
            this.activateSuccessMsg = activateSuccessMsg;
        }

        public void setCountryCode(List<CountryCodeBean> countryCode) {
            this.countryCode = countryCode;
        }

        public void setDriveGuideList(List<GuideBean.DataBean.GuideStepBean.StepBean> driveGuideList) {
            this.driveGuideList = driveGuideList;
        }

        public void setEmailStatement(String emailStatement) {
            this.emailStatement = emailStatement;
        }

        public void setInsureClauseUrl(String insureClauseUrl) {
            this.insureClauseUrl = insureClauseUrl;
        }

        public void setInsureNoticeMsg(String insureNoticeMsg) {
            this.insureNoticeMsg = insureNoticeMsg;
        }

        public void setInsurePromptMsg1(String insurePromptMsg1) {
            this.insurePromptMsg1 = insurePromptMsg1;
        }

        public void setInsurePromptMsg2(String insurePromptMsg2) {
            this.insurePromptMsg2 = insurePromptMsg2;
        }

        /**
         * Writes the insure field. It is named after the JSON key insure_status rather than after
         * the field, unlike every other setter in this class.
         */
        public void setInsureStatus(boolean insure) {
            this.insure = insure;
        }

        public void setLegalNotice(boolean legalNotice) {
            this.legalNotice = legalNotice;
        }

        public void setLegalNoticeUrl(String legalNoticeUrl) {
            this.legalNoticeUrl = legalNoticeUrl;
        }

        public void setNeedEmail(boolean needEmail) {
            this.needEmail = needEmail;
        }

        public void setNeedEmailCode(boolean needEmailCode) {
            this.needEmailCode = needEmailCode;
        }

        public void setNeedInsure(boolean needInsure) {
            this.needInsure = needInsure;
        }

        public void setNeedMobile(boolean needMobile) {
            this.needMobile = needMobile;
        }

        public void setNeedMobileCode(boolean needMobileCode) {
            this.needMobileCode = needMobileCode;
        }

        public void setNewcomerList(List<GuideBean.DataBean.GuideStepBean.StepBean> newcomerList) {
            this.newcomerList = newcomerList;
        }

        public static class CountryCodeBean {
            private String code;
            private String country;

            public String getCode() {
                return code;
            }

            public String getCountry() {
                return country;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setCountry(String country) {
                this.country = country;
            }
        }
    }
}
