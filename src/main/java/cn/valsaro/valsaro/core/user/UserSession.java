/*
 * Keeps the current user's identity, tokens, profile fields and region in memory and mirrors most
 * of them into a private preferences store named "preference_user". The constructor records itself
 * as the static instance, and getInstance builds one only on its first call. Most setters write
 * both the field and the store, while some getters (login time, auth, gender, avatar, signature,
 * club id) re-read the store on every call and others return the field loaded at construction or
 * last set. Permission checks combine the stored group id with the protocol currently held by
 * ScooterManager. Region helpers work on the part of the stored serve region before its first
 * underscore.
 */
package cn.valsaro.valsaro.core.user;

import android.content.Context;
import android.content.Intent;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Model3Device;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.protocol.SProtocol;
import cn.valsaro.libraries.util.SharedPrefsHelper;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.business.login.LoginActivity;
import cn.valsaro.valsaro.business.mine.MainMineMomentActivity;
import cn.valsaro.valsaro.common.retrofit.ApiSession;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;

public class UserSession {
    public boolean loggedIn;
    private String userId;
    private String uid;
    private String accessToken;
    private String refreshToken;
    private String password;
    private String username;
    private String email;
    private String avatarTemp;
    private String tempRegion;
    private String phone;
    private String avatar;
    private String clubId;
    private String groupId;
    private String memberId;
    private String fullName;
    private String nickname;
    private String signature;
    private int gender;
    private long loginTime;
    private Context context;
    private SharedPrefsHelper prefs;
    /**
     * Assigned by every constructor call, so building a UserSession directly replaces the shared
     * instance that getInstance returns.
     */
    private static UserSession instance;
    private boolean auth;
    private boolean thirdFirst;
    private String serveRegion;

    public UserSession(Context context) {

        this.context = context;
        instance = this;
        prefs = new SharedPrefsHelper(context, "preference_user", Context.MODE_PRIVATE);

        userId = prefs.getString("preference_user_id", null);
        uid = prefs.getString("preference_user_uid", null);
        accessToken = prefs.getString("preference_user_access_token", null);
        refreshToken = prefs.getString("preference_user_refresh_token", null);
        groupId = prefs.getString("preference_user_group_id", null);
        // Writes null over any stored password each time a session is built; the password field is
        // never read from storage and is only set in memory by saveUser.
        prefs.putString("preference_user_password", null);

        email = prefs.getString("preference_user_email", null);
        phone = prefs.getString("preference_user_phone", null);
        username = prefs.getString("preference_user_username", null);
        // Passes the restored user id to ApiSession right away, so API calls made before any login
        // step already carry it.
        ApiSession.getInstance().setUid(userId);
    }

    /**
     * Later calls ignore the context argument and return the existing instance.
     */
    public static UserSession getInstance(Context context) {

        if (instance == null) {
            instance = new UserSession(context);
        }

        return instance;
    }


    /**
     * Example: a serve region of "test_1" gives the code "test", so this returns true; "dev-lxm"
     * matches the same way.
     */
    public boolean isTestRegion() {
        String region = getRegionCode();
        return region != null && (region.equals("test") || region.equals("dev-lxm"));
    }

    public boolean isOverseasRegion() {
        return isFraOrMos();
    }

    public String getAprRegion() {
        if (prefs != null)
            return prefs.getString("preference_user_apr_region", null);
        else
            return null;
    }

    /**
     * Recreates the store from the application context if prefs is null, a guard repeated in most
     * accessors below; the value is re-read on each call and defaults to 0.
     */
    public long getLoginTime() {
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        loginTime = prefs.getLong("preference_user_login_time", 0);
        return loginTime;
    }

    public boolean isAuth() {
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        auth = prefs.getBoolean("preference_user_auth", false);
        return auth;
    }

    /**
     * Derived from userId rather than from the store, and refreshes the public loggedIn field as a
     * side effect.
     */
    public boolean isLoggedIn() {
        loggedIn = !StringUtils.isEmpty(userId);
        return loggedIn;

    }

    public void openLogin() {
        Intent it = new Intent(context, LoginActivity.class);
        // Needed because starting an activity from a context that is not an Activity requires a
        // new task.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    public void clearUser() {
        // Clears the id, tokens, username and login time first; the setters that follow persist
        // the remaining fields, including the group id, which saveUser clears only in memory.
        saveUser(null, null, null, null, null);
        setGender(0);
        setGroupId((String) null);
        setAvatarTemp(null);
        setAvatar(null);
        setPhone(null);
        setEmail(null);
        setAuth(false);
        setSignature(null);
        setClubId(null);
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putLong("preference_user_login_time", this.loginTime);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putString("preference_user_group_id", this.groupId);
    }

    /**
     * Replaces only the two tokens and leaves the user id and login time as they are.
     */
    public void setTokens(String at, String rt) {
        this.accessToken = at;
        this.refreshToken = rt;

        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);

        prefs.putString("preference_user_access_token", this.accessToken);
        prefs.putString("preference_user_refresh_token", this.refreshToken);
    }

    public void saveUser(String userId, String at, String rt, String password, String username) {

        this.userId = userId;
        this.accessToken = at;
        this.refreshToken = rt;
        this.password = password;
        this.username = username;

        // A null or whitespace-only id counts as logged out. Example: saveUser("  ", "a", "r",
        // "p", "n") stores a null id and username but keeps tokens "a" and "r".
        if (this.userId == null || "".equals(this.userId.trim())) {
            this.userId = null;
            this.password = null;
            this.username = null;
            this.groupId = null;
        }

        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);

        // The password and group id are not written here; only the id, both tokens and the
        // username go to the store.
        prefs.putString("preference_user_id", this.userId);
        prefs.putString("preference_user_access_token", this.accessToken);
        prefs.putString("preference_user_refresh_token", this.refreshToken);
        prefs.putString("preference_user_username", this.username);
        ApiSession.getInstance().setUid(this.userId);
        // Uses the current clock only when an id remained after normalisation, so a logout stores
        // 0.
        setLoginTime(this.userId != null ? System.currentTimeMillis() : 0);
    }

    public void setThirdFirst(boolean thirdFirst) {
        this.thirdFirst = thirdFirst;

        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);

        prefs.putBoolean("preference_user_third_first", this.thirdFirst);
    }

    /**
     * Checks run in this order: logged in, group present, then groups 29, 1 and 2, which get every
     * feature before the switch is reached.
     */
    public boolean hasPermission(int feature) {

        if (!isLoggedIn())
            return false;

        if (groupId == null)
            return false;

        if (isGroup29Or1Or2()) {
            return true;
        }


        // Read before the switch although only features 3 and 6 use it; instanceof below is false
        // for a null commander.
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();

        // each feature id is granted to certain user groups, some also depend on the connected device
        switch (feature) {
            case 4:
            case 42:
            case 52:
                return isGroup28Current() || isGroup37();

            case 1:
                return isGroup28Current();

            case 32:
                return isGroup37();

            case 5:
                return isGroup27Or29Or1Or2();

            case 2:
                return isGroup28Current() || isGroup37();

            case 3:
                // By this point groups 29, 1 and 2 have already returned true, so
                // isGroup27Or29Or1Or2 here in effect tests for group 27. Example: group "27" on an
                // SProtocol of level 1 gets true, but on level 2 gets false.
                if (commander != null && commander instanceof SProtocol) {
                    if ("N3MEA1501A0001".equals(commander.getName()) && (isGroup27Or29Or1Or2() || isGroup37() || isGroup28Current())) {
                        return true;
                    }
                    switch (((SProtocol) commander).getLevel()) {
                        case 1:
                            return isGroup27Or29Or1Or2();
                        case 2:
                            return isGroup37();
                        case 3:
                            return isGroup28Current();
                    }
                }
                // Reached for non-SProtocol commanders, for levels other than 1 to 3, and when the
                // device name does not match.
                return false;
            case 6:
                if (commander != null && commander instanceof Model3Device) {
                    if ("N4MEA1701A0001".equals(commander.getName()) && (isGroup27Or29Or1Or2() || isGroup37() || isGroup28Current())) {
                        return true;
                    }
                    // There is no case for group 28 here, so group 28 gets feature 6 only on the
                    // named device.
                    switch (((Model3Device) commander).getVariant()) {
                        case 1:
                            return isGroup27Or29Or1Or2();
                        case 2:
                            return isGroup37();
                    }
                }
                return false;
            default:
                return false;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setGender(int gender) {
        this.gender = gender;
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putInt("preference_user_gender", this.gender);
    }

    public void openMoments(String uid, String username) {

        Intent it = new Intent(context, MainMineMomentActivity.class);
        it.putExtra("uid", uid);
        it.putExtra("username", username);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putBoolean("preference_user_auth", this.auth);
    }

    /**
     * The group helpers trim before comparing, so " 29 " matches, but they do not check that the
     * user is logged in.
     */
    public boolean isGroup29(String groupId) {
        return groupId != null && "29".equals(groupId.trim());
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isGroup28(String groupId) {
        return groupId != null && "28".equals(groupId.trim());
    }

    /**
     * Unlike the single-group helpers, this one also requires a logged-in user.
     */
    public boolean isGroup29Or1Or2() {
        return isLoggedIn() && (isGroup29(groupId) || isGroup1(groupId) || isGroup2(groupId));

    }

    public boolean isGroup27(String groupId) {
        return groupId != null && "27".equals(groupId.trim());
    }

    public boolean isGroup28Current() {
        return isGroup28(groupId);
    }

    public boolean isGroup1Or2Or31(String groupId) {
        return groupId != null && ("1".equals(groupId.trim()) || "2".equals(groupId.trim()) || "31".equals(groupId.trim()));
    }

    /**
     * Group 27 passes whether or not the user is logged in; groups 29, 1 and 2 pass only when
     * logged in.
     */
    public boolean isGroup27Or29Or1Or2() {
        return isGroup27(groupId) || isGroup29Or1Or2();
    }

    public boolean isGroup4(String groupId) {
        return groupId != null && "4".equals(groupId.trim());
    }

    public boolean isGroup1Or2Or31Current() {
        return isGroup1Or2Or31(groupId);
    }

    public boolean isGroup1(String groupId) {
        return groupId != null && "1".equals(groupId.trim());
    }

    public boolean isGroup37() {
        return isGroup37Value(groupId);
    }

    public boolean isGroup2(String groupId) {
        return groupId != null && "2".equals(groupId.trim());
    }

    public String getUsername() {
        return username;
    }

    public boolean isGroup37Value(String groupId) {
        return groupId != null && "37".equals(groupId.trim());
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setUsername(String username) {
        this.username = username;
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putString("preference_user_username", this.username);
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setEmail(String email) {
        this.email = email;
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putString("preference_user_email", this.email);
    }

    /**
     * Read from the store on every call, default 0, which clearUser also writes.
     */
    public int getGender() {
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        gender = prefs.getInt("preference_user_gender", 0);
        return gender;
    }

    public void setAvatarTemp(String avatarTemp) {
        this.avatarTemp = avatarTemp;
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putString("preference_user_avatar_temp", this.avatarTemp);
    }

    public String getEmail() {
        return email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putString("preference_user_avatar", this.avatar);
    }

    /**
     * Defaults to an empty string rather than null, which is what getAvatar tests for.
     */
    public String getAvatarTemp() {
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        avatarTemp = prefs.getString("preference_user_avatar_temp", "");
        return avatarTemp;
    }

    public void setSignature(String signature) {
        this.signature = signature;
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putString("preference_user_signature", this.signature);
    }

    /**
     * A non-empty temporary avatar takes priority over the stored one; otherwise the stored avatar
     * is returned, defaulting to an empty string.
     */
    public String getAvatar() {
        if (StringUtils.isEmpty(getAvatarTemp())) {
            if (prefs == null)
                prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
            avatar = prefs.getString("preference_user_avatar", "");
            return avatar;
        } else {
            return getAvatarTemp();
        }

    }

    public void setPhone(String phone) {
        this.phone = phone;
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putString("preference_user_phone", this.phone);
    }

    public String getSignature() {
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        signature = prefs.getString("preference_user_signature", "");
        return signature;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putString("preference_user_club_id", this.clubId);
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Nickname, full name, member id and temp region are kept only in memory and are lost when the
     * instance is rebuilt.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getClubId() {
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        clubId = prefs.getString("preference_user_club_id", "");
        return clubId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setTempRegion(String tempRegion) {
        this.tempRegion = tempRegion;
    }

    public String getMemberId() {
        return memberId;
    }

    /**
     * The Counter with value 0 is posted on RxBus only after the new region is stored, so a
     * subscriber that calls getServeRegion reads the new value.
     */
    public void setServeRegion(String serveRegion) {
        this.serveRegion = serveRegion;
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putString("preference_user_serve_region", this.serveRegion);
        RetrofitManager.Counter counter = new RetrofitManager.Counter();
        counter.setValue(0);
        RxBus.getInstance().post(counter);
    }

    public String getTempRegion() {
        return tempRegion;
    }

    /**
     * Written only to the store with no backing field; getAprRegion reads it back and returns null
     * when prefs is null.
     */
    public void setAprRegion(String aprRegion) {
        if (prefs == null)
            prefs = new SharedPrefsHelper(context.getApplicationContext(), "preference_user", Context.MODE_PRIVATE);
        prefs.putString("preference_user_apr_region", aprRegion);
    }

    /**
     * Keeps the text before the first underscore. Example: "fra_01" gives "fra", and a region with
     * no underscore is returned whole.
     */
    public String getRegionCode() {
        String region = getServeRegion();
        return region != null ? region.split("_")[0] : null;
    }

    /**
     * Unlike most accessors, this does not recreate prefs and returns null when it is missing.
     */
    public String getServeRegion() {
        if (prefs != null) {
            return prefs.getString("preference_user_serve_region", null);
        } else {
            return null;
        }
    }

    public boolean isFraOrMos() {
        String region = getRegionCode();
        return region != null && (region.equals("fra") || region.equals("mos"));
    }

    /**
     * True for "bj" and for the test codes "test" and "dev-lxm".
     */
    public boolean isBjOrTest() {
        String region = getRegionCode();
        return region != null && (region.equals("bj") || isTestRegion());
    }
}
