/*
 * Adds a join-success callback to the shared ClubView load callbacks.
 */
package cn.valsaro.valsaro.business.club.mvp;

public interface ClubJoinView extends ClubView {
    public void onJoinSuccess();
}
