package cn.valsaro.react.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.valsaro.R;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Binding class for layout <code>widget_video_rn.xml</code>.
 */
public abstract class WidgetVideoRnBinding extends ViewDataBinding {
    public final PlayerView playerView;

    protected WidgetVideoRnBinding(Object bindingComponent, View root, int localFieldCount, PlayerView playerView) {
        super(bindingComponent, root, localFieldCount);
        this.playerView = playerView;
    }

    public static WidgetVideoRnBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WidgetVideoRnBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (WidgetVideoRnBinding) ViewDataBinding.inflateInternal(inflater, R.layout.widget_video_rn, root, attachToRoot, component);
    }

    public static WidgetVideoRnBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WidgetVideoRnBinding inflate(LayoutInflater inflater, Object component) {
        return (WidgetVideoRnBinding) ViewDataBinding.inflateInternal(inflater, R.layout.widget_video_rn, null, false, component);
    }

    public static WidgetVideoRnBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WidgetVideoRnBinding bind(View view, Object component) {
        return (WidgetVideoRnBinding) bind(component, view, R.layout.widget_video_rn);
    }
}
