/*
 * Receives the result intent that Douyin sends back and passes it, with this activity, to the
 * Douyin instance for reporting.
 */
package cn.valsaro.thirdparty.douyin;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bytedance.applog.tracker.Tracker;

// 抖音回调入口 官方要求
public class DouYinEntryActivity extends Activity {

    private static final String TAG = "DouYinEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no Douyin object has been constructed, nothing can handle the result, so the
        // activity closes at once.
        if (Douyin.getInstance() == null){
            finish();
            return;
        }
        //用于分享和授权
        Douyin.getInstance().doResultIntent(getIntent(),this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
