/*
 * Declares the binding type for the moments main layout. It keeps final references to seventeen
 * views and the bound MomentsMainViewModel, which FragmentMomentsMainBindingImpl fills in and
 * implements setViewModel for. Every static inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_moments_main. Both bind overloads end in
 * the base bind call with the same layout id. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsaro.moment.MomentsMainViewModel;
import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.VehicleNameTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.opensource.svgaplayer.SVGAImageView;

public abstract class FragmentMomentsMainBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout ablAppBar;
    @NonNull
    public final CoordinatorLayout clMomentFragmentLayout;
    @NonNull
    public final ConstraintLayout clMsg;
    @NonNull
    public final ConstraintLayout clSearchBar;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final AppCompatImageView ivMsg;
    @NonNull
    public final AppCompatImageView ivSearch;
    @NonNull
    public final AppCompatImageView ivSearchBg;
    @NonNull
    public final AppCompatImageView ivSearchSmall;
    @NonNull
    public final SVGAImageView svgaPublish;
    @NonNull
    public final ConstraintLayout tabContainer;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ConstraintLayout topRightContainer;
    @NonNull
    public final TextView tvSearchHint;
    @NonNull
    public final VehicleNameTextView vehicleName;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final View viewPlaceholder;
    /**
     * This is written by the subclass's setViewModel and read back unchanged by getViewModel. It
     * is null until a view model is set.
     */
    @Bindable
    protected MomentsMainViewModel mViewModel;

    /**
     * _localFieldCount is how many observable fields the subclass tracks. The views must be passed
     * in the order of the parameters, because each one is stored into the field of the same name
     * with no check.
     */
    protected FragmentMomentsMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppBarLayout ablAppBar, CoordinatorLayout clMomentFragmentLayout,
        ConstraintLayout clMsg, ConstraintLayout clSearchBar, FrameLayout container,
        AppCompatImageView ivMsg, AppCompatImageView ivSearch, AppCompatImageView ivSearchBg,
        AppCompatImageView ivSearchSmall, SVGAImageView svgaPublish, ConstraintLayout tabContainer,
        TabLayout tabLayout, ConstraintLayout topRightContainer, TextView tvSearchHint,
        VehicleNameTextView vehicleName, ViewPager2 viewPager, View viewPlaceholder) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ablAppBar = ablAppBar;
        this.clMomentFragmentLayout = clMomentFragmentLayout;
        this.clMsg = clMsg;
        this.clSearchBar = clSearchBar;
        this.container = container;
        this.ivMsg = ivMsg;
        this.ivSearch = ivSearch;
        this.ivSearchBg = ivSearchBg;
        this.ivSearchSmall = ivSearchSmall;
        this.svgaPublish = svgaPublish;
        this.tabContainer = tabContainer;
        this.tabLayout = tabLayout;
        this.topRightContainer = topRightContainer;
        this.tvSearchHint = tvSearchHint;
        this.vehicleName = vehicleName;
        this.viewPager = viewPager;
        this.viewPlaceholder = viewPlaceholder;
    }

    /**
     * FragmentMomentsMainBindingImpl stores the argument, sets its view-model dirty bit and
     * requests a rebind. Passing null is allowed, and bound values then fall back to unboxed
     * defaults.
     */
    public abstract void setViewModel(@Nullable MomentsMainViewModel viewModel);

    @Nullable
    public MomentsMainViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * With attachToRoot true, the inflated layout is added to root. With false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static FragmentMomentsMainBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This overload takes an explicit binding component in place of the default one.
     */
    @NonNull
    @Deprecated
    public static FragmentMomentsMainBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentMomentsMainBinding>inflateInternal(inflater, R.layout.fragment_moments_main, root, attachToRoot, component);
    }
    /**
     * This inflates with no parent and without attaching, so no parent layout parameters are
     * applied.
     */
    @NonNull
    public static FragmentMomentsMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMomentsMainBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentMomentsMainBinding>inflateInternal(inflater, R.layout.fragment_moments_main, null, false, component);
    }
    /**
     * This binds a view that is already inflated. The cast assumes the view came from
     * fragment_moments_main.
     */
    @NonNull
    public static FragmentMomentsMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMomentsMainBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (FragmentMomentsMainBinding)bind(component, view, R.layout.fragment_moments_main);
    }
}
