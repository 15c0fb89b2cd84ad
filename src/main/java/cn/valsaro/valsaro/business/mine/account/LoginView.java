/*
 * Outcomes LoginPresenter reports: registration is needed, or the login succeeded.
 */
package cn.valsaro.valsaro.business.mine.account;

public interface LoginView {
    void onNeedRegister();
    void onLoginSuccess();
}
