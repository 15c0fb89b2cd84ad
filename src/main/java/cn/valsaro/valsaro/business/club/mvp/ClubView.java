/*
 * Load-result callbacks shared by the club presenters and their views.
 */
package cn.valsaro.valsaro.business.club.mvp;

public interface ClubView {
    public void onLoadSuccess();
    public void onLoadFailed();
}
