/*
 * Three parameterless callbacks for a status being loaded, updated or failing.
 */
package cn.valsaro.valsaro.business.mine.account;

public interface AuthStatusView {
    void onStatusLoaded();
    void onStatusUpdated();
    void onStatusFailed();
}
