/*
 * Declares the view references and the bindable TransViewModel for the layout_translate layout,
 * and leaves binding the model to the views to a concrete subclass through setViewModel. The
 * constructor fills the references from views already located in the inflated hierarchy. The
 * static inflate and bind factories all pass R.layout.layout_translate to ViewDataBinding. The
 * overloads that lack a component argument substitute DataBindingUtil's default component.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.translate.TransViewModel;

public abstract class LayoutTranslateBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTranslateStatus;

  /**
   * A ConstraintLayout Group draws nothing itself. Its visibility is applied to the views it
   * references.
   */
  @NonNull
  public final Group groupSupport;

  @NonNull
  public final AppCompatImageView ivTranslate;

  /**
   * Declared as a plain View, so only View methods are available through this reference.
   */
  @NonNull
  public final View line;

  @NonNull
  public final AppCompatTextView tvSupport;

  @NonNull
  public final AppCompatTextView tvTranslate;

  @NonNull
  public final AppCompatTextView tvTranslateContent;

  @NonNull
  public final AppCompatTextView tvTranslateTitle;

  /**
   * Held as given; getViewModel returns it, possibly null.
   */
  @Bindable
  protected TransViewModel mViewModel;

  /**
   * Each view parameter is stored in the field of the same name. Swapping two arguments of the
   * same type, such as the four text views, would compile but bind the wrong views.
   */
  protected LayoutTranslateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTranslateStatus, Group groupSupport, AppCompatImageView ivTranslate,
      View line, AppCompatTextView tvSupport, AppCompatTextView tvTranslate,
      AppCompatTextView tvTranslateContent, AppCompatTextView tvTranslateTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTranslateStatus = clTranslateStatus;
    this.groupSupport = groupSupport;
    this.ivTranslate = ivTranslate;
    this.line = line;
    this.tvSupport = tvSupport;
    this.tvTranslate = tvTranslate;
    this.tvTranslateContent = tvTranslateContent;
    this.tvTranslateTitle = tvTranslateTitle;
  }

  /**
   * The implementation decides when and how the new model reaches the views.
   */
  public abstract void setViewModel(@Nullable TransViewModel viewModel);

  @Nullable
  public TransViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LayoutTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument selects which binding component the inflated binding uses.
   */
  @NonNull
  @Deprecated
  public static LayoutTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters and, when attachToRoot is true, becomes the parent of the
    // inflated view.
    return ViewDataBinding.<LayoutTranslateBinding>inflateInternal(inflater, R.layout.layout_translate, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must add the returned root view to a hierarchy itself.
    return ViewDataBinding.<LayoutTranslateBinding>inflateInternal(inflater, R.layout.layout_translate, null, false, component);
  }

  public static LayoutTranslateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTranslateBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from layout_translate; the result is cast to this class.
    return (LayoutTranslateBinding)bind(component, view, R.layout.layout_translate);
  }
}
