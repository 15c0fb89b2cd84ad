/*
 * Holds typed references to the views of the activity_preview_video layout, including an ExoPlayer
 * PlayerView, and the PreviewVideoViewModel assigned to it, plus factories that inflate the layout
 * or wrap an existing view. Each factory hands R.layout.activity_preview_video to ViewDataBinding,
 * which returns the concrete subclass for that layout; that subclass implements setViewModel and
 * fills the views from the model.
 */
package cn.valsaro.library.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.library.album.R;
import cn.valsaro.library.album.viewmodel.PreviewVideoViewModel;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Binding class for layout <code>activity_preview_video.xml</code>.
 */
public abstract class ActivityPreviewVideoBinding extends ViewDataBinding {
    /**
     * Null until setViewModel runs; getViewModel returns it unchanged.
     */
    @Bindable
    protected PreviewVideoViewModel mViewModel;

    public final ConstraintLayout clBottom;

    /**
     * Binding of the included navigation layout, so its views are reached through it.
     */
    public final LayoutAlbumNavBinding includeNav;

    /**
     * ExoPlayer view; this class only exposes it and attaches no player.
     */
    public final PlayerView playerView;

    public final TextView tvNextBtn;

    /**
     * localFieldCount is passed to ViewDataBinding as the number of observable slots the subclass
     * uses; the view references are final and set only here.
     */
    protected ActivityPreviewVideoBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout clBottom, LayoutAlbumNavBinding includeNav, PlayerView playerView, TextView tvNextBtn) {
        super(bindingComponent, root, localFieldCount);
        this.clBottom = clBottom;
        this.includeNav = includeNav;
        this.playerView = playerView;
        this.tvNextBtn = tvNextBtn;
    }

    public abstract void setViewModel(PreviewVideoViewModel viewModel);

    public PreviewVideoViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Default binding component; with attachToRoot false the inflated root stays detached from
     * root.
     */
    public static ActivityPreviewVideoBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPreviewVideoBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component
    ) {
        return (ActivityPreviewVideoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_preview_video, root, attachToRoot, component);
    }

    /**
     * No parent, so the root's layout parameters are left unresolved.
     */
    public static ActivityPreviewVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPreviewVideoBinding inflate(
            LayoutInflater inflater, Object component
    ) {
        return (ActivityPreviewVideoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_preview_video, null, false, component);
    }

    /**
     * Attaches to an existing view of this layout instead of inflating.
     */
    public static ActivityPreviewVideoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPreviewVideoBinding bind(View view, Object component) {
        return (ActivityPreviewVideoBinding) bind(component, view, R.layout.activity_preview_video);
    }
}
