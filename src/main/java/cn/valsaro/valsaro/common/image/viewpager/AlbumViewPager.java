/*
 * A full-screen pager that shows one image per URL, lets a child image take over touch gestures,
 * and can save an image to the app's image directory. MatrixImageView-style children call
 * lockTouch and unlockTouch to flip touchLocked, which onInterceptTouchEvent reads to decide
 * whether the pager may steal gestures for swiping. ImagePagerAdapter inflates a page for each
 * URL, attaches the tap and long-press listeners stored on the pager, and loads the image as a
 * file through Glide. One shared ProgressHud is shown while the visible page loads and dismissed
 * once a file arrives. downloadImage asks for storage permission through the current BaseActivity
 * before starting a DownloadManager task.
 */
package cn.valsaro.valsaro.common.image.viewpager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.valsaro.libraries.app.AppContext;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.glide.FileLoadTarget;
import cn.valsaro.valsaro.common.retrofit.download.DownloadManager;
import cn.valsaro.valsaro.common.retrofit.download.DownloadTask;
import cn.valsaro.valsaro.config.AppConstants;

import com.bumptech.glide.h.b.h;
import com.example.thinkpad.dialog.ProgressHud;
import com.shizhefei.view.largeimage.LargeImageView;

import java.io.File;
import java.util.List;

public class AlbumViewPager extends ViewPager implements MatrixImageView.TouchLockListener {

    /**
     * Kept for string lookups, toasts, the progress dialog and the Glide request in the adapter.
     */
    private Context context;
    private ImageOptions displayOptions;
    private View.OnLongClickListener longClickListener;
    private OnPlayVideoListener playVideoListener;
    private MatrixImageView.OnImageExitListener singleTapListener;
    /**
     * Starts false so swiping works until a child image calls lockTouch.
     */
    private boolean touchLocked = false;
    private ImageLoader imageLoader;
    /**
     * Shared by every page: a page shows it only when it is the current item, and any page whose
     * file arrives dismisses it.
     */
    private ProgressHud loadingDialog;

    /**
     * This is the only constructor, so the pager has to be built with an AttributeSet, as when
     * inflated from a layout.
     */
    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = ImageLoader.getInstance(context);

        displayOptions = new ImageOptions.ImageOptionsBuilder()
            .placeholderRes(R.color.color_black)
            .errorRes(R.drawable.nb_img_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleDisplayer()).build();

        this.context = context;
        // Cancellable, so the user can back out of a slow load; the cancel listener dismisses the
        // dialog only if it is still showing.
        loadingDialog = ProgressHud.create(this.context).setStyle(ProgressHud.Style.SPIN_INDETERMINATE).setCancellable(true).setCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * The download listener callbacks report through this helper instead of calling ToastUtils
     * directly.
     */
    private void showToast(String text) {
        rx.e_2.a(text).a(rx.android.b.a_2.a()).a(new rx.b.b_2<String>() {
            @Override public void call(String text) {
                ToastUtils.showToast(AlbumViewPager.this.context, text);
            }
        });
    }

    /**
     * 锁定Touch事件
     */
    @Override public void lockTouch() {
        // While locked, onInterceptTouchEvent returns false, so the child keeps the gesture and
        // the pager does not page.
        touchLocked = true;
    }

    /**
     * tag is used as the download source. Nothing happens when the current activity is not a
     * BaseActivity. Otherwise the write-storage permission result decides between downloading and
     * a denial toast.
     */
    public void downloadImage(final String tag) {
        final Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).requestPermissionsObservable(
                R.string.permission_disable_error_sd_card, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .a(rx.android.b.a_2.a()).a(new rx.b.b_2<Boolean>() {

                @Override public void call(Boolean hasPermission) {
                    if (hasPermission) {
                        // Named from the current millisecond, e.g. 1234 gives "img_1234.jpg". The
                        // name is appended to imageDir with no separator added in between.
                        String name = "img_" + System.currentTimeMillis() + ".jpg";
                        String targetPath = AppConstants.imageDir + name;
                        DownloadTask task = new DownloadTask(tag, targetPath);

                        DownloadManager.DownloadListener2 listener2 = new DownloadManager.DownloadListener2() {

                            @Override public void onComplete(DownloadTask task) {
                                // The message ends with the target directory in quotes, with a
                                // space before the closing quote as written.
                                showToast(context.getString(R.string.photo_download_save_to_tip) + " \"" + AppConstants.imageDir + " \"");
                            }

                            @Override public void onStart(DownloadTask task, long size) {
                                showToast(context.getString(R.string.downloading));
                            }

                            @Override public void onProgress(DownloadTask task, long totalSize, long downloadedSize) {
                            }

                            @Override public void onError(DownloadTask task, Throwable e) {
                                showToast(context.getString(R.string.photo_download_fail));
                            }

                            @Override public void onPause(DownloadTask task) {
                            }

                            @Override public void onCancel(DownloadTask task) {
                            }
                        };
                        DownloadManager.getInstance().download(task, listener2);
                    } else {
                        // A denied permission only shows a toast; no task is created.
                        ToastUtils.showToast(context, context.getString(R.string.permission_disable_error_sd_card));
                    }
                }
            });
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Overridden to store the listener rather than register it on the pager. instantiateItem
        // attaches it to each page's image, so pages created before this call keep whatever
        // listener they had.
        longClickListener = l;
    }

    public void setOnPlayVideoListener(OnPlayVideoListener onPlayVideoListener) {
        playVideoListener = onPlayVideoListener;
    }

    public void setOnSingleTapListener(MatrixImageView.OnImageExitListener l) {
        singleTapListener = l;
    }

    /**
     * 解锁Touch事件
     */
    @Override public void unlockTouch() {
        touchLocked = false;
    }

    /**
     * Unlocked, the normal ViewPager interception decides whether a drag becomes a page swipe.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Pages are built from urls. Each page view is its own key object, which destroyItem and
     * isViewFromObject rely on.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private List<String> urls;
        View.OnClickListener videoClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The tag's text with every ".jpg" replaced by ".3gp", e.g. "clip.jpg" becomes
                // "clip.3gp".
                String path = v.getTag().toString().replace(".jpg", ".3gp");
                if (playVideoListener != null) {
                    playVideoListener.onPlayVideo(path);
                } else {
                    Toast.makeText(AlbumViewPager.this.getContext(), "onPlayVideoListener", Toast.LENGTH_SHORT).show();
                    // With no video listener set, a short toast is shown and then the click
                    // throws.
                    throw new RuntimeException("onPlayVideoListener is null");
                }
            }
        };

        public ImagePagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        public String getItem(int position) {
            // Returns null only when the list itself is null; an out-of-range position still
            // throws from List.get.
            return urls == null ? null : urls.get(position);
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override public int getCount() {
            return urls.size();
        }

        @Override public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so a
            // changed urls list is always redrawn.
            return PagerAdapter.POSITION_NONE;
        }

        @Override public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(AlbumViewPager.this.getContext(), R.layout.view_image_page, null);
            // Added to the container before being returned; destroyItem later removes this same
            // view.
            container.addView(view);
            assert view != null;
            final LargeImageView imageView = (LargeImageView) view.findViewById(R.id.imgViewMatrix);
            String url = urls.get(position);
            //设置图片单击监听
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (singleTapListener != null) {
                        singleTapListener.onSingleTap();
                    }

                }
            });

            // 长按事件
            if (longClickListener != null) {
                imageView.setOnLongClickListener(longClickListener);
            }

            // A null URL leaves the page with its image view empty, but the page is still returned
            // and shown.
            if (url != null) {
                //设置图片
                com.bumptech.glide.e_2
                    .b(context)
                    .a(url)
                    .a(new FileLoadTarget<String, File>(url, null) {
                        @Override public void onProgress(long current, long total) {
                            if (total > 0) {
                                long progress = current * 100 / total;
                            }
                        }

                        @Override public void a(Drawable placeholder) {
                            super.a(placeholder);
                            // Comparing with getCurrentItem keeps pages preloaded on either side
                            // from popping the dialog; isShowing prevents a second show.
                            if (position == AlbumViewPager.this.getCurrentItem() && !loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                        }

                        @Override public void a(h cb) {
                            // original image size
                            cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        }

                        @Override public void a(File resource, com.bumptech.glide.h.a.c_2<? super File> glideAnimation) {
                            super.a(resource, glideAnimation);
                            // The dialog is dismissed before the file reaches imageView, so it
                            // closes as soon as any page's file arrives.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            imageView.setImage(new com.shizhefei.view.largeimage.a.b_2(resource));
                        }
                    });
            }
            return view;
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            // Identity comparison, matching the view returned by instantiateItem.
            return view == object;
        }
    }

    /**
     * Receives the ".3gp" path built from a clicked view's tag.
     */
    public interface OnPlayVideoListener {
        void onPlayVideo(String path);
    }

}
