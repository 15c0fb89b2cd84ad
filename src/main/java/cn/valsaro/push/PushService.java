/*
 * Extends the JPush common service unchanged, adding and overriding nothing.
 */
package cn.valsaro.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
