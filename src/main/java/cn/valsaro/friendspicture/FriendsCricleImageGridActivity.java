/*
 * Shows one album's images, passed as the serializable extra "imagelist", in a grid backed by
 * ImageGridAdapter2. The list is reversed in place before the adapter gets it. The adapter also
 * gets this activity's ImageGridHandler. The back, item-click, selection and done listeners each
 * receive this activity.
 */
package cn.valsaro.friendspicture;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.GridView;

import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.R;

import java.util.Collections;
import java.util.List;

/**
 * 类描述：选择朋友圈图片Activity
 *
 */
public class FriendsCricleImageGridActivity extends BaseActivity {
    GridView gridView;
    Button doneButton;
    ImageGridAdapter2 imageAdapter;

    AlbumHelper albumHelper;

    List imageList;

    Handler handler = new ImageGridHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_cricle_image_grid);
        albumHelper = AlbumHelper.getInstance();
        // Initialised with the application context so the helper does not hold this activity.
        albumHelper.init(getApplicationContext());
        imageList = (List) getIntent().getSerializableExtra("imagelist");
        // Reverses the intent's list in place; a missing extra makes this throw
        // NullPointerException.
        Collections.reverse(imageList);
        initGridView();
        doneButton = findViewById(R.id.bt);
        doneButton.setOnClickListener(new DoneClickListener(this));
    }

    private void initGridView() {
        findViewById(R.id.imgBack).setOnClickListener(new GridBackClickListener(this));
        gridView = findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Created after the reverse, so grid cell order matches the reversed list.
        imageAdapter = new ImageGridAdapter2(FriendsCricleImageGridActivity.this, imageList, handler);
        gridView.setAdapter(imageAdapter);
        imageAdapter.setSelectedListener(new ImageSelectedListener(this));

        gridView.setOnItemClickListener(new GridItemClickListener(this));
    }



}
