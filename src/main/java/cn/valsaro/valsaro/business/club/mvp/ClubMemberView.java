/*
 * Outcomes ClubMemberPresenter reports, each only after a code-1 response.
 */
package cn.valsaro.valsaro.business.club.mvp;

public interface ClubMemberView {
    public void onApplySucceeded();
    public void onLeaveSucceeded();
    public void onRequestFailed();
}
