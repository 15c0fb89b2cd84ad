/*
 * Helper activity that carries a Weibo share. On creation it hands itself to the Weibo platform,
 * or closes at once if none exists. When a result arrives it forwards the intent to that platform
 * and closes. Touch events also go to Tracker before normal dispatch.
 */
package cn.valsaro.thirdparty.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bytedance.applog.tracker.Tracker;

public class WeiboCallbackActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Weibo weibo = Weibo.getInstance();
    if (weibo == null) {
      finish();
    } else {
      weibo.share(this);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Weibo.getInstance().doResultIntent(data);
    finish();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    Tracker.dispatchTouchEvent(event);
    return super.dispatchTouchEvent(event);
  }
}
