/*
 * Declares the data-binding contract for the top-guide device-detail layout: typed fields for its
 * app bar, collapsing title bar, tab bar, view pager, icon images and containers, plus a bindable
 * view-model slot. It extends ViewDataBinding and is abstract, so a concrete subclass must
 * implement setViewModel. The static inflate and bind methods here return instances through the
 * ViewDataBinding helpers. Each non-deprecated factory forwards to its deprecated twin with
 * DataBindingUtil.getDefaultComponent() as the component.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsaro.commonres.widget.TipsCardView;
import cn.valsaro.device.R;
import cn.valsaro.device.topguide.TopGuideDeviceDetailViewModel;
import cn.valsaro.device.widget.IconImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class FragmentTopGuideDeviceDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout flDeviceNameContainer;

  @NonNull
  public final FrameLayout flTipConatiner;

  @NonNull
  public final IconImageView imgCamera;

  @NonNull
  public final IconImageView imgMessage;

  @NonNull
  public final IconImageView imgTirePressure;

  @NonNull
  public final ConstraintLayout leftTitleLayout;

  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TabLayout tabBar;

  @NonNull
  public final TipsCardView tipsCardView;

  @NonNull
  public final CollapsingToolbarLayout titleBar;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final ViewPager2 viewPager;

  @Bindable
  protected TopGuideDeviceDetailViewModel mViewModel;

  protected FragmentTopGuideDeviceDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, FrameLayout flDeviceNameContainer,
      FrameLayout flTipConatiner, IconImageView imgCamera, IconImageView imgMessage,
      IconImageView imgTirePressure, ConstraintLayout leftTitleLayout,
      ConstraintLayout rootContainer, TabLayout tabBar, TipsCardView tipsCardView,
      CollapsingToolbarLayout titleBar, TextView tvDeviceName, ViewPager2 viewPager) {
    // The base class receives the binding component, root view and local field count first. The
    // view fields are assigned afterwards and are final, so they never change.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.flDeviceNameContainer = flDeviceNameContainer;
    this.flTipConatiner = flTipConatiner;
    this.imgCamera = imgCamera;
    this.imgMessage = imgMessage;
    this.imgTirePressure = imgTirePressure;
    this.leftTitleLayout = leftTitleLayout;
    this.rootContainer = rootContainer;
    this.tabBar = tabBar;
    this.tipsCardView = tipsCardView;
    this.titleBar = titleBar;
    this.tvDeviceName = tvDeviceName;
    this.viewPager = viewPager;
  }

  /**
   * Accepts null; the concrete subclass decides how the value reaches mViewModel and the layout.
   */
  public abstract void setViewModel(@Nullable TopGuideDeviceDetailViewModel viewModel);

  @Nullable
  public TopGuideDeviceDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentTopGuideDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTopGuideDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by resource id with the given parent and attach flag and
    // returns it typed as this binding.
    return ViewDataBinding.<FragmentTopGuideDeviceDetailBinding>inflateInternal(inflater, R.layout.fragment_top_guide_device_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTopGuideDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTopGuideDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form, but with no parent and no attachment.
    return ViewDataBinding.<FragmentTopGuideDeviceDetailBinding>inflateInternal(inflater, R.layout.fragment_top_guide_device_detail, null, false, component);
  }

  public static FragmentTopGuideDeviceDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTopGuideDeviceDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind creates the binding for this layout id on an existing view, and the
    // cast narrows the result to this type.
    return (FragmentTopGuideDeviceDetailBinding)bind(component, view, R.layout.fragment_top_guide_device_detail);
  }
}
