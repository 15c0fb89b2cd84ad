/*
 * Callbacks for a club detail screen: members for a status item, one club's details, and a refresh
 * notice.
 */
package cn.valsaro.valsaro.business.club.mvp;

import cn.valsaro.valsaro.business.club.StatusSelectPopup;

public interface ClubDetailView {
    public void showClubMembers(StatusSelectPopup.StatusItem item);
    public void showClubDetail(ClubMemberItem info);
    public void onDataRefreshed();
}
