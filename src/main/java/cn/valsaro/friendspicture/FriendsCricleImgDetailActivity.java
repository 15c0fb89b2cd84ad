/*
 * Full-screen viewer for a list of CircleImage items passed as "imgList". It opens at the index in
 * "selectNum" and shows an "n/total" label. The AlbumViewPager gets only the image paths, and a
 * single tap closes the activity. The LoadingDialog created here is published through a static
 * field. onDestroy clears that field only if it still points to this instance's dialog.
 */
package cn.valsaro.friendspicture;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsaro.friendspicture.viewpager.AlbumViewPager;
import cn.valsaro.friendspicture.viewpager.MatrixImageView;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.config.AppPaths;
import cn.valsaro.valsaro.model.CircleImage;
import cn.valsaro.util.FileUtils;
import cn.valsaro.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：朋友圈图片详情页
 *
 */
public class FriendsCricleImgDetailActivity extends BaseActivity implements MatrixImageView.OnSingleTapListener {
    int pageNum;
    private ViewPager viewPager;
    private RelativeLayout photoLayout;
    private TextView backText;
    private ArrayList photoList = null;
    public static LoadingDialog loadingDialog;
    private LoadingDialog ownLoadingDialog;

    List imageList = new ArrayList();
    TextView indexText;
    private AlbumViewPager albumPager;
    private int selectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_cricle_img_detail);
        initViews();
    }

    private void initViews() {
        albumPager = findViewById(R.id.albumviewpager);
        albumPager.setOnPageChangeListener(pageChangeListener);
        albumPager.setOnSingleTapListener(this);

        // Static field: it holds this activity until destroyed or until another instance replaces it.
        loadingDialog = new LoadingDialog(this);
        // Keeps a private copy so onDestroy can tell whether a later instance has overwritten the
        // static field.
        ownLoadingDialog = loadingDialog;

        photoLayout = findViewById(R.id.rlPhoto);
        indexText = findViewById(R.id.tvIndex);
        backText = findViewById(R.id.imgBack);
        backText.setOnClickListener(new DetailBackClickListener(this));
        viewPager = findViewById(R.id.viewPager);
        // ARGB color: black with alpha 0x70, a partly transparent backdrop.
        photoLayout.setBackgroundColor(0x70000000);
        imageList = (List) getIntent().getSerializableExtra("imgList");
        selectedPosition = getIntent().getIntExtra("selectNum", 0);
        List list = new ArrayList<>();
        // Paths keep the list order, so pager index i is imageList index i.
        for (int i = 0; i < imageList.size(); i++) {
            list.add(((CircleImage) imageList.get(i)).getPath());
        }
        albumPager.setAdapter(albumPager.new AlbumPagerAdapter(list));
        albumPager.setCurrentItem(selectedPosition);
        // int addition runs before the string join: selectNum 2 with 5 images gives "3/5".
        indexText.setText(selectedPosition + 1 + "/" + imageList.size());
        // Makes sure the app image directory exists before any image is saved there.
        FileUtils.checkDir(AppPaths.imageDir);
    }

    View.OnClickListener backClickListener = new DetailClickListener(this);
    /**
     * Field initializers run at construction, so this listener is already set when onCreate calls
     * initViews.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new DetailPageChangeListener(this);

    @Override
    public void onSingleTap() {
        FriendsCricleImgDetailActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared dialog only if no newer instance replaced it, leaving the other
        // activity's dialog intact.
        if (loadingDialog == ownLoadingDialog) {
            loadingDialog = null;
        }
        ownLoadingDialog = null;
        super.onDestroy();
    }
}
