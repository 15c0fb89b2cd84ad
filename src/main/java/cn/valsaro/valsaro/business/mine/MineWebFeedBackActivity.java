/*
 * Subclasses NbWebActivity without adding members; all behaviour is inherited.
 */
package cn.valsaro.valsaro.business.mine;

import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;

public class MineWebFeedBackActivity extends NbWebActivity {
}
