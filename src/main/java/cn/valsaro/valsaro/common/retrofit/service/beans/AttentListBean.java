/*
 * Holds a parsed list response. Gson fills the inherited CommonResponse part and the data object,
 * whose DataBean carries a total count and a list of DataListBean entries, one per listed user.
 * Each @SerializedName ties a field to a snake_case or short JSON key, and fields without one are
 * read from a key spelled exactly like the field under Gson's default naming. Keys missing from
 * the JSON leave objects null and ints 0, so check data and dataList before use.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttentListBean extends CommonResponse {

    /**
     * Null when the response carries no "data" key, so check it before calling getDataList().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Read straight from "all_num"; nothing here ties it to dataList.size(), so the two can
         * differ.
         */
        @SerializedName("all_num")
        private int allNum;
        @SerializedName("data_list")
        private List<DataListBean> dataList;

        public int getAllNum() {
            return allNum;
        }

        public void setAllNum(int allNum) {
            this.allNum = allNum;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }

        public static class DataListBean {
            /**
             * The "fid" key lands in id, while the field named fuid reads its own "fuid" key, so
             * the two hold separate values.
             */
            @SerializedName("fid")
            private String id;
            private String fuid;
            @SerializedName("username")
            private String userName;
            private int gender;
            private String avatar;
            private String signature;
            @SerializedName("grouptitle")
            private String groupTitle;
            @SerializedName("groupid")
            private String groupId;
            /**
             * An int from "each_follow"; a missing key reads as 0, the same as a sent 0.
             */
            @SerializedName("each_follow")
            private int eachFollow;

            private boolean isShowAttentBtn = false;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getFuid() {
                return fuid;
            }

            public void setFuid(String fuid) {
                this.fuid = fuid;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getSignature() {
                return signature;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public String getGroupTitle() {
                return groupTitle;
            }

            public void setGroupTitle(String groupTitle) {
                this.groupTitle = groupTitle;
            }

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public int getEachFollow() {
                return eachFollow;
            }

            public void setEachFollow(int eachFollow) {
                this.eachFollow = eachFollow;
            }


            public boolean isShowAttentBtn() {
                return isShowAttentBtn;
            }

            public void setShowAttentBtn(boolean showAttentBtn) {
                isShowAttentBtn = showAttentBtn;
            }
        }
    }
}
