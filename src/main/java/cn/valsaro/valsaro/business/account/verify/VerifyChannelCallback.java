/*
 * Adds the hook AccountVerifyPresenter calls when a code request returns "90021".
 */
package cn.valsaro.valsaro.business.account.verify;

public interface VerifyChannelCallback extends VerifyCallback {
    /**
     * 返回码为 90021 时
     */
    void onSwitchChannel();
}
