/*
 * Callbacks for the single-activity screen that add detail display and two cancellation results to
 * ClubView.
 */
package cn.valsaro.valsaro.business.club.mvp;

import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;

public interface ClubActiveView extends ClubView {
    public void showActiveInfo(ClubActiveInfo activeInfo);

    public void onAttendCancelled();
    public void onActiveRemoved();
}
