/*
 * Shows a full-screen pager of images whose paths arrive in the launching Intent, with a text
 * counter of the form current/total. A single tap closes the screen. A long press asks for
 * confirmation before the pager saves the visible image. initView and the page listener share
 * currentIndex and imagePaths to keep the counter in step with the pager.
 */
package cn.valsaro.valsaro.common.image;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.image.viewpager.AlbumViewPager;
import cn.valsaro.valsaro.common.image.viewpager.MatrixImageView;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.ImageBean;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryActivity extends BaseActivity implements MatrixImageView.OnSingleTapListener {

    /**
     * Zero-based page index; it is also the start page used when the Intent has no "selectNum"
     * extra.
     */
    private int currentIndex = 0;
    @BindView(R.id.albumPager)
    AlbumViewPager mAlbumPager;
    List<ImageBean> images;
    private List<String> imagePaths;
    @BindView(R.id.tvIndex)
    TextView mTvIndex;
    private AlbumViewPager.ImagePagerAdapter adapter;
    private String currentPath;
    private CustomAlertDialog downloadDialog;

    @Override
    public int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    public void inject(ActivityComponent component) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    public void initView() {
        images = new ArrayList<>();
        imagePaths = new ArrayList<>();
        Intent intent = getIntent();
        // Expects the "imgList" extra to be a List of String; the list is filtered in place and
        // then used as imagePaths.
        List<String> keyList = (List<String>) intent.getSerializableExtra("imgList");
        int size = keyList.size();
        // Walk backwards so removing empty paths keeps the remaining indices valid
        for (int i = size - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(keyList.get(i))) {
                keyList.remove(i);
            }
        }
        imagePaths = keyList;
        int position = getIntent().getIntExtra("selectNum", currentIndex);
        mAlbumPager.addOnPageChangeListener(pageChangeListener);
        mAlbumPager.setOnSingleTapListener(this);
        mAlbumPager.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each guard returns false, so the long press goes unhandled when there is no
                // adapter, no valid page or no path for that page.
                if (adapter == null || mAlbumPager == null) {
                    return false;
                }
                int pos = mAlbumPager.getCurrentItem();
                if (pos < 0 || pos >= adapter.getCount()) {
                    return false;
                }
                // Stored in a field because the dialog's positive button reads currentPath when
                // pressed, not when the dialog was built.
                currentPath = adapter.getPath(pos);
                if (currentPath == null) {
                    return false;
                }

                // The dialog is built once and reused. Because its positive button reads the
                // field, a later long press saves the image that was current at that press.
                if (downloadDialog == null) {
                    downloadDialog = new CustomAlertDialog.Builder(context)
                            .setCancelable(false)
                            .setGravity(Gravity.CENTER)
                            .setMessage(context.getString(R.string.photo_download_tip))
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mAlbumPager.saveImage(currentPath);
                                }
                            })
                            .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                }

                // Skipping show while the dialog is already visible avoids a second show call on
                // it.
                if (!downloadDialog.isShowing()) {
                    downloadDialog.show();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // ImagePagerAdapter is an inner class of AlbumViewPager, so it is built on this pager
        // instance. The adapter is set before setCurrentItem so the jump to the start page has
        // pages to move to.
        adapter = mAlbumPager.new ImagePagerAdapter(imagePaths);
        mAlbumPager.setAdapter(adapter);
        mAlbumPager.setCurrentItem(position);
        // The counter is otherwise only updated in onPageSelected, so it is written directly here;
        // for example, position 2 with five paths shows "3/5".
        mTvIndex.setText((position + 1) + "/" + imagePaths.size());

    }

    /**
     * Any single tap on an image closes the gallery.
     */
    @Override
    public void onSingleTap() {
        finish();
    }

    /**
     * Only page selection is handled: it records the new index and rewrites the counter, so moving
     * from page 0 to page 1 of four shows "2/4".
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            currentIndex = arg0;
            mTvIndex.setText((currentIndex + 1) + "/" + imagePaths.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}
