package cn.valsaro.valsaro;

import android.app.Activity;

/**
 * Base of the older ui/* and friendspicture screens. Each subclass sets its own content view in
 * onCreate and uses only the plain Activity members.
 */
public class BaseActivity extends Activity {
}
