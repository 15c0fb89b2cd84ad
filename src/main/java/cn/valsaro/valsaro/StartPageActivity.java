/*
 * Splash screen that stores any external-connection extras in BaseApp, then after one second moves
 * on to the main screen, or to the guide on first start. checkFirstStart posts message 1000 or
 * 1001 to a handler built with StartPageHandlerCallback. openMainActivity and openGuideActivity
 * each start their screen and finish this one, so Back does not return here.
 */
package cn.valsaro.valsaro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.valsaro.valsaro.preference.PreferenceHelper;

public class StartPageActivity extends BaseActivity {

    boolean firstStart = false;

    private ImageView startImage;

    private PreferenceHelper prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_startpage);
        Intent intent = getIntent();
        if (intent != null) {
            // read external connect mac and name
            String externalMac = intent.getStringExtra("external_connect_mac");
            String externalName = intent.getStringExtra("external_connect_name");
            // The extras are passed as name then mac to match setExternalConnect, which ignores
            // them unless both are present and the name is valid.
            BaseApp.getInstance().setExternalConnect(externalName, externalMac);
        }

        checkFirstStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (startImage != null) {
            // Assumes imgStart has a BitmapDrawable background. The bitmap is recycled to release
            // its pixel memory when the splash closes, and it must not be drawn afterwards.
            Bitmap bmp = ((BitmapDrawable) startImage.getBackground()).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                System.gc();
            }
        }
    }

    public void checkFirstStart() {
        if (prefs == null) {
            prefs = new PreferenceHelper(getApplicationContext(), "preference_start",
                    Context.MODE_PRIVATE);
        }
        // The flag defaults to true when the key is absent, and this class only reads it. Both
        // branches wait 1000 ms: 1000 is posted after an earlier start, 1001 on first start.
        firstStart = prefs.getBoolean("preference_start_first", true);
        if (!firstStart) {// 不是第一次启动的话，直接
            handler.sendEmptyMessageDelayed(1000, 1000);
        } else {// 第一次启动应用才显示引导界面
            handler.sendEmptyMessageDelayed(1001, 1000);
        }
        startImage = (ImageView) findViewById(R.id.imgStart);
        // Called with this activity as context, so the platform level and status bar height are in
        // BaseApp before later screens lay out their headers.
        BaseApp.getInstance().initSdkVersion(this);
    }

    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void openGuideActivity() {
        Intent i = new Intent(this, GuideActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Field initializers run before onCreate, so the handler exists when checkFirstStart posts to
     * it.
     */
    private Handler handler = new Handler(new StartPageHandlerCallback(this));
}
