/*
 * Preview of the picked photos. onCreate copies the bitmaps, paths and start position from
 * PhotoStore into this activity's own lists and wraps each bitmap in a full-screen ImageView page.
 * The pager then opens at the "ID" extra. The exit, delete, enter and page-change listeners
 * receive this activity and work on its public lists. PhotoPagerAdapter caches its page count, so
 * the views list must be swapped through setViews when it changes.
 */
package cn.valsaro.friendspicture;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：选中图片详情Activity
 *
 */
public class FriendsCriclePhotoActivity extends BaseActivity {
    ArrayList viewList = null;
    ViewPager viewPager;
    public int position = 0;
    public List bitmapList = new ArrayList<>();
    public List pathList = new ArrayList<>();
    public List thumbList = new ArrayList<>();
    RelativeLayout rootLayout;
    PhotoPagerAdapter adapter;
    int pendingIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_cricle_photo);
        rootLayout = findViewById(R.id.rlPhoto);
        rootLayout.setBackgroundColor(0x70000000);
        // The entries go into new lists here, so later adds or removes on the PhotoStore lists do
        // not change these lists.
        for (int i = 0; i < PhotoStore.bitmaps.size(); i++) {
            bitmapList.add(PhotoStore.bitmaps.get(i));
        }

        for (int i = 0; i < PhotoStore.paths.size(); i++) {
            pathList.add(PhotoStore.paths.get(i));
        }
        position = PhotoStore.position;
        findViewById(R.id.btnPhotoExit).setOnClickListener(new PhotoExitListener(this));
        findViewById(R.id.btnPhotoDel).setOnClickListener(new PhotoDeleteListener(this));

        findViewById(R.id.btnPhotoEnter).setOnClickListener(new PhotoEnterListener(this));

        viewPager = findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        for (int i = 0; i < bitmapList.size(); i++) {
            addPhotoView((Bitmap) bitmapList.get(i));
        }

        // With no bitmaps, viewList stays null and the adapter count is 0.
        adapter = new PhotoPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        int id = getIntent().getIntExtra("ID", 0);
        // With no "ID" extra the pager opens on page 0.
        viewPager.setCurrentItem(id);
    }

    private void addPhotoView(Bitmap bitmap) {
        // Created on first use, so the list exists only if at least one bitmap was added.
        if (viewList == null) {
            viewList = new ArrayList();
        }
        ImageView localView = new ImageView(this);
        localView.setBackgroundColor(Color.BLACK);
        localView.setImageBitmap(bitmap);
        localView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewList.add(localView);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new PhotoPageChangeListener(this);

    class PhotoPagerAdapter extends PagerAdapter {
        private ArrayList views;
        /**
         * This count is stored only by the constructor and setViews; changing the list any other
         * way leaves it stale.
         */
        private int count;

        public PhotoPagerAdapter(ArrayList views) {
            this.views = views;
            this.count = views == null ? 0 : views.size();
        }

        public void setViews(ArrayList views) {
            this.views = views;
            this.count = views == null ? 0 : views.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as gone on notifyDataSetChanged, so the pager rebuilds all pages
            // from the current views list.
            return POSITION_NONE;
        }

        /**
         * The modulo keeps the index within the list: with count 3, position 4 maps to view 1.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) views.get(position
                    % count));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Any exception from addView is ignored, and the same view is still returned as the
            // page key.
            try {
                ((ViewPager) container).addView((View) views.get(position
                        % count), 0);
            } catch (Exception e) {
            }
            return views.get(position % count);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity comparison is enough.
            return view == object;
        }


    }
}
