/*
 * Pages through the paths of the items already selected in the passed MediaObject and lets the
 * user unmark them. mSelectStates runs parallel to mPaths: 0 means still selected and 1 means
 * marked for removal. The select toggle flips the entry at mCurrentPosition and adjusts the finish
 * counter. Sending, or jumping to the album picker, broadcasts one "intentImageDeleteId" per
 * marked path on the action given in "intentBroadCastTag"; AlbumActivity's receiver drops those
 * paths from its selection. The back button finishes without sending anything.
 */
package cn.valsaro.valsaro.common.album;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.image.viewpager.AlbumViewPager;
import cn.valsaro.valsaro.common.image.viewpager.MatrixImageView;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import com.king.photo.MediaObject;
import com.king.photo.media.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumGalleryActivity extends BaseActivity implements MatrixImageView.OnImageExitListener {

    @BindView(R.id.tvSend) TextView mTvFinish;
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.llSelectAlbum) LinearLayout mLlSelect;
    @BindView(R.id.albumPager) AlbumViewPager mAlbumPager;
    @BindView(R.id.imgSelect) ImageView mImgSelect; // 选择按钮图标
    @BindView(R.id.imgLeft) ImageView mImgLeft;

    private Context mContext;
    private int mCurrentPosition = 0;
    private List<String> mPaths;
    private List<Integer> mSelectStates;
    /**
     * Replaced by the MediaObject's max count in initView.
     */
    private int mMaxCount = 9;
    /**
     * Starts at the selection size, goes down by one per unmark and back up on a re-mark.
     */
    private int mSelectedCount = 0; // 已经选中的图片数目
    private MediaObject mMediaObject;
    private String mBroadcastTag = "";
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Redraws the icon from the state at mCurrentPosition, which onPageSelected updates,
            // so during a swipe it shows the last settled page.
            if (mSelectStates.get(mCurrentPosition) == 0) {
                mImgSelect.setImageResource(ResourceHelper.getDrawableId("nb_camera_select_true"));
            } else {
                mImgSelect.setImageResource(ResourceHelper.getDrawableId("icon_album_select_false"));
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            mCurrentPosition = arg0;
            // Page titles are 1-based: index 2 of 5 paths shows "3/5".
            mTvTitle.setText(mCurrentPosition + 1 + "/" + mPaths.size());

        }
    };
    private AlbumViewPager.ImagePagerAdapter mPagerAdapter;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.activity_complete_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_gallery;
    }

    @Override
    public void initView() {

        mContext = this;
        mPaths = new ArrayList<>();
        mSelectStates = new ArrayList<>();
        Intent intent = getIntent();
        mMediaObject = (MediaObject) intent.getSerializableExtra("intentAlbumMediaObject");
        int selPosition = getIntent().getIntExtra("intentImageSelectPosition", 0);
        mBroadcastTag = getIntent().getStringExtra("intentBroadCastTag");

        // Without a MediaObject, the lists stay empty and no adapter is set.
        if (mMediaObject == null) return;

        mMaxCount = mMediaObject.getMaxCount();

        mAlbumPager.addOnPageChangeListener(mPageListener);
        mSelectedCount = mMediaObject.getSelectedList().size();
        // Every shown item starts as selected (0), in selection order.
        for (int i = 0; i < mSelectedCount; i++) {
            mPaths.add(mMediaObject.getSelectedList().get(i).getPath());
            mSelectStates.add(0);
        }
        // The pager adapter is built over mPaths, the same list the state flags index.
        mPagerAdapter = mAlbumPager.new ImagePagerAdapter(mPaths);
        mAlbumPager.addOnPageChangeListener(mPageListener);
        mAlbumPager.setAdapter(mPagerAdapter);
        mAlbumPager.setCurrentItem(selPosition);
        mTvTitle.setText(selPosition + 1 + "/" + mPaths.size());
        mTvFinish.setText(ResourceHelper.getString("finish") + "(" + mSelectedCount + "/" + mMaxCount + ")");
    }

    @Override
    public void onExit() {
        finish();
    }

    @OnClick({ R.id.imgLeft, R.id.llSelect, R.id.tvSend, R.id.llSelectAlbum })
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSend) { // 点击确定

            // Broadcasts only the paths marked 1, one intent each, before closing.
            for (int i = 0; i < mPaths.size(); i++) {
                if (mSelectStates.get(i) == 1) {
                    Intent intentDelete = new Intent();
                    intentDelete.putExtra("intentImageDeleteId", mPaths.get(i));
                    intentDelete.setAction(mBroadcastTag);// 相册界面
                    sendBroadcast(intentDelete);
                }
            }
            finish();

        } else if (id == R.id.imgLeft) {
            finish();

        } else if (id == R.id.llSelect) {
            // For example, with 3 selected and a max of 9, unmarking the current page gives
            // "(2/9)", and marking it again restores "(3/9)".
            if (mSelectStates.get(mCurrentPosition) == 0) {
                mSelectStates.set(mCurrentPosition, 1);
                mImgSelect.setImageResource(ResourceHelper.getDrawableId("icon_album_select_false"));
                mSelectedCount -= 1;
            } else {
                mSelectStates.set(mCurrentPosition, 0);
                mImgSelect.setImageResource(ResourceHelper.getDrawableId("nb_camera_select_true"));
                mSelectedCount += 1;
            }
            mTvFinish.setText(ResourceHelper.getString("finish") + "(" + mSelectedCount + "/" + mMaxCount + ")");

        } else if (id == R.id.llSelectAlbum) {
            // Sends the same removal broadcasts as the send button, then opens the folder picker
            // and closes this screen.
            for (int i = 0; i < mPaths.size(); i++) {
                if (mSelectStates.get(i) == 1) {
                    Intent intentDelete = new Intent();
                    intentDelete.putExtra("intentImageDeleteId", mPaths.get(i));
                    intentDelete.setAction(mBroadcastTag);// 相册界面
                    sendBroadcast(intentDelete);
                }
            }


            Intent selectAlbum = new Intent();
            selectAlbum.setClass(this, AlbumSelectActivity.class);
            startActivity(selectAlbum);
            finish();
        }
    }
}
