/*
 * Parses an authentication-list response. DataBean holds a status string from "is_authed" and a
 * list of AuthBean entries, each with a phone, an email, a number from "wnumber" and a vehicle
 * type. Only AuthBean implements Serializable, so a single entry can be written with Java
 * serialization apart from the response.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AuthListBean extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as a String, so compare it as text; Gson reads a JSON number such as 1 into it as
         * "1".
         */
        @SerializedName("is_authed")
        private String isAuthed;
        @SerializedName("auth_list")
        private List<AuthBean> authList;

        public String getIsAuthed() {
            return isAuthed;
        }

        public void setIsAuthed(String isAuthed) {
            this.isAuthed = isAuthed;
        }

        public List<AuthBean> getAuthList() {
            return authList;
        }

        public void setAuthList(List<AuthBean> authList) {
            this.authList = authList;
        }

        /**
         * All four fields are Strings, which keeps each entry serializable as a whole.
         */
        public static class AuthBean implements Serializable {

            @SerializedName("auth_phone")
            private String authPhone;
            @SerializedName("auth_email")
            private String authEmail;
            /**
             * The JSON key "wnumber" is stored in sn, and getSn and setSn use that name.
             */
            @SerializedName("wnumber")
            private String sn;
            @SerializedName("vehicle_type")
            private String vehicleType;

            public String getAuthPhone() {
                return authPhone;
            }

            public void setAuthPhone(String authPhone) {
                this.authPhone = authPhone;
            }

            public String getAuthEmail() {
                return authEmail;
            }

            public void setAuthEmail(String authEmail) {
                this.authEmail = authEmail;
            }

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }

            public String getVehicleType() {
                return vehicleType;
            }

            public void setVehicleType(String vehicleType) {
                this.vehicleType = vehicleType;
            }
        }
    }
}
