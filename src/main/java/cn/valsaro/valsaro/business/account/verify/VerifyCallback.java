/*
 * Success and failure hooks that the verify presenters call on their host.
 */
package cn.valsaro.valsaro.business.account.verify;

public interface VerifyCallback {

    /**
     * 公共成功操作
     */
    void onSuccess();

    /**
     * 公共失败操作
     */
    void onFailure();
}
