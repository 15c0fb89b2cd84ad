package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the club activities waiting for review: data is an array of activities.
 */
public class ClubAuditActiveBean extends CommonResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String title;
        private String avatar;
        private String username;
        @SerializedName("activity_start_time")
        private long activityStartTime;
        private String address;
        @SerializedName("need_people")
        private String needPeople;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public long getActivityStartTime() {
            return activityStartTime;
        }

        public String getAddress() {
            return address;
        }

        public String getNeedPeople() {
            return needPeople;
        }

        public String getImg() {
            return img;
        }
    }
}
