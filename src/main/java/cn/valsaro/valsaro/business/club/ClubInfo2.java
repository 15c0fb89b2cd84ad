/*
 * Holds the current club and user as one process-wide instance from getInstance, created lazily
 * under a class lock. The club id is mirrored into the application component, so getClubId can
 * still answer from there when the field here is empty, and clear resets both. Owner checks
 * compare ownerId with userId, while the paid check reads the user type from the application
 * component rather than from this object.
 */
package cn.valsaro.valsaro.business.club;

import android.text.TextUtils;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.common.base.BaseApplication;

public class ClubInfo2 {

    private static ClubInfo2 instance;

    public static ClubInfo2 getInstance() {
        if (instance == null) {
            synchronized (ClubInfo2.class) {
                if (instance == null) {
                    instance = new ClubInfo2();
                }
            }
        }
        return instance;
    }

    private String clubId;
    private String ownerId;
    private String userId;
    private String clubName;
    private String clubLogo;
    private String clubType;
    private String note;
    private String notice;
    private String remark;
    private int status;
    private int role;

    public void setRole(int role) {
        this.role = role;
    }

    public void setClubId(String clubId) {
        // The id is written to the application component first and then kept here; getClubId
        // prefers this field and only falls back to the component.
        BaseApplication.appComponent.setClubId(clubId);
        this.clubId = clubId;
    }

    /**
     * clear leaves ownerId, userId, clubName and status untouched, so isOwner and isActive keep
     * their previous answers afterwards.
     */
    public void clear() {
        BaseApplication.appComponent.setClubId(null);
        setClubId(null);
        setRemark(null);
        setNotice(null);
        setClubType(null);
        setRole(0);
        setClubLogo(null);
        setNote(null);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }


    public String getClubId() {
        // falls back to the stored id; "0" means no club
        String clubId1 = clubId;
        if (StringUtils.isEmpty(clubId1)) {
            clubId1 = BaseApplication.appComponent.getClubId();
        }
        // Example: with the field empty and the component holding "0", the result is ""; with the
        // field "15", "15" comes back without consulting the component.
        if (clubId1.equals("0")) {
            clubId1 = "";
        }

        return clubId1;
    }

    public void setUserId( String userId) {
        this.userId = userId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getUserId() {
        return userId;
    }

    public void setClubLogo(String clubLogo) {
        this.clubLogo = clubLogo;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubType(String clubType) {
        this.clubType = clubType;
    }

    public String getClubLogo() {
        return clubLogo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getClubType() {
        return clubType;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isActive() {
        // Only a status of exactly 1 counts as active; the default 0 does not.
        return status == 1;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isOwner() {
        // TextUtils.equals treats two nulls as equal, so with neither id set this returns true.
        if (TextUtils.equals(getOwnerId(), getUserId())) {
            return true;
        }
        return false;
    }

    /**
     * True when the user type is one of the three codes "1", "2" or "32"; a null type matches none
     * of them.
     */
    public boolean isPaidClub(){
        return TextUtils.equals(BaseApplication.appComponent.getUserType(), "1")
                || TextUtils.equals(BaseApplication.appComponent.getUserType(), "2")
                ||TextUtils.equals(BaseApplication.appComponent.getUserType(), "32");
    }


}
