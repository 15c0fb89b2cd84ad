/*
 * Receives messages from Yixin through ShareSDK's handler activity and ignores each one.
 */
package cn.valsaro.valsaro.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {

	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
		
	}

}
