/*
 * Parses a club member response. DataBean holds the members as ClubMemberInfo entries from
 * "member_lst" and an int permission. It also nests MemberLstBean, a flat entry of Strings whose
 * keys mostly match its field names.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 俱乐部成员
 */

public class ClubMemberBean extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The list type is ClubMemberInfo, not the nested MemberLstBean, so Gson fills this list
         * with ClubMemberInfo objects.
         */
        @SerializedName("member_lst")
        private List<ClubMemberInfo> member;
        /**
         * An int stored as sent; 0 when the key is missing.
         */
        private int permission;

        public List<ClubMemberInfo> getMember() {
            return member;
        }

        public void setMember(List<ClubMemberInfo> member) {
            this.member = member;
        }

        public int getPermission() {
            return permission;
        }

        public void setPermission(int permission) {
            this.permission = permission;
        }

        /**
         * Fields without an annotation read keys spelled exactly like them, so real_name and
         * head_status come from "real_name" and "head_status". Its getters keep the underscores,
         * as in getReal_name.
         */
        public static class MemberLstBean {

            private String id;
            private String head;
            private String uid;
            private String real_name;
            /**
             * The "code" key is stored in codeX and reached through getCodeX and setCodeX.
             */
            @SerializedName("code")
            private String codeX;
            /**
             * head_status is a String here, unlike the int read from the same key in ClubInfo.
             */
            private String head_status;
            private String avatar;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getHead() {
                return head;
            }

            public void setHead(String head) {
                this.head = head;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getCodeX() {
                return codeX;
            }

            public void setCodeX(String codeX) {
                this.codeX = codeX;
            }

            public String getHead_status() {
                return head_status;
            }

            public void setHead_status(String head_status) {
                this.head_status = head_status;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
