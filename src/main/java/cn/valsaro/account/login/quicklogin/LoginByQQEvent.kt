/*
 * Carries no data; sending it asks for a QQ login.
 */
package cn.valsaro.account.login.quicklogin

import cn.valsaro.commonlibs.event.IEvent

class LoginByQQEvent : IEvent
