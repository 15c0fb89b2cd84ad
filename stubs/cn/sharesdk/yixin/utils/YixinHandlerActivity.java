// Stand-in for ShareSDK's Yixin platform (cn.sharesdk.yixin, not served by Maven Central): the
// activity the Yixin app calls back into. There is no Yixin app here, so nothing arrives: the page
// closes at once and onReceiveMessageFromYX is never called.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public class YixinHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** A message the Yixin app sent to this app. */
    public void onReceiveMessageFromYX(YXMessage message) {
    }
}
