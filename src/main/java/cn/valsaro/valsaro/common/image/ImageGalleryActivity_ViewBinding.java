package cn.valsaro.valsaro.common.image;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;
import cn.valsaro.valsaro.common.image.viewpager.AlbumViewPager;

/**
 * Binds only the pager and the index text into the target; no click handlers are attached here.
 */
public class ImageGalleryActivity_ViewBinding<T extends ImageGalleryActivity>
    extends BaseActivity_ViewBinding<T> {

  @UiThread
  public ImageGalleryActivity_ViewBinding(T target, View source) {
    super(target, source.getContext());

    target.mAlbumPager = Utils.a(source, R.id.albumPager, "field 'mAlbumPager'", AlbumViewPager.class);
    target.mTvIndex = Utils.a(source, R.id.tvIndex, "field 'mTvIndex'", TextView.class);
  }
}
