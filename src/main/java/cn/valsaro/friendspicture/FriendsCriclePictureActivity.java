/*
 * First screen of image picking: lists the photo album buckets from AlbumHelper, in reversed
 * order, in a grid backed by ImageBucketAdapter. It decodes a shared "add picture" bitmap into a
 * static field for other screens to use. The back button and back key close the activity. A result
 * code of 102 from a started activity also closes it.
 */
package cn.valsaro.friendspicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类描述：选择朋友圈图片（相册选择）Activity
 *
 */
public class FriendsCriclePictureActivity extends BaseActivity {

    public static Bitmap addBitmap;
    private GridView gridView;
    private ImageBucketAdapter bucketAdapter;
    private AlbumHelper albumHelper;
    List imageList;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_cricle_image_bucket);
        albumHelper = AlbumHelper.getInstance();
        albumHelper.init(getApplicationContext());
        loadData();
        initViews();
    }

    private void loadData() {
        imageList = new ArrayList();
        // getImageBuckets(true) supplies the bucket list, which is reversed in place before
        // initViews hands it to the adapter.
        imageList = albumHelper.getImageBuckets(true);
        Collections.reverse(imageList);
        // Static, so each new instance replaces the shared bitmap with a freshly decoded one.
        addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.friends_cricle_add_addpic_unfocused);
        findViewById(R.id.imgBack).setOnClickListener(new PictureBackClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, not auto-repeats, closes the screen; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            FriendsCriclePictureActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        titleText = findViewById(R.id.tvTitle);
        BaseApp.sdkHelper((TextView)findViewById(R.id.tvBlueTitle));
        gridView = findViewById(R.id.gridview);
        bucketAdapter = new ImageBucketAdapter(this, imageList);
        gridView.setAdapter(bucketAdapter);
        gridView.setOnItemClickListener(new BucketItemClickListener(this));
        titleText.setText(getString(R.string.friend_cricle_select_photo));
    }

    @Override
    protected void onActivityResult(int requestCode, int recode, Intent data) {
        // Switches on the result code, not the request code: 102 from any child closes this screen
        // too, and other codes are ignored.
        switch (recode) {
            case 102:
                finish();
                break;
            default:
                break;
        }
    }

}
