/*
 * Shows a user's avatar full screen on a black MatrixImageView and closes on a single tap. The
 * image URL is built from the UID extra and passed, with the view and BaseApp.imageOptions, to
 * d_2.a().a. A missing bundle or UID finishes the activity at once.
 */
package cn.valsaro.valsaro.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.valsaro.friendspicture.viewpager.MatrixImageView;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.config.ApiUrls;

import com.a.a.b.d_2;

/**
 *
 * Show user Header (large image)
 *
 */
public class UserHeaderActivity extends BaseActivity implements MatrixImageView.OnSingleTapListener{

    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_header);

        rootLayout = (RelativeLayout) findViewById(R.id.rlParent);

        MatrixImageView imageView = new MatrixImageView(this,null);
        imageView.setBackgroundColor(Color.BLACK);
	    imageView.setOnSingleTapListener(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        rootLayout.addView(imageView);

        Bundle bundle = getIntent().getExtras();
        if(bundle == null){
            finish();
	        return;
        }

        String uid = bundle.getString("UID", null);
	    if(uid == null){
		    finish();
		    return;
	    }

        // For uid "42" the URL is AVATAR_URL_PREFIX + "42" + AVATAR_URL_SUFFIX.
        String url = ApiUrls.AVATAR_URL_PREFIX+uid+ApiUrls.AVATAR_URL_SUFFIX ;
        d_2.a().a(url, imageView, BaseApp.imageOptions);
    }

    @Override
    public void onSingleTap() {
        finish();
    }
}
