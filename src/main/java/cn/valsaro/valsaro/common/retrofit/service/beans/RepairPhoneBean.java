/*
 * Maps a response that groups service phone entries under section titles: data is a list of
 * sections, and each section holds a content list of entries. Gson builds both levels, with
 * phone_number and service_time renamed to camel case. The class declares its own msg field next
 * to data.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RepairPhoneBean extends CommonResponse {
    private List<DataBean> data;
    /**
     * Unannotated, so Gson fills it from the key msg in the response body.
     */
    private String msg;
    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One titled section; its content list is null if the section has no content key.
     */
    public static class DataBean {
        private String title;
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * One contact line; its title is separate from the enclosing section's title.
         */
        public static class ContentBean {
            @SerializedName("phone_number")
            private String phoneNumber;
            @SerializedName("service_time")
            private String serviceTime;
            private String title;

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public String getServiceTime() {
                return serviceTime;
            }

            public String getTitle() {
                return title;
            }

            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }

            public void setServiceTime(String serviceTime) {
                this.serviceTime = serviceTime;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
