/*
 * Binds the profile "my space" screen to its views and a MySpaceViewModel through the data binding
 * library. The class is abstract: a concrete subclass supplies the views through the constructor
 * and implements the model setter. Every inflate and bind path passes the fragment_my_space layout
 * id to the ViewDataBinding base class, which creates the instance. Overloads without a component
 * argument use the default component from DataBindingUtil; the deprecated overloads accept one
 * explicitly.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsaro.moment.R;
import cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel;
import cn.valsaro.moment.myspace.widget.InterceptNestedScrollView;
import cn.valsaro.moment.widget.FollowStateView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class FragmentMySpaceBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBlurBg;

  /**
   * A nested binding for an included layout, not a view; its own fields reach the views inside it.
   */
  @NonNull
  public final FragmentMySpaceTopBinding clLoginTop;

  @NonNull
  public final ConstraintLayout clMedalTitle;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView imgLeft;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final FollowStateView ivAttention;

  @NonNull
  public final AppCompatImageView ivProfile;

  @NonNull
  public final ImageView ivProfileBg;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final RecyclerView rvMedal;

  @NonNull
  public final InterceptNestedScrollView scrollView;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  @NonNull
  public final AppCompatTextView tvCreationTitle;

  @NonNull
  public final TextView tvMedal;

  @NonNull
  public final ImageView tvMedalDetail;

  @NonNull
  public final TextView tvTitleBarGroup;

  @NonNull
  public final TextView tvUserName;

  @Bindable
  protected MySpaceViewModel mMySpaceViewModel;

  /**
   * The base class receives the binding component, the root view and the count of local observable
   * fields; the named views are only stored here.
   */
  protected FragmentMySpaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clBlurBg, FragmentMySpaceTopBinding clLoginTop,
      ConstraintLayout clMedalTitle, ConstraintLayout clTitleBar, FrameLayout fragmentContainer,
      ImageView imgLeft, ImageView imgRight, AppCompatImageView ivArrow,
      FollowStateView ivAttention, AppCompatImageView ivProfile, ImageView ivProfileBg,
      LinearLayout llContainer, RecyclerView rvMedal, InterceptNestedScrollView scrollView,
      SmartRefreshLayout swipeRefresh, AppCompatTextView tvCreationTitle, TextView tvMedal,
      ImageView tvMedalDetail, TextView tvTitleBarGroup, TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBlurBg = clBlurBg;
    this.clLoginTop = clLoginTop;
    this.clMedalTitle = clMedalTitle;
    this.clTitleBar = clTitleBar;
    this.fragmentContainer = fragmentContainer;
    this.imgLeft = imgLeft;
    this.imgRight = imgRight;
    this.ivArrow = ivArrow;
    this.ivAttention = ivAttention;
    this.ivProfile = ivProfile;
    this.ivProfileBg = ivProfileBg;
    this.llContainer = llContainer;
    this.rvMedal = rvMedal;
    this.scrollView = scrollView;
    this.swipeRefresh = swipeRefresh;
    this.tvCreationTitle = tvCreationTitle;
    this.tvMedal = tvMedal;
    this.tvMedalDetail = tvMedalDetail;
    this.tvTitleBarGroup = tvTitleBarGroup;
    this.tvUserName = tvUserName;
  }

  /**
   * Left abstract so the concrete subclass decides how a new model, or null, is stored and applied
   * to the views.
   */
  public abstract void setMySpaceViewModel(@Nullable MySpaceViewModel mySpaceViewModel);

  @Nullable
  public MySpaceViewModel getMySpaceViewModel() {
    return mMySpaceViewModel;
  }

  @NonNull
  public static FragmentMySpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The same as the deprecated four-argument overload, but with DataBindingUtil's default
    // component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMySpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike a manual inflate-then-add, attachToRoot is passed straight through, so the base class
    // handles attaching to root.
    return ViewDataBinding.<FragmentMySpaceBinding>inflateInternal(inflater, R.layout.fragment_my_space, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMySpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMySpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attachment, the layout is inflated detached, and no parent layout
    // parameters are applied.
    return ViewDataBinding.<FragmentMySpaceBinding>inflateInternal(inflater, R.layout.fragment_my_space, null, false, component);
  }

  @NonNull
  public static FragmentMySpaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMySpaceBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding for the given layout id; the cast assumes
    // fragment_my_space maps to this type, and a view inflated from another layout would not.
    return (FragmentMySpaceBinding)bind(component, view, R.layout.fragment_my_space);
  }
}
