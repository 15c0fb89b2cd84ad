/*
 * Holds a user account profile under data, extending ApiResult rather than CommonResponse like the
 * other beans. No field has @SerializedName, so Gson reads each value from a key spelled exactly
 * like the field, such as reg_date or xiaomiOpenid. Gson writes the fields directly, so the
 * accessor names, for example getQQOpenid, do not change which key is read.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.ApiResult;

public class UserAuthInfoBean extends ApiResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The underscore in the name is needed because it is also the JSON key reg_date; renaming
         * the field breaks parsing of that value.
         */
        private String reg_date;
        private String username;
        /**
         * Each of the four openid fields is a separate String that stays null when its key is
         * missing.
         */
        private String xiaomiOpenid;
        private String weixinOpenid;
        private String fbOpenid;
        private String qqOpenid;
        private String phone;
        /**
         * Kept as the raw int from the key sex, with no mapping to labels here.
         */
        private int sex;
        private String email;
        /**
         * Read from a key spelled hasPassword, as is enabled from enabled.
         */
        private boolean hasPassword;
        private boolean enabled;
        private String uuid;
        private String birthday;
        /**
         * The raw int from the key scope, not interpreted here.
         */
        private int scope;
        private String avatar;
        /**
         * The JSON key must be isUsernameModifiable, since the field name is the mapping; the
         * accessors drop the is prefix.
         */
        private boolean isUsernameModifiable;

        public boolean isUsernameModifiable() {
            return isUsernameModifiable;
        }

        public void setUsernameModifiable(boolean usernameModifiable) {
            isUsernameModifiable = usernameModifiable;
        }

        public String getReg_date() {
            return reg_date;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getXiaomiOpenid() {
            return xiaomiOpenid;
        }

        public void setXiaomiOpenid(String xiaomiOpenid) {
            this.xiaomiOpenid = xiaomiOpenid;
        }

        public String getWeixinOpenid() {
            return weixinOpenid;
        }

        public void setWeixinOpenid(String weixinOpenid) {
            this.weixinOpenid = weixinOpenid;
        }

        public String getFbOpenid() {
            return fbOpenid;
        }

        public void setFbOpenid(String fbOpenid) {
            this.fbOpenid = fbOpenid;
        }

        /**
         * Returns qqOpenid; the capitalised QQ in the accessor does not affect the JSON key, which
         * comes from the field name.
         */
        public String getQQOpenid() {
            return qqOpenid;
        }

        public void setQQOpenid(String qqOpenid) {
            this.qqOpenid = qqOpenid;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public boolean isHasPassword() {
            return hasPassword;
        }

        public void setHasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getScope() {
            return scope;
        }

        public void setScope(int scope) {
            this.scope = scope;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
