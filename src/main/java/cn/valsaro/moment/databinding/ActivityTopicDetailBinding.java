/*
 * Declares the data-binding class for the activity_topic_detail layout. It holds eighteen public
 * final view references, each filled once through the constructor, plus the bindable
 * TopicDetailViewModel that a concrete subclass writes in setViewModel and getViewModel reads
 * back. Every static factory ends in ViewDataBinding. inflateInternal inflates the layout and
 * builds the binding; bind wraps a view already inflated from that layout. Overloads without a
 * component argument supply DataBindingUtil.getDefaultComponent(), so the deprecated overloads
 * matter only when a specific binding component must be passed.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsaro.moment.R;
import cn.valsaro.moment.detail.TopicDetailViewModel;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

@SuppressWarnings("unchecked")
public abstract class ActivityTopicDetailBinding extends ViewDataBinding {

  @NonNull
  public final View allIndicator;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatImageView btnTopic;

  @NonNull
  public final View choiceIndicator;

  @NonNull
  public final ConstraintLayout clBar;

  @NonNull
  public final ConstraintLayout clCategory;

  @NonNull
  public final AppCompatImageView ivForward;

  @NonNull
  public final LinearLayoutCompat llTab;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarBgView;

  @NonNull
  public final AppCompatTextView tvAll;

  @NonNull
  public final AppCompatTextView tvChoice;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvDynamic;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvTopic;

  @NonNull
  public final ViewPager2 viewPager;

  @Bindable
  protected TopicDetailViewModel mViewModel;

  /**
   * _localFieldCount sizes ViewDataBinding's table of observed fields; the subclass passes 7, one
   * per LiveData it watches. The view arguments are stored unchanged, so callers must pass them in
   * exactly the declared order. Several parameters share the type AppCompatTextView and would be
   * swapped without any compile error.
   */
  protected ActivityTopicDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View allIndicator, AppBarLayout appBarLayout, AppCompatImageView btnTopic,
      View choiceIndicator, ConstraintLayout clBar, ConstraintLayout clCategory,
      AppCompatImageView ivForward, LinearLayoutCompat llTab, TabLayout tabLayout, Toolbar toolbar,
      View toolbarBgView, AppCompatTextView tvAll, AppCompatTextView tvChoice,
      AppCompatTextView tvDesc, AppCompatTextView tvDynamic, AppCompatTextView tvTitle,
      AppCompatTextView tvTopic, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allIndicator = allIndicator;
    this.appBarLayout = appBarLayout;
    this.btnTopic = btnTopic;
    this.choiceIndicator = choiceIndicator;
    this.clBar = clBar;
    this.clCategory = clCategory;
    this.ivForward = ivForward;
    this.llTab = llTab;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.toolbarBgView = toolbarBgView;
    this.tvAll = tvAll;
    this.tvChoice = tvChoice;
    this.tvDesc = tvDesc;
    this.tvDynamic = tvDynamic;
    this.tvTitle = tvTitle;
    this.tvTopic = tvTopic;
    this.viewPager = viewPager;
  }

  /**
   * The subclass in this package stores the model, sets its dirty bit and requests a rebind. Null
   * is accepted, and the next pass then binds null or default values into every view.
   */
  public abstract void setViewModel(@Nullable TopicDetailViewModel viewModel);

  @Nullable
  public TopicDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the component overload but with the default component; attachToRoot decides whether
    // the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_topic_detail and returns the binding created for
    // it. A non-null root supplies layout parameters for the inflated root even when attachToRoot
    // is false.
    return ViewDataBinding.<ActivityTopicDetailBinding>inflateInternal(inflater, R.layout.activity_topic_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the inflated root gets no layout parameters from a container and stays
    // detached.
    return ViewDataBinding.<ActivityTopicDetailBinding>inflateInternal(inflater, R.layout.activity_topic_detail, null, false, component);
  }

  @NonNull
  public static ActivityTopicDetailBinding bind(@NonNull View view) {
    // view must come from an inflated activity_topic_detail layout, because that layout id is what
    // the lookup is matched against.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTopicDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // bind returns a plain ViewDataBinding, hence the cast to this type.
    return (ActivityTopicDetailBinding)bind(component, view, R.layout.activity_topic_detail);
  }
}
