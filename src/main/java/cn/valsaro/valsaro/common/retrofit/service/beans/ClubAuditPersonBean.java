/*
 * Parses a response whose "data" is an array. Each DataBean entry names an activity by id, title
 * and club, with the needed and checked head counts and a uid and username. All values are
 * Strings, so numbers arrive as text.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClubAuditPersonBean extends CommonResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        @SerializedName("act_id")
        private String actId;
        private String title;
        /**
         * Counts stay text: {"need_people": "10", "checked_count": "3"} gives "10" and "3", so
         * parse them with Integer.parseInt before working out, say, 7 places left.
         */
        @SerializedName("need_people")
        private String needPeople;
        @SerializedName("checked_count")
        private String checkedCount;
        @SerializedName("club_id")
        private String clubId;
        /**
         * uid and username have no annotation and are read from keys of the same spelling; missing
         * keys leave them null.
         */
        private String uid;
        private String username;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getActId() {
            return actId;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNeedPeople() {
            return needPeople;
        }

        public void setNeedPeople(String needPeople) {
            this.needPeople = needPeople;
        }

        public String getCheckedCount() {
            return checkedCount;
        }

        public void setCheckedCount(String checkedCount) {
            this.checkedCount = checkedCount;
        }

        public String getClubId() {
            return clubId;
        }

        public void setClubId(String clubId) {
            this.clubId = clubId;
        }
    }
}
