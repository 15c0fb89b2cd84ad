/*
 * Models a response whose data object holds a list of applications and a rule text. Gson fills
 * DataBean from data and builds one ApplyListBean per element of apply_list. Every value, ids and
 * create_time included, is kept as the raw String from the JSON, so callers parse or compare them
 * themselves.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClubNewStatusBean extends CommonResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        @SerializedName("apply_list")
        private List<ApplyListBean> applyList;
        private String rule;

        public List<ApplyListBean> getApplyList() {
            return applyList;
        }

        public String getRule() {
            return rule;
        }

        public void setApplyList(List<ApplyListBean> applyList) {
            this.applyList = applyList;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        /**
         * One entry of apply_list. Province and city each come as an id plus a name, set
         * independently, and nothing here keeps each pair consistent.
         */
        public static class ApplyListBean {
            @SerializedName("city_id")
            private String cityId;
            private String progress;
            @SerializedName("province_id")
            private String provinceId;
            @SerializedName("create_time")
            private String createTime;
            @SerializedName("province_name")
            private String provinceName;
            @SerializedName("city_name")
            private String cityName;

            public String getCityId() {
                return cityId;
            }

            public String getProgress() {
                return progress;
            }

            public String getProvinceId() {
                return provinceId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityId(String cityId) {
                this.cityId = cityId;
            }

            public void setProgress(String progress) {
                this.progress = progress;
            }

            public void setProvinceId(String provinceId) {
                this.provinceId = provinceId;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setProvinceName(String provinceName) {
                this.provinceName = provinceName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }
        }
    }
}
