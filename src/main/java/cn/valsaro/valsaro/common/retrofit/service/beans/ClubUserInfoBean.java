/*
 * Carries one user's club-related record inside a data object. All seven fields of DataBean are
 * Strings, so numeric flags in the JSON arrive as their text and must be compared as strings.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

public class ClubUserInfoBean extends CommonResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        @SerializedName("c_address")
        private String address;
        @SerializedName("join_status")
        private String joinStatus;
        @SerializedName("head_status")
        private String leaderStatus;
        private String uid;
        @SerializedName("club_id")
        private String clubId;

        /**
         * The key "head" maps to isApplyLeader here, while ClubMemberInfo maps the same key to
         * isLeader.
         */
        @SerializedName("head")
        private String isApplyLeader;

        /**
         * Like every field of this class, vehicle_type has no default and stays null when its key
         * is missing.
         */
        @SerializedName("vehicle_type")
        private String vehicleType;

        public String getAddress() {
            return address;
        }

        public String getClubId() {
            return clubId;
        }

        public String getIsApplyLeader() {
            return isApplyLeader;
        }

        public String getJoinStatus() {
            return joinStatus;
        }

        public String getLeaderStatus() {
            return leaderStatus;
        }

        public String getUid() {
            return uid;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setClubId(String clubId) {
            this.clubId = clubId;
        }

        public void setIsApplyLeader(String isApplyLeader) {
            this.isApplyLeader = isApplyLeader;
        }

        public void setJoinStatus(String joinStatus) {
            this.joinStatus = joinStatus;
        }

        public void setLeaderStatus(String leaderStatus) {
            this.leaderStatus = leaderStatus;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVehicleType(String vehicleType) {
            this.vehicleType = vehicleType;
        }
    }
}
