/*
 * Gson model for a small-window ad reply. data holds an id, an image, a jump link, a title and two
 * integer fields, encrypt and show_status. act_id, jump_url and show_status are renamed onto
 * camelCase fields, while encrypt, image and title keep their JSON names.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

public class AdsSmallWindowBean extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        @SerializedName("act_id")
        private String actId;

        /**
         * Is a plain int, so a missing key leaves 0, and getEncrypt returns the stored value
         * unchanged.
         */
        private int encrypt;

        private String image;

        @SerializedName("jump_url")
        private String jumpUrl;

        /**
         * Also defaults to 0 when the key is missing, so a sent 0 cannot be told apart from an
         * absent value.
         */
        @SerializedName("show_status")
        private int showStatus;

        private String title;

        public String getActId() {
            return actId;
        }

        public int getEncrypt() {
            return encrypt;
        }

        public String getImage() {
            return image;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getShowStatus() {
            return showStatus;
        }

        public String getTitle() {
            return title;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public void setEncrypt(int encrypt) {
            this.encrypt = encrypt;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setShowStatus(int showStatus) {
            this.showStatus = showStatus;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
