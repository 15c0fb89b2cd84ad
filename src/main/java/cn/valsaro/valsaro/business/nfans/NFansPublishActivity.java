/*
 * Composes a feed post from text plus either images or a single video, all held in a MediaObject
 * that comes from the intent or starts empty. The grid's extra last cell opens the album for a
 * result, and onActivityResult appends to or replaces the MediaObject depending on the result
 * code. Items are removed both through the adapter's remove callback and through a broadcast from
 * the gallery screen. Text and media changes go through updatePublishEnabled, which allows
 * publishing when there is text or at least one item. Publishing starts FeedPublisher, then at
 * once posts a placeholder NFansInfoBean on RxBus and closes the screen.
 */
package cn.valsaro.valsaro.business.nfans;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.util.ViewUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.event.NFansEvent;
import cn.valsaro.valsaro.common.album.AlbumActivity;
import cn.valsaro.valsaro.common.album.AlbumGalleryActivity;
import cn.valsaro.valsaro.common.album.adapter.AlbumAdapter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.ImageBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;

import com.king.photo.MediaObject;
import com.king.photo.model.MediaItem;
import com.king.photo.model.MediaType;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import rx.e_2;

public class NFansPublishActivity extends BaseActivity {

    @BindView(R.id.edtContent)
    EditText mEdtContent;
    @BindView(R.id.gridView)
    GridView mGridView;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvRight)
    TextView mTvPublish;
    @BindView(R.id.tvNfansRuler)
    TextView mTvNfansRuler;

    /**
     * Holds a reference to the MediaObject, so whenever mediaObject is replaced, setMediaObject
     * must be called or the grid keeps showing the old list.
     */
    private AlbumAdapter imageAdapter;
    private Context mContext;
    private AlertDialog exitDialog;
    /**
     * Source of truth for the selected images or video; it is set to null only when the user
     * confirms leaving without posting.
     */
    private MediaObject mediaObject;

    // 点击了图片或视频后为 true，按返回键时先交给播放器处理
    private boolean mediaOpened = false;
    /**
     * Action for deleteReceiver, also passed to the gallery so its deletions are broadcast back to
     * this screen.
     */
    public static final String broadcastTag = "NFansPublishActivity"; //广播的Filter

    @Override
    public int getLayoutId() {
        return R.layout.activity_nfans_publish;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.activity_nfans_publish_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public void initView() {
        mContext = this;

        mTvTitle.setText(R.string.nfans_publish_title);
        // Sets the underline flag on the text paint so the rules link is drawn underlined.
        mTvNfansRuler.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The same extra key is used for the intents to AlbumActivity and AlbumGalleryActivity.
        mediaObject = (MediaObject) getIntent().getSerializableExtra("intentAlbumMediaObject");
        if (mediaObject == null) {
            mediaObject = new MediaObject();
        }
        imageAdapter = new AlbumAdapter(this, mediaObject);

        // A transparent selector means a tapped grid cell shows no highlight.
        mGridView.setSelector(new ColorDrawable(0));
        mGridView.setAdapter(imageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A position equal to the item count is the cell after the last media item, which
                // opens the album. Example: with 2 images, position 2 opens the album, while 0 or
                // 1 open the gallery at that image.
                if (position == mediaObject.getItems().size()) {
                    openAlbum();
                } else {
                    // A video MediaObject is played from its video path instead of being opened in
                    // the image gallery.
                    if (mediaObject.getType() == MediaType.VIDEO) {
                        JCVideoPlayerStandard.a(mContext, JCVideoPlayerStandard.class, mediaObject.getVideoPath(), "");
                    } else {
                        openGallery(position);
                    }
                }

                // Set for every tapped cell, including the add cell, so the next back press goes
                // to the player branch in onKeyUp.
                mediaOpened = true;

            }
        });

        imageAdapter.setOnItemRemoveListener(new AlbumAdapter.OnItemRemoveListener() {

            @Override
            public void onItemRemove(int position, MediaObject imageObject) {
                // Guards against a remove callback arriving when there is nothing left to remove.
                if (mediaObject == null
                        || mediaObject.getItems() == null
                        || mediaObject.getItems().size() == 0) {
                    return;
                }

                mediaObject.getItems().remove(position);
                imageAdapter.notifyDataSetChanged();

                updatePublishEnabled();
            }
        });

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        IntentFilter filter = new IntentFilter(broadcastTag);
        registerReceiver(deleteReceiver, filter);

        updatePublishEnabled();
    }

    BroadcastReceiver deleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra holds the path of the item to delete, because items are matched by path
            // rather than by index.
            String intentImageDeleteId = intent.getStringExtra("intentImageDeleteId");
            if (TextUtils.isEmpty(intentImageDeleteId)) {
                return;
            }

            int size = mediaObject.getItems().size();
            // size is read once before the loop, so the break after the first match is what keeps
            // the loop from running past the shortened list.
            for (int i = 0; i < size; i++) {
                MediaItem tempImage = (MediaItem) mediaObject.getItems().get(i);
                if (TextUtils.equals(tempImage.getPath(), intentImageDeleteId)) {
                    mediaObject.getItems().remove(i);
                    break;
                }
            }

            imageAdapter.refresh();

            updatePublishEnabled();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
    }

    public void openAlbum() {

        Intent intent = new Intent(mContext, AlbumActivity.class);
        intent.putExtra("intentAlbumMediaObject", mediaObject);
        // Request code 10000 is matched in onActivityResult, and the album receives the current
        // selection so it can show it.
        startActivityForResult(intent, 10000);
    }

    public void openGallery(int position) {

        Intent intent = new Intent(this, AlbumGalleryActivity.class);
        intent.putExtra("intentAlbumMediaObject", mediaObject);
        intent.putExtra("intentImageSelectPosition", position);

        // Lets the gallery send deletions back to deleteReceiver.
        intent.putExtra("intentBroadCastTag", broadcastTag);
        startActivity(intent);
    }

    public void publish() {
        // A user who is not logged in is sent to login; nothing is published and the screen stays
        // open.
        if (BaseApplication.appConfig.getUid() == null) {
            BaseApplication.appConfig.toLogin();
            return;
        }

        // A non-empty videoPath marks this as a video post, both for the isVideo flag here and for
        // feedsType in submitFeed.
        final String videoPath = mediaObject.getVideoPath();
        FeedPublisher.getInstance().publish(mContext, mEdtContent.getText().toString(), mediaObject, videoPath, new FeedPublisher.PublishCallback() {
            @Override
            public void onSuccess() {
                NFansEvent nFansEvent = new NFansEvent();
                // Success is signalled as event type 1, with an isVideo bundle attached only for
                // video posts.
                nFansEvent.setType(1);
                if(!TextUtils.isEmpty(videoPath)){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isVideo", true);
                    nFansEvent.setBundle(bundle);
                }

                RxBus.getInstance().post(nFansEvent);
            }

            @Override
            public void onFailure(final String msg) {
                e_2.c().b(rx.android.b.a_2.a())
                        .a(new rx.b.a_2() {
                            @Override
                            public void a() {
                                // Shows the message from the failure, or the generic
                                // publish-failed string when that message is empty.
                                ToastUtils.showToast(mContext, TextUtils.isEmpty(msg) ? mContext.getString(R.string.nfans_publish_fail) : msg);
                            }
                        });
            }
        });

        // Runs right after the request is started, without waiting for either callback, so the
        // placeholder appears and the activity finishes before the outcome is known.
        submitFeed(mEdtContent.getText().toString(), mediaObject, videoPath);

    }

    /**
     * Builds a local placeholder post from the app config and the chosen media, posts it as RxBus
     * event type 8, and then finishes the activity.
     */
    public void submitFeed(String content, MediaObject imageObject, String videoPath) {
        NFansInfoBean nFansInfoBean = new NFansInfoBean();
        // The avatar is set only when one exists; otherwise the bean keeps its default.
        if (!StringUtils.isEmpty(BaseApplication.appConfig.getAvatar())) {
            nFansInfoBean.setAvatar(BaseApplication.appConfig.getAvatar());
        }

        nFansInfoBean.setUsername(BaseApplication.appConfig.getUsername());
        // A new post starts with fixed values: not pinned, not prime, no comments, zero praises,
        // not praised, and marked as followed.
        nFansInfoBean.setIsTop(0);
        nFansInfoBean.setPrimeStatus(0);
        nFansInfoBean.setCommentList(new ArrayList<>());
        nFansInfoBean.setUid(BaseApplication.appConfig.getUid());
        nFansInfoBean.setFollowStatus(1);
        nFansInfoBean.setPraiseNum(0);
        nFansInfoBean.setContent(content);
        nFansInfoBean.setPraise(false);
        if (!TextUtils.isEmpty(videoPath)) {
            // feedsType 3 is video with an empty picture list. createDate holds a
            // publishing-in-progress tip instead of a date until the real post replaces it.
            nFansInfoBean.setFeedsType(3);
            nFansInfoBean.setVideoUrl(videoPath);
            nFansInfoBean.setPicList(new ArrayList<ImageBean>());
            nFansInfoBean.setCreateDate(mContext.getString(R.string.nfans_publishing_tip_video));
        } else {
            // feedsType 2: 图片
            nFansInfoBean.setFeedsType(2);
            nFansInfoBean.setCreateDate(mContext.getString(R.string.nfans_publishing_tip));

            List<ImageBean> imageList = new ArrayList<ImageBean>();
            ImageBean tempImageBean;
            int size = imageObject.getItems().size();
            for (int i = 0; i < size; i++) {
                tempImageBean = new ImageBean();
                String imgPath = ((MediaItem) imageObject.getItems().get(i)).getPath();
                tempImageBean.setImgUrl(imgPath);
                // The size is read from the local file; wh[0] is the width and wh[1] the height,
                // both stored as strings.
                int[] wh = ViewUtils.getImageSize(imgPath);
                tempImageBean.setWidth(wh[0] + "");
                tempImageBean.setHeight(wh[1] + "");
                imageList.add(tempImageBean);
            }

            nFansInfoBean.setPicList(imageList);
        }

        NFansEvent nFansEvent = new NFansEvent();
        nFansEvent.setType(8);
        Bundle bundle = new Bundle();
        // Subscribers read the placeholder bean under the key "NfansInfoBean".
        bundle.putSerializable("NfansInfoBean", nFansInfoBean);
        nFansEvent.setBundle(bundle);
        RxBus.getInstance().post(nFansEvent);
        finish();
    }

    @OnClick({R.id.tvCancel, R.id.tvRight, R.id.tvNfansRuler})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                confirmExit();
                break;

            case R.id.tvRight:
                publish();
                break;

            case R.id.tvNfansRuler:
                Bundle bundle = new Bundle();
                bundle.putString("web_title", getString(R.string.nfans_publish_rule));
                String webUrl = "";
                // The rules page is chosen by language: Chinese, Korean, or English for any other
                // locale.
                if(TextUtils.equals(LocaleUtils.getLanguage(), "zh")) {
                    webUrl = "https://app.vendor.example/html5/introductions/nfans_manage_zh.html";
                }else if(TextUtils.equals(LocaleUtils.getLanguage(), "ko")) {
                    webUrl = "https://app.vendor.example/html5/introductions/nfans_manage_ko.html";
                }else {
                    webUrl = "https://app.vendor.example/html5/introductions/nfans_manage_en.html";
                }

                bundle.putString("web_url", webUrl);
                bundle.putString("web_umeng_name", "NFans Rule");
                Intent intent = new Intent(mContext, NbWebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void confirmExit() {
        // With no text and no media there is nothing to lose, so the screen closes without asking.
        if (mEdtContent.getText().length() == 0
                && (mediaObject == null
                || mediaObject.getItems().size() <= 0)) {
            finish();
            return;
        }

        // The dialog is built once and reused, and the isShowing check stops repeated back presses
        // from showing it again.
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(mContext)
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setMessage(R.string.nfans_publish_exit_tip)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mediaObject = null;
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
        }

        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes every key-up. On back, the first press after opening media goes
        // to the player and clears the flag; a later press goes to confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaOpened) {
                JCVideoPlayerStandard.o();
                mediaOpened = false;
            } else {
                confirmExit();
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10000:
                // 10001 appends one picked image path; 10003 and 10004 replace the whole
                // selection; 10002 replaces it with a single video. Example: with 2 images
                // selected, a 10002 result leaves just one video item.
                if (resultCode == 10001) {
                    String imagePath = data.getStringExtra("intentAlbumPicturePath");
                    if (!TextUtils.isEmpty(imagePath)) {
                        MediaItem imageObject = new MediaItem();
                        imageObject.setType(MediaType.IMAGE);
                        imageObject.setPath(imagePath);

                        mediaObject.getItems().add(imageObject);
                        imageAdapter.setMediaObject(mediaObject);
                        imageAdapter.refresh();

                        updatePublishEnabled();
                    }
                }

                if (resultCode == 10003) {
                    MediaObject resultMediaObject = (MediaObject) data.getSerializableExtra("intentAlbumMediaObject");
                    if (resultMediaObject != null) {
                        mediaObject = resultMediaObject;
                        imageAdapter.setMediaObject(mediaObject);
                        imageAdapter.refresh();

                        updatePublishEnabled();
                    }
                }

                if (resultCode == 10002) {
                    String videoPath = data.getStringExtra("intentAlbumVideoPath");
                    if (!TextUtils.isEmpty(videoPath)) {
                        MediaItem imageObject = new MediaItem();
                        imageObject.setType(MediaType.VIDEO);
                        imageObject.setPath(videoPath);

                        // A fresh MediaObject is used so that the video is never mixed with
                        // earlier images.
                        mediaObject = new MediaObject();
                        mediaObject.getItems().add(imageObject);

                        imageAdapter.setMediaObject(mediaObject);
                        imageAdapter.refresh();

                        updatePublishEnabled();
                    }
                }

                if (resultCode == 10004) {
                    MediaObject resultMediaObject = (MediaObject) data.getSerializableExtra("intentAlbumMediaObject");
                    if (resultMediaObject != null) {
                        mediaObject = resultMediaObject;
                        imageAdapter.setMediaObject(mediaObject);
                        imageAdapter.refresh();

                        updatePublishEnabled();
                    }
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deleteReceiver != null) {
            unregisterReceiver(deleteReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the player or the gallery clears the flag, so the next back press asks
        // to exit.
        mediaOpened = false;
    }

    @OnTextChanged(value = R.id.edtContent, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        updatePublishEnabled();
    }

    private void updatePublishEnabled() {
        TextView view = mTvPublish;
        // Example: empty text with one image enables publishing; empty text with a null or empty
        // mediaObject disables it.
        if (mEdtContent.getText().length() == 0 && (mediaObject == null || mediaObject.getItems().size() <= 0)) {
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
        }
    }
}
