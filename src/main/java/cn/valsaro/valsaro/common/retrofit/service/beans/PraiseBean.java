/*
 * Maps a response whose data is an array of praise entries, each giving who praised and when. Gson
 * fills each DataBean from the keys named in @SerializedName, renaming them to praise-prefixed
 * fields. Entries come back in array order, and an absent data key leaves the list null.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PraiseBean extends CommonResponse {
    /**
     * Null when the response has no data key; an empty JSON array gives an empty list instead.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One praise record; each of its fields is renamed from its server key, for example username
     * becomes praiseName.
     */
    public static class DataBean {
        @SerializedName("avatar")
        private String praiseAvatar;
        @SerializedName("praise_id")
        private String praiseId;
        @SerializedName("username")
        private String praiseName;
        /**
         * Read as a long, so create_time must be a JSON number; its unit is whatever the server
         * sends, and no conversion happens here.
         */
        @SerializedName("create_time")
        private long praiseTime;
        /**
         * The uid comes as a String and is not parsed into a number.
         */
        @SerializedName("uid")
        private String praiseUid;

        public String getPraiseAvatar() {
            return praiseAvatar;
        }

        public String getPraiseId() {
            return praiseId;
        }

        public String getPraiseName() {
            return praiseName;
        }

        public long getPraiseTime() {
            return praiseTime;
        }

        public String getPraiseUid() {
            return praiseUid;
        }

        public void setPraiseAvatar(String praiseAvatar) {
            this.praiseAvatar = praiseAvatar;
        }

        public void setPraiseId(String praiseId) {
            this.praiseId = praiseId;
        }

        public void setPraiseName(String praiseName) {
            this.praiseName = praiseName;
        }

        public void setPraiseTime(long praiseTime) {
            this.praiseTime = praiseTime;
        }

        public void setPraiseUid(String praiseUid) {
            this.praiseUid = praiseUid;
        }
    }
}
