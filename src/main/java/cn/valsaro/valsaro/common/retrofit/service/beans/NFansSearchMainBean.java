/*
 * Maps a search response whose data object carries three lists side by side: blocked users, feeds
 * and ordinary users. Gson fills each field straight from the JSON key named in @SerializedName.
 * The getters and setters only read or replace the lists. A list whose key is absent in the
 * response stays null, so callers need a null check before iterating.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NFansSearchMainBean extends CommonResponse {
    /**
     * Stays null when the response has no data key, and then none of the three lists can be
     * reached.
     */
    private DataBean data;

    public static class DataBean {

        /**
         * Holds the same element type as userList but comes from its own key, so the two lists are
         * never merged here.
         */
        @SerializedName("banned_userlist")
        private List<UserBaseInfo> bannedUserlist;

        @SerializedName("feedslist")
        private List<NFansInfoBean> feedsList;

        @SerializedName("userlist")
        private List<UserBaseInfo> userList;

        public List<UserBaseInfo> getBannedUserlist() {
            return bannedUserlist;
        }

        public List<NFansInfoBean> getFeedsList() {
            return feedsList;
        }

        public List<UserBaseInfo> getUserList() {
            return userList;
        }

        public void setBannedUserlist(List<UserBaseInfo> bannedUserlist) {
            this.bannedUserlist = bannedUserlist;
        }

        public void setFeedsList(List<NFansInfoBean> feedsList) {
            this.feedsList = feedsList;
        }

        public void setUserList(List<UserBaseInfo> userList) {
            this.userList = userList;
        }
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
