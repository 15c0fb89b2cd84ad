/*
 * Parses the club home response. DataBean carries a club and a recommended club as ClubInfo, a
 * notice, an int recommend value, a leader status, and lists of activities and members. Activity
 * entries reuse ClubActiveInfo, so they share its status constants.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClubHomeBean extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Filled from "recommend_detail" and null if that key is absent, whatever recommend holds,
         * since no code here ties the two.
         */
        @SerializedName("recommend_detail")
        private ClubInfo recommendClub;
        private int recommend;
        private String notice;
        /**
         * The same "head_status" key also exists inside ClubInfo. This one is read from the top of
         * data, so leaderStatus here and club.getLeaderStatus() can differ.
         */
        @SerializedName("head_status")
        private int leaderStatus;
        private ClubInfo club;
        /**
         * Both lists are null when their keys ("activity", "club_member") are absent and empty
         * when sent as [].
         */
        @SerializedName("activity")
        private List<ClubActiveInfo> activities;
        @SerializedName("club_member")
        private List<ClubMemberInfo> members;


        public ClubInfo getRecommendClub() {
            return recommendClub;
        }

        public void setRecommendClub(ClubInfo recommendClub) {
            this.recommendClub = recommendClub;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public int getLeaderStatus() {
            return leaderStatus;
        }

        public void setLeaderStatus(int leaderStatus) {
            this.leaderStatus = leaderStatus;
        }

        public ClubInfo getClub() {
            return club;
        }

        public void setClub(ClubInfo club) {
            this.club = club;
        }

        public List<ClubActiveInfo> getActivities() {
            return activities;
        }

        public void setActivities(List<ClubActiveInfo> activities) {
            this.activities = activities;
        }

        public List<ClubMemberInfo> getMembers() {
            return members;
        }

        public void setMembers(List<ClubMemberInfo> members) {
            this.members = members;
        }
    }
}
