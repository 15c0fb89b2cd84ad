/*
 * Shows a grid of media from one album folder and lets the user build a selection of pictures or a
 * single video in the MediaObject passed in, or in a new one if none is passed. initView checks
 * the storage permission, loads folders through MediaLoader and builds the adapter over the first
 * folder's media and the selection list. Item clicks go through setupItemClick, which blocks
 * mixing pictures with videos, a second video, videos over 60 seconds and pictures past the max
 * count. A broadcast receiver on the "AlbumActivity" action switches the shown folder by position
 * and drops a selected item by path. Camera results and the send button return the choice to the
 * caller through result codes, then finish.
 */
package cn.valsaro.valsaro.common.album;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.album.adapter.AlbumGridAdapter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import com.king.photo.MediaObject;
import com.king.photo.media.MediaFolder;
import com.king.photo.media.MediaItem;
import com.king.photo.media.MediaLoader;
import com.king.photo.media.ResourceHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {

    @BindView(R.id.tvPreview) TextView mTvPreview;
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.gridView) GridView mGridView;
    @BindView(R.id.tvEmpty) TextView mTvEmpty;
    @BindView(R.id.tvSend) TextView mTvFinish;
    @BindView(R.id.imgLeft) ImageView mImgBack;

    private AlertDialog mExitDialog;
    private Context mContext;
    /**
     * Set when a preview is launched. onKeyUp reads it to choose between the video player call and
     * the exit dialog, and onResume clears it.
     */
    private boolean mIsPlayingVideo = false;
    private ArrayList<MediaItem> mMediaList = new ArrayList<>(); // 单个文件夹中全部媒体数据
    private List<MediaFolder> mAlbumList = new ArrayList<>(); // 获取媒体所有文件夹目录
    /**
     * Holds the selection list, its type and its max count. The list is handed to the adapter on
     * construction and on each updateData, and every click rule reads it.
     */
    private MediaObject mMediaObject;
    private AlbumGridAdapter mAdapter;

    /**
     * Both extras are optional. A missing position (default -1) or one outside the folder list
     * keeps the current folder, and an empty id skips removal. The grid and both buttons are
     * refreshed either way.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("select_album_position", -1);
            if (position >= 0 && position < mAlbumList.size()) {
                mMediaList = (ArrayList<MediaItem>) mAlbumList.get(position).mediaList; // 赋值
                mTvTitle.setText(mAlbumList.get(position).folderName);// 相册名字
            }
            String tempId = intent.getStringExtra("intentImageDeleteId"); // 可能刚刚用户在浏览的时候删除了个照片
            if (!TextUtils.isEmpty(tempId)) {
                // Only the first selected item whose path equals the id is removed. The break
                // stops the loop right after the removal, so it never indexes past the shortened
                // list.
                int size = mMediaObject.getSelectedList().size();
                for (int k = 0; k < size; k++) {
                    if (TextUtils.equals(mMediaObject.getSelectedList().get(k).getPath(), tempId)) {
                        mMediaObject.getSelectedList().remove(k);
                        break;
                    }
                }
            }
            // 更新显示
            mAdapter.updateData(mMediaList, mMediaObject.getSelectedList());
            mAdapter.notifyDataSetChanged();
            updateSendButton();
            updateButtonTexts();
        }
    };

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.activity_complete_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.plugin_camera_album;
    }

    @Override
    public void initView() {

        // Kept so the anonymous listeners and dialogs can reach the activity.
        mContext = this;
        mTvFinish.setText(mContext.getString(R.string.finish));
        // Starts disabled until updateSendButton sees a non-empty selection.
        mTvFinish.setEnabled(false);
        mTvTitle.setText(ResourceHelper.getString("select_photo"));

        Intent intent = getIntent();
        mMediaObject = (MediaObject) intent.getSerializableExtra("intentAlbumMediaObject");
        // The fallback means later calls on the selection never meet a null object.
        if (mMediaObject == null) {
            mMediaObject = new MediaObject();
        }
        // If the permission is held, media loads here. Otherwise the result arrives in
        // onPermissionResults, which reloads and refreshes the grid. Until then, the two lists
        // read below are whatever MediaLoader currently holds.
        checkStoragePermission(); // 权限检查
        mAlbumList = MediaLoader.getInstance().getFolders();// 获取媒体所有文件夹目录
        mMediaList = MediaLoader.getInstance().getFirstFolderMedia(); // 一开始就把第一个文件夹单个文件夹中全部媒体数据 加载进来

        // The camera tile opens VideoShotActivity with request code 10000 only while the selection
        // is below the max. For example, with a max of 9 and 9 items selected, it shows a toast
        // instead.
        mAdapter = new AlbumGridAdapter(this, mMediaList, mMediaObject.getSelectedList(), new AlbumGridAdapter.OnCameraClickListener() {
            @Override public void onCameraClick() {
                int size = mMediaObject.getSelectedList().size();
                if (size < mMediaObject.getMaxCount()) {
                    Intent intent = new Intent(mContext, VideoShotActivity.class);
                    startActivityForResult(intent, 10000);
                } else {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.only_choose_num));
                }
            }
        });
        mGridView.setAdapter(mAdapter);
        mGridView.setEmptyView(mTvEmpty);
        // Must come after the adapter exists, because setupItemClick installs its listener on
        // mAdapter.
        setupItemClick();
        updateSendButton();
        updateButtonTexts();

        // 注册广播
        IntentFilter intentFilter = new IntentFilter("AlbumActivity");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Answers the request made in checkStoragePermission. Only one permission is asked for, so
     * only the first result is checked.
     */
    @Override public void onPermissionResults(int[] grantResults) {
        if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 获取媒体所有文件夹目录
            MediaLoader.getInstance().load(mContext);
            mAlbumList = MediaLoader.getInstance().getFolders();
            // 加载第一个文件夹中全部的媒体数据
            mMediaList = MediaLoader.getInstance().getFirstFolderMedia();
            // 更新
            mAdapter.updateData(mMediaList, mMediaObject.getSelectedList());
            mAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(mContext, mContext.getString(R.string.permission_disable_error));
        }
    }

    /**
     * 当选中的图片和视频都为空的时候说明没有被选中的内容
     */
    public boolean isSelectionEmpty() {
        // Pictures and videos share one selection list, so a size of zero covers both.
        return mMediaObject.getSelectedList().size() == 0;
    }

    /**
     * Returns true only below API 23, where loading runs without a check. From API 23 it returns
     * false both when it loads and when it requests the permission with request code 1.
     */
    public boolean checkStoragePermission() {
        // 6.0动态权限检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasAllPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE})) {
                MediaLoader.getInstance().load(mContext);
                return false;
            } else {
                requestPermissions(1,
                        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE });
                return false;
            }
        } else {
            MediaLoader.getInstance().load(mContext);
        }
        return true;
    }

    public void updateSendButton() {
        // i is a flag that is 1 when anything is selected. Then Preview turns white and Finish is
        // enabled; otherwise Preview is gray and Finish disabled.
        int i = 0;
        if (mMediaObject.getSelectedList().size() > 0) {
            i = 1;
        }
        if (i != 0) {
            mTvPreview.setTextColor(Color.WHITE);
        } else {
            mTvPreview.setTextColor(Color.GRAY);
        }

        mTvFinish.setEnabled(i != 0);
    }

    /**
     * Used by the rejection paths in item clicks. It returns true when the item was already
     * selected and is now removed, so callers show a toast only when the click did not just undo
     * an existing selection. contains and remove match by MediaItem equality.
     */
    private boolean deselectMedia(MediaItem item) {
        if (mMediaObject.getSelectedList().contains(item)) {
            mMediaObject.getSelectedList().remove(item);
            updateButtonTexts();
            updateSendButton();
            return true;
        }
        return false;
    }

    /**
     * The cell container's tag holds whether that cell is selected now. A click asks for the
     * opposite state. Rejected requests reset the icon and return before the tag is written, so
     * the cell's recorded state stays unchanged.
     */
    private void setupItemClick() {
        mAdapter.setOnItemSelectListener(new AlbumGridAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, RelativeLayout viewContainer, ImageView v, int type) {

                int count = mMediaObject.getSelectedList().size();
                boolean selected = !((Boolean) viewContainer.getTag()).booleanValue();
                if (selected) {
                    // These rules apply only when the selection is not empty. With a picture-type
                    // object, a picture is refused at the max count and a video is always refused.
                    // Otherwise, when the first selected item is a video, any further pick is
                    // refused.
                    if (count > 0) { // 已经有选中多个内容的情况
                        if (mMediaObject.getType() == MediaLoader.TYPE_PICTURE) { // 有选择过图片
                            if (type == MediaLoader.TYPE_PICTURE) { // 选择的是图片
                                // For example, with a max of 9 and 9 pictures already chosen, a
                                // tenth picture is refused here.
                                if (mMediaObject.getSelectedList().size() >= mMediaObject.getMaxCount()) {
                                    v.setImageResource(ResourceHelper.getDrawableId("icon_album_select_false"));
                                    if (!deselectMedia(mMediaList.get(position))) {
                                        ToastUtils.showToast(mContext, ResourceHelper.getString("only_choose_num"));
                                    }
                                    return;
                                }
                            } else if (type == MediaLoader.TYPE_VIDEO) { // 选择了视频
                                v.setImageResource(ResourceHelper.getDrawableId("icon_album_select_false"));
                                if (!deselectMedia(mMediaList.get(position))) {
                                    ToastUtils.showToast(mContext, mContext.getString(R.string.nfans_publish_fail_picture_video));
                                }
                                return;
                            }
                        } else if (mMediaObject.getSelectedList().get(0).getType() == MediaLoader.TYPE_VIDEO) { // 已经有选中多个视频(基本上这里只能只有一个视频)
                            if (type == MediaLoader.TYPE_PICTURE) { // 选择的是图片
                                v.setImageResource(ResourceHelper.getDrawableId("icon_album_select_false"));
                                if (!deselectMedia(mMediaList.get(position))) {
                                    ToastUtils.showToast(mContext, mContext.getString(R.string.nfans_publish_fail_picture_video));
                                }
                                return;
                            } else if (type == MediaLoader.TYPE_VIDEO) { // 选择的是视频
                                v.setImageResource(ResourceHelper.getDrawableId("icon_album_select_false"));
                                if (!deselectMedia(mMediaList.get(position))) {
                                    ToastUtils.showToast(mContext, mContext.getString(R.string.nfans_publish_fail_single_video));
                                }
                                return;
                            }
                        }
                    }
                    // The duration is a millisecond string parsed to int. The test is strictly
                    // greater than, so "60000" passes and "60001" is refused.
                    if (type == MediaLoader.TYPE_VIDEO && Integer.parseInt(mMediaList.get(position).getDuration()) > 60 * 1000) { // 不能选60s以上的
                        v.setImageResource(ResourceHelper.getDrawableId("icon_album_select_false"));
                        if (!deselectMedia(mMediaList.get(position))) {
                            ToastUtils.showToast(mContext, mContext.getString(R.string.nfans_publish_fail_long_video));
                        }
                        return;
                    }
                    v.setImageResource(ResourceHelper.getDrawableId("nb_camera_select_true"));
                    // Accepted items are appended, so the list keeps pick order. The video preview
                    // plays index 0.
                    mMediaObject.getSelectedList().add(mMediaList.get(position));
                } else {
                    v.setImageResource(ResourceHelper.getDrawableId("icon_album_select_false"));
                    // Deselection needs no rule checks and removes by equality.
                    mMediaObject.getSelectedList().remove(mMediaList.get(position));
                }
                // Reached only for accepted changes, so the tag mirrors what the selection list
                // now holds.
                viewContainer.setTag(Boolean.valueOf(selected));
                updateButtonTexts();
                updateSendButton();
            }
        });
    }

    /**
     * 退出对话框
     */
    private void showExitDialog() {
        // The dialog is built once and reused. The isShowing check keeps repeated back presses
        // from stacking it.
        if (mExitDialog == null) {

            mExitDialog = new AlertDialog.Builder(mContext).setCancelable(false)
                                                           .setGravity(Gravity.CENTER)
                                                           .setMessage(R.string.nfans_publish_album_exit_tip)
                                                           .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                       @Override public void onClick(DialogInterface dialog, int which) {
                                           // Confirming empties the selection and finishes without
                                           // calling setResult.
                                           mMediaObject.getSelectedList().clear();
                                           finish();
                                       }
                                   })
                                                           .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                       @Override public void onClick(DialogInterface dialog, int which) {
                                       }
                                   })
                                                           .create();
        }
        if (!mExitDialog.isShowing()) {
            mExitDialog.show();
        }
    }

    private void updateButtonTexts() {
        // Video selections show the plain labels. Otherwise counts are appended: for 3 selected
        // with a max of 9, the preview label gets "(3)" and the finish label "(3/9)".
        if (mMediaObject.getType() == MediaLoader.TYPE_VIDEO) {
            mTvPreview.setText(ResourceHelper.getString("preview"));
            mTvFinish.setText(ResourceHelper.getString("finish"));
        } else {
            mTvPreview.setText(ResourceHelper.getString("preview") + "(" + mMediaObject.getSelectedList().size() + ")");
            mTvFinish.setText(ResourceHelper.getString("finish") + "(" + mMediaObject.getSelectedList().size() + "/" + mMediaObject.getMaxCount() + ")");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the camera screen, request 10000, are handled. Each accepted case
        // forwards its payload to this activity's caller and finishes.
        if (requestCode == 10000) { // 从相机返回
            switch (resultCode) { // 结果码
                // A taken picture's path is passed straight back under the same code.
                case 10001:
                    String picturePath = data.getStringExtra("intentAlbumPicturePath");
                    Intent intentPicture = new Intent();
                    intentPicture.putExtra("intentAlbumPicturePath", picturePath);
                    setResult(10001, intentPicture);
                    finish();
                    break;
                case 10002:
                    // A recorded video is accepted only when nothing is selected yet; otherwise
                    // the mixed-media toast is shown and the album stays open.
                    if (isSelectionEmpty()) {
                        String videoPath = data.getStringExtra("intentAlbumVideoPath");
                        Intent intentVideo = new Intent();
                        intentVideo.putExtra("intentAlbumVideoPath", videoPath);
                        setResult(10002, intentVideo);
                        finish();
                    } else {
                        ToastUtils.showToast(mContext, mContext.getString(R.string.nfans_publish_fail_picture_video));
                    }
                    break;
                // The returned MediaObject is forwarded unchanged, with code 10003.
                case 10003: {
                    MediaObject mediaObject = (MediaObject) data.getSerializableExtra("intentAlbumMediaObject");
                    Intent intent = new Intent();
                    intent.putExtra("intentAlbumMediaObject", mediaObject);
                    setResult(10003, intent);
                    finish();
                    break;
                }
                case 10004:
                    // This forwards the MediaObject too, but under code 10002, and only when the
                    // selection is empty.
                    if (isSelectionEmpty()) {
                        MediaObject mediaObject = (MediaObject) data.getSerializableExtra("intentAlbumMediaObject");
                        Intent intent = new Intent();
                        intent.putExtra("intentAlbumMediaObject", mediaObject);
                        setResult(10002, intent);
                        finish();
                    } else {
                        ToastUtils.showToast(mContext, mContext.getString(R.string.nfans_publish_fail_picture_video));
                    }
                    break;
            }
        }
    }

    @OnClick({ R.id.imgLeft, R.id.llPreview, R.id.llSelectAlbum, R.id.tvSend })
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        if (id == R.id.llSelectAlbum) {
            // Opens the folder picker with startActivity, not for a result.
            intent = new Intent(this, AlbumSelectActivity.class);
            startActivity(intent);

        } else if (id == R.id.llPreview) {
            if (mMediaObject.getSelectedList().size() > 0) {
                // Set for both the video and the gallery branch. onResume clears it when this
                // screen returns to the front.
                mIsPlayingVideo = true;
                if (mMediaObject.getType() == MediaLoader.TYPE_VIDEO) { // 如果是视频
                    // A video selection previews only its first item.
                    String videoPath = mMediaObject.getSelectedList().get(0).getPath();
                    if (!TextUtils.isEmpty(videoPath)) {
                        JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class, videoPath, "");
                    }
                } else { // 否则(基本上是图片)
                    intent = new Intent(this, AlbumGalleryActivity.class);
                    // The gallery gets the whole MediaObject, starts at index 0 and is given the
                    // action "AlbumActivity". That action matches this activity's receiver filter,
                    // so removals made there come back through mReceiver.
                    intent.putExtra("intentAlbumMediaObject", mMediaObject);
                    intent.putExtra("intentImageSelectPosition", 0);
                    intent.putExtra("intentBroadCastTag", "AlbumActivity");
                    startActivity(intent);
                }
            }
        } else if (id == R.id.tvSend) { // 点击确定
            Intent intent1 = new Intent();
            intent1.putExtra("intentAlbumMediaObject", mMediaObject);
            // Picture selections return code 10003 and video selections 10004. Any other type
            // finishes without a result set.
            if (mMediaObject.getType() == MediaLoader.TYPE_PICTURE) { // 图片
                setResult(10003, intent1);
            } else if (mMediaObject.getType() == MediaLoader.TYPE_VIDEO) { // 视频
                setResult(10004, intent1);
            }
            finish();

        } else if (id == R.id.imgLeft) {
            showExitDialog();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initView.
        unregisterReceiver(mReceiver);
        mAlbumList.clear();
        mMediaList.clear();
    }

    /**
     * Handles the back key on release. While the preview flag is set, it calls
     * JCVideoPlayerStandard.o() and clears the flag; otherwise it shows the exit dialog. It
     * returns true for every key, so all key-up events are consumed here.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsPlayingVideo) {
                JCVideoPlayerStandard.o();
                mIsPlayingVideo = false;
            } else {
                showExitDialog();
            }
        }
        return true;
    }

    @Override protected void onResume() {
        super.onResume();
        // Coming back from the gallery or the video player ends preview mode.
        mIsPlayingVideo = false;
    }
}
