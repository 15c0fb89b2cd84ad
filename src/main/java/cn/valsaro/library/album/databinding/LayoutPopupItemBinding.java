/*
 * Declares the views and bindable variables for layout_popup_item: an ImageView and two TextViews
 * bound to an Album and an AlbumActivityViewModel. Static inflate and bind methods build or attach
 * the binding. The overloads without a component pass DataBindingUtil's default component to their
 * deprecated twins, and a concrete subclass implements the two setters.
 */
package cn.valsaro.library.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.library.album.R;
import cn.valsaro.library.album.data.Album;
import cn.valsaro.library.album.viewmodel.AlbumActivityViewModel;

public abstract class LayoutPopupItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivAlbum;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final TextView tvTitle;

    /**
     * Null until the matching setter runs; the getters below return them unchanged.
     */
    @Bindable
    protected Album mAlbum;

    @Bindable
    protected AlbumActivityViewModel mViewModel;

    /**
     * The three views arrive already cast by the subclass, and this constructor only keeps them.
     */
    protected LayoutPopupItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivAlbum, TextView tvCount, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAlbum = ivAlbum;
        this.tvCount = tvCount;
        this.tvTitle = tvTitle;
    }

    public abstract void setAlbum(@Nullable Album album);

    @Nullable
    public Album getAlbum() {
        return mAlbum;
    }

    /**
     * Abstract, so the subclass can mark its dirty bit and schedule a rebind along with storing
     * the value.
     */
    public abstract void setViewModel(@Nullable AlbumActivityViewModel viewModel);

    @Nullable
    public AlbumActivityViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default component, and inflateInternal receives the layout id, root and attach flag
     * unchanged.
     */
    @NonNull
    public static LayoutPopupItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutPopupItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutPopupItemBinding>inflateInternal(inflater, R.layout.layout_popup_item, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutPopupItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutPopupItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<LayoutPopupItemBinding>inflateInternal(inflater, R.layout.layout_popup_item, null, false, component);
    }

    /**
     * The view must have been inflated from layout_popup_item, since the result is cast to this
     * type.
     */
    public static LayoutPopupItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutPopupItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutPopupItemBinding)bind(component, view, cn.valsaro.library.album.R.layout.layout_popup_item);
    }
}
