/*
 * Maps an update-check response: data says whether an update exists, whether it is forced, and
 * where to get it. Gson fills the fields by the snake_case keys. The force flag arrives as an int
 * and is exposed as a boolean, while is_update is passed through as the raw int.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

public class UpdateBean extends CommonResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A JSON boolean from button_status, unlike the two int flags below.
         */
        @SerializedName("button_status")
        private boolean buttonStatus;
        /**
         * Stored as the server's int; getIsForceUpdate turns it into a boolean.
         */
        @SerializedName("is_force_update")
        private int isForceUpdate;
        /**
         * Returned raw by getIsUpdate, so callers decide which int values mean an update is
         * available.
         */
        @SerializedName("is_update")
        private int isUpdate;
        @SerializedName("latest_version")
        private String latestVersion;
        @SerializedName("load_url")
        private String loadUrl;
        @SerializedName("version_dec")
        private String versionDec;
        @SerializedName("version_name")
        private String versionName;

        /**
         * True only for exactly 1; for example 0 or 2 both give false. The setter still takes the
         * raw int.
         */
        public boolean getIsForceUpdate() {
            return isForceUpdate == 1;
        }

        /**
         * No conversion here, unlike getIsForceUpdate.
         */
        public int getIsUpdate() {
            return isUpdate;
        }

        public String getLatestVersion() {
            return latestVersion;
        }

        public String getLoadUrl() {
            return loadUrl;
        }

        public String getVersionDec() {
            return versionDec;
        }

        public String getVersionName() {
            return versionName;
        }

        public boolean isButtonStatus() {
            return buttonStatus;
        }

        public void setButtonStatus(boolean buttonStatus) {
            this.buttonStatus = buttonStatus;
        }

        public void setIsForceUpdate(int isForceUpdate) {
            this.isForceUpdate = isForceUpdate;
        }

        public void setIsUpdate(int isUpdate) {
            this.isUpdate = isUpdate;
        }

        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }

        public void setLoadUrl(String loadUrl) {
            this.loadUrl = loadUrl;
        }

        public void setVersionDec(String versionDec) {
            this.versionDec = versionDec;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
