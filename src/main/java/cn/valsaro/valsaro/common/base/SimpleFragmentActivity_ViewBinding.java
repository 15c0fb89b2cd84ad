/*
 * Connects SimpleFragmentActivity's fields to the views under source by their ids, after the base
 * binding has stored the status bar height. The left and right image views each get a
 * DebouncingOnClickListener that forwards to the same onViewClicked, which tells them apart by
 * view id.
 */
package cn.valsaro.valsaro.common.base;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;

public class SimpleFragmentActivity_ViewBinding<T extends SimpleFragmentActivity> extends BaseActivity_ViewBinding<T> {
  private View leftView;
  private View rightView;

  @UiThread
  public SimpleFragmentActivity_ViewBinding(final T target, View source) {
    // The base constructor runs first, reading the status bar height through the source view's
    // context.
    super(target, source.getContext());

    target.appbarLayout = Utils.a(source, R.id.appbarlayout, "field 'appbarLayout'");
    View view;
    view = Utils.a(source, R.id.imgLeft, "field 'imgLeft' and method 'onViewClicked'");
    target.imgLeft = Utils.b(view, R.id.imgLeft, "field 'imgLeft'", ImageView.class);
    leftView = view;
    // Left and right clicks share one handler, so adding a clickable view here also needs a
    // matching case in onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.a(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.a(source, R.id.imgRight, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = Utils.b(view, R.id.imgRight, "field 'imgRight'", ImageView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }
}
