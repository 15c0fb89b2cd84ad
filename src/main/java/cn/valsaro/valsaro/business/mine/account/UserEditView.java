/*
 * Extends UserInfoView with callbacks for a bound phone, a bound email and a successful bind.
 */
package cn.valsaro.valsaro.business.mine.account;

public interface UserEditView extends UserInfoView {
    void onPhoneBound(String phone);
    void onEmailBound(String email);
    void onBindSuccess();
}
