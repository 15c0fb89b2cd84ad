/*
 * Gson model of a user-profile response. The envelope inherited from CommonResponse carries one
 * DataBean under the JSON key data, and DataBean nests a SignInfo for the sign-in status. Gson
 * fills the private fields directly. It uses @SerializedName where the JSON key differs from the
 * field name, and otherwise the field name itself under default naming. The getters and setters
 * only read and write those fields; getLevelImageResId is the one method that computes a value,
 * turning a level number into a drawable resource id.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Adds only the data payload to the envelope. Gson leaves data null when the JSON has no data key
 * or it is null, so callers must check getData() before reading any profile field.
 */
public class UserInfoBean extends CommonResponse {

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    private DataBean data;

    /**
     * Serializable, so every non-transient field must be serializable too. That is why SignInfo
     * below also implements Serializable; otherwise writing a DataBean with a non-null signInfo
     * would throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        // 是否认证
        private boolean auth;


        /**
         * List fields come from JSON arrays of strings. They stay null, not empty, when the key is
         * absent, and the getters return the list itself.
         */
        @SerializedName("auth_img")
        private List<String> authImg;

        private String avatar;
        // avatar url

        private String clubId; //俱乐部ID
        private int gender;     //性别
        @SerializedName("groupid")
        private String groupId;//用户组id
        @SerializedName("groupname")
        private String groupName;//用户组
        @SerializedName("is_block")
        private int isBlock;//是否可见

        @SerializedName("is_follow")
        private int isFollow;
        //是否被当前用户关注

        @SerializedName("user_level")
        private int level; //等级
        @SerializedName("medal")
        private List<String> medalList; //勋章
        /**
         * Kept as text although it holds a count, so a caller that needs a number must parse it
         * and handle text that is not numeric.
         */
        @SerializedName("npoint_count")
        private String nPointCount;//积分
        @SerializedName("fans_increase_num")
        private int newFansNum; //新粉丝数
        private String sign; // 签名
        @SerializedName("sign_info")
        private SignInfo signInfo; //签到状态

        @SerializedName("skin_status")
        private int skinStatus; //当前使用的皮肤
        private String uid;
        @SerializedName("comment_message_unread_num")
        private int unreadCommentNum; //未读留言数
        @SerializedName("praise_message_unread_num")
        private int unreadPraiseNum; //未读赞和@数
        private String username;

        public List<String> getAuthImg() {
            return authImg;
        }

        public boolean isAuth() {
            return auth;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getClubId() {
            return clubId;
        }

        public int getGender() {
            return gender;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getIsBlock() {
            return isBlock;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getLevel() {
            return level;
        }

        /**
         * 获取等级图标
         */
        public int getLevelImageResId(int levelInt) {
            // Starts at the level-1 icon, so any value outside 1 to 9 (0, negative, 10 and up)
            // falls back to it; the switch only overwrites it for 1 through 9.
            int ni = R.drawable.nb_ic_lv1;
            // Switches on the argument, not on the level field, so a caller passes getLevel() or
            // any other number. For example, 5 gives nb_ic_lv5 and 12 gives nb_ic_lv1.
            switch (levelInt) {
                case 1:
                    ni = R.drawable.nb_ic_lv1;
                    break;
                case 2:
                    ni = R.drawable.nb_ic_lv2;
                    break;
                case 3:
                    ni = R.drawable.nb_ic_lv3;
                    break;
                case 4:
                    ni = R.drawable.nb_ic_lv4;
                    break;
                case 5:
                    ni = R.drawable.nb_ic_lv5;
                    break;
                case 6:
                    ni = R.drawable.nb_ic_lv6;
                    break;
                case 7:
                    ni = R.drawable.nb_ic_lv7;
                    break;
                case 8:
                    ni = R.drawable.nb_ic_lv8;
                    break;
                case 9:
                    ni = R.drawable.nb_ic_lv9;
                    break;
            }
            return ni;
        }

        public List<String> getMedalList() {
            return medalList;
        }

        public String getNPointCount() {
            return nPointCount;
        }

        public int getNewFansNum() {
            return newFansNum;
        }

        public String getSign() {
            return sign;
        }

        public SignInfo getSignInfo() {
            return signInfo;
        }

        public int getSkinStatus() {
            return skinStatus;
        }

        public String getUid() {
            return uid;
        }

        public int getUnreadCommentNum() {
            return unreadCommentNum;
        }

        public int getUnreadPraiseNum() {
            return unreadPraiseNum;
        }

        public String getUsername() {
            return username;
        }

        /**
         * Setters only overwrite fields and neither check nor derive anything, so a value set here
         * is exactly what the getters and Java serialization see.
         */
        public void setAuth(boolean auth) {
            this.auth = auth;
        }

        public void setAuthImg(List<String> authImg) {
            this.authImg = authImg;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setClubId(String clubId) {
            this.clubId = clubId;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setIsBlock(int isBlock) {
            this.isBlock = isBlock;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMedalList(List<String> medalList) {
            this.medalList = medalList;
        }

        public void setNPointCount(String nPointCount) {
            this.nPointCount = nPointCount;
        }

        public void setNewFansNum(int newFansNum) {
            this.newFansNum = newFansNum;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setSignInfo(SignInfo signInfo) {
            this.signInfo = signInfo;
        }

        public void setSkinStatus(int skinStatus) {
            this.skinStatus = skinStatus;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUnreadCommentNum(int unreadCommentNum) {
            this.unreadCommentNum = unreadCommentNum;
        }

        public void setUnreadPraiseNum(int unreadPraiseNum) {
            this.unreadPraiseNum = unreadPraiseNum;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Sign-in state nested in the profile. coin is kept as a string, and status is an int
         * whose values are not interpreted anywhere in this class.
         */
        public static class SignInfo implements Serializable {
            private String coin;
            private int status;

            public String getCoin() {
                return coin;
            }

            public int getStatus() {
                return status;
            }

            public void setCoin(String coin) {
                this.coin = coin;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
