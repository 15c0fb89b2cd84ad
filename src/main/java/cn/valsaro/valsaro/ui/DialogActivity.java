/*
 * Shows a push notification as a full-window dialog built from the launching intent's extras.
 * onCreate reads the notification title and alert text, then parses the extra JSON payload into
 * webParams as a page title and URL. It then fills or hides the two text views and attaches the
 * confirm and cancel listeners. Each listener is constructed with this activity.
 */
package cn.valsaro.valsaro.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示通知信息的Dialog
 */
public class DialogActivity extends BaseActivity {

    private TextView titleView;
    private TextView msgView;
    private Button posButton;
    private Button negButton;
    private String title;
    private String message;
    /**
     * Package-private and filled only while onCreate scans the extras, which happens before the
     * buttons get their listeners; it stays empty if the payload has neither recognised key.
     */
    Bundle webParams = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT); //此处说明了窗体的大小始终与屏幕相同，都是全屏

        if (getIntent()!=null){
            Bundle bundle = getIntent().getExtras();
            title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            message = bundle.getString(JPushInterface.EXTRA_ALERT);
            JSONObject extraJson;

            // Every bundle key is visited, but only the extra-JSON key does any work. If that key
            // is present with an empty string, it is skipped without parsing.
            for(String key: bundle.keySet()){
                try {
                    if(key.equals(JPushInterface.EXTRA_EXTRA) && !bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                        extraJson = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                        // If the payload has both "systemmsg" and "official", whichever key the
                        // iterator yields last overwrites web_title and web_url.
                        for(Iterator iterator = extraJson.keys(); iterator.hasNext();) {
                            String jsonKey = iterator.next().toString();
                            switch (jsonKey) {
                                case "systemmsg":
                                    webParams.putString("web_title", getString(R.string.about_system_msg)); //系统消息
                                    if (BaseApp.getInstance().isChinese()) {
                                        // The language flag follows the app locale: a value v
                                        // becomes "v?language=1&platform=1" in Chinese and
                                        // "v?language=2&platform=1" otherwise.
                                        webParams.putString("web_url", extraJson.optString(jsonKey) + "?language=1&platform=1");
                                    } else {
                                        webParams.putString("web_url", extraJson.optString(jsonKey) + "?language=2&platform=1");
                                    }
                                    break;
                                case "official":
                                    webParams.putString("web_title", getString(R.string.about_website_office));
                                    webParams.putString("web_url", extraJson.optString(jsonKey));
                                    break;
                                default:
                                    break;

                            }
                        }
                    }
                }catch (JSONException e) {
                    // A malformed payload is only logged; the loop moves on, and the dialog still
                    // shows the title and message already read.
                    Log.e("demo", "Get message extra JSON error!");
                }
            }
        }

        titleView = (TextView) findViewById(R.id.txt_title);
        // A missing title or alert hides its view completely rather than leaving an empty line.
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        msgView = (TextView) findViewById(R.id.txt_msg);
        if (message == null) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(message);
        }

        posButton = (Button) findViewById(R.id.btn_pos);
        posButton.setText(R.string.check);
        posButton.setOnClickListener(new DialogPositiveListener(this));

        negButton = (Button) findViewById(R.id.btn_neg);
        negButton.setText(R.string.cancel);
        negButton.setOnClickListener(new DialogNegativeListener(this));
    }
}
