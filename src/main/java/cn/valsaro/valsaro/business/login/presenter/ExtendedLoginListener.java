/*
 * Adds a completion callback on top of the basic login outcome callbacks.
 */
package cn.valsaro.valsaro.business.login.presenter;

public interface ExtendedLoginListener extends LoginListener {
    void onLoginCompleted();
}
