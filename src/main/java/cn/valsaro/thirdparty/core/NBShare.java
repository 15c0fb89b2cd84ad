/*
 * Holds the content and callback for one share to a single platform. Callers fill it through
 * setters, then call show with an activity; show stores that activity and hands this object to the
 * client's share method. Platform code reads the fields back through the getters, including the
 * activity, which only show sets.
 */
package cn.valsaro.thirdparty.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.valsaro.thirdparty.NBSocialClient;

/**
 * 待分享的数据模型
 *
 */
public class NBShare {
    // 分享平台类型
    private PlatformType mPlatform;

    // 分享内容标题
    private String title;

    // 分享文本
    private String text;

    // 网页链接
    private String titleUrl;

    // 网页链接（同上）
    private String url;

    // 图像链接（网络图片）
    private String imageUrl;

    // 图像链接（本地图片路径）
    private String imagePath;

    // 视频链接
    private String videoUrl;

    // 图像数据
    private Bitmap imageData;

    // 额外数据
    private Bundle extra;

    // 分享图片数组链接
    private String[] imageArray;

    // 分享回调接口
    private ShareListener mListener;

    // region 内部变量
    private Activity mActivity;
    // endregion

    public NBShare(PlatformType platform) {
        // The platform is fixed here; there is no setter for it.
        mPlatform = platform;
    }

    public PlatformType getPlatform() {
        return mPlatform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) { this.text = text; }

    public void setTitleUrl(String url) {
        this.titleUrl = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    public void setImageData(Bitmap bitmap) {
        this.imageData = bitmap;
    }

    public void setListener(ShareListener listener) {
        this.mListener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public ShareListener getListener() {
        return mListener;
    }

    /**
     * Stays null until show has been called, so platform code that reads it needs show to come
     * first.
     */
    public Activity getActivity() { return mActivity; }

    public void setExtra(Bundle extra) { this.extra = extra; }

    public Bundle getExtra() { return this.extra; }

    public String[] getImageArray() {
        return imageArray;
    }

    public void setImageArray(String[] imageArray) {
        this.imageArray = imageArray;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /** 分享显示（进行分享了） */
    public void show(Activity activity) {
        // Stored before the hand-off because platform code, such as Douyin, takes the activity
        // from getActivity rather than from a parameter.
        mActivity = activity;
        // The client is obtained with the application context; the activity reaches the platform
        // only through this object.
        NBSocialClient.get(activity.getApplicationContext())
                      .share(this);
    }
}
