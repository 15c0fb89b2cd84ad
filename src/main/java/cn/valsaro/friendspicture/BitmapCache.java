/*
 * In-memory bitmap cache keyed by path, with each bitmap held through a SoftReference. loadImage
 * prefers the local file path over the url. A still-live cached bitmap is set on the view at once,
 * after the callback runs. Otherwise the view is cleared and an ImageLoadTask is started, given
 * this cache, the path and the callback.
 */
package cn.valsaro.friendspicture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.valsaro.valsaro.BaseActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 类描述：图片缓存
 * 使用软引用使缓存在内存不足时可被回收
 */
public class BitmapCache extends BaseActivity {
    public final String tag = getClass().getSimpleName();
    public Handler handler = new Handler();
    /**
     * 保持图片缓存
     */
    private HashMap cache = new HashMap();

    /**
     * 增加缓存图片
     */
    public void putCache(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return;
        }

        // A second put under the same path replaces the earlier entry.
        cache.put(path, new SoftReference(bitmap));
    }

    /**
     * 加载一张图片
     *
     * @param view     显示图片的view
     * @param filePath 本地图片路径 如果设置了filePath参数，那么url参数会被忽略
     * @param url      图片的http url
     */
    public void loadImage(ImageView view, String filePath, String url, ImageLoadCallback callback) {
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(url)) {
            Log.e(tag, "no paths pass in");
            return;
        }
        // A non-empty filePath wins; url is used as the key only when filePath is empty.
        boolean isLocalImage = true;
        String path = filePath;
        if (!TextUtils.isEmpty(filePath)) {
            isLocalImage = true;
            path = filePath;
        } else {
            if (!TextUtils.isEmpty(url)) {
                path = url;
                isLocalImage = false;
            } else {
                return;
            }
        }

        // The key may exist while its bitmap has already been collected; a null bitmap falls
        // through to a fresh load.
        if (cache.containsKey(path)) {
            Bitmap bitmap = (Bitmap) ((SoftReference) cache.get(path)).get();
            if (bitmap != null) {
                if (callback != null) {
                    // The callback receives url as its extra argument even for a local image,
                    // where url may be empty.
                    callback.onImageLoaded(view, bitmap, url);
                }
                view.setImageBitmap(bitmap);
                Log.d(tag, "hit cache");
                return;
            }
        }

        // Clears any previous image so the view shows nothing while the background load runs.
        view.setImageBitmap(null);
        new ImageLoadTask(this, isLocalImage, url, path, callback, view).start();
    }

    /**
     * 图片加载完毕之后的回调
     *
     */
    public interface ImageLoadCallback {
        /**
         * 图片加载成功
         *
         * @param view  显示图片的控件
         * @param other 其他参数
         */
        void onImageLoaded(ImageView view, Bitmap bitmap, Object... other);
    }

}
