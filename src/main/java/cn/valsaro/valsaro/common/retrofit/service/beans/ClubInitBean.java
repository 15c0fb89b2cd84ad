/*
 * Parses a club setup response. DataBean holds a leader status and a join status, a real name, a
 * leader value, vehicle type, gender, contact fields, uid, club address and club id. Every field
 * but gender is a String, so status and id values are compared as text.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

public class ClubInitBean extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Read as a String, while ClubInfo and ClubHomeBean read the same "head_status" key as an
         * int; a JSON number 1 lands here as "1", so compare with "1", not 1.
         */
        @SerializedName("head_status")
        private String leaderStatus;
        @SerializedName("join_status")
        private String joinStatus;
        /**
         * "real_name" lands in name and "head" in leader.
         */
        @SerializedName("real_name")
        private String name;
        @SerializedName("head")
        private String leader;
        @SerializedName("vehicle_type")
        private String vehicleType;
        /**
         * The only int field; a missing "gender" key reads as 0.
         */
        private int gender;
        /**
         * wechat, tel and uid read keys spelled like the fields; missing keys leave them null.
         */
        private String wechat;
        private String tel;
        private String uid;
        /**
         * "c_address" and "club_id" feed clubAddress and clubId; both are null when absent.
         */
        @SerializedName("c_address")
        private String clubAddress;
        @SerializedName("club_id")
        private String clubId;

        public String getLeaderStatus() {
            return leaderStatus;
        }

        public void setLeaderStatus(String leaderStatus) {
            this.leaderStatus = leaderStatus;
        }

        public String getJoinStatus() {
            return joinStatus;
        }

        public void setJoinStatus(String joinStatus) {
            this.joinStatus = joinStatus;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLeader() {
            return leader;
        }

        public void setLeader(String leader) {
            this.leader = leader;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public void setVehicleType(String vehicleType) {
            this.vehicleType = vehicleType;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getClubAddress() {
            return clubAddress;
        }

        public void setClubAddress(String clubAddress) {
            this.clubAddress = clubAddress;
        }

        public String getClubId() {
            return clubId;
        }

        /**
         * Setters store any value, null included, without checks.
         */
        public void setClubId(String clubId) {
            this.clubId = clubId;
        }
    }
}
