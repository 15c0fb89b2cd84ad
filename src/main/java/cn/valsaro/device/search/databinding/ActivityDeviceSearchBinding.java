/*
 * Holds typed references to the views of the activity_device_search layout. inflate builds the
 * layout without attaching it, adds it to the given parent only when asked, and passes it to bind.
 * bind looks up each required child by id in a fixed order and stops at the first missing one,
 * throwing a NullPointerException that names its resource. When every view is found, it builds the
 * holder with the root cast to ConstraintLayout. The fields are final and set once in the private
 * constructor, so a binding refers to exactly one inflated tree.
 */
package cn.valsaro.device.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.search.R;

public final class ActivityDeviceSearchBinding implements ViewBinding {
  /**
   * The inflated root returned by getRoot; it is the same object as listTitleBar.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final ConstraintLayout clSearchHistory;

  @NonNull
  public final ConstraintLayout clSearchHistoryFlow;

  @NonNull
  public final ConstraintLayout clSearchList;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final Flow flow;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView ivEditClear;

  /**
   * Not looked up by id: bind assigns the root itself to this field.
   */
  @NonNull
  public final ConstraintLayout listTitleBar;

  @NonNull
  public final RecyclerView rcResultList;

  @NonNull
  public final Space statusBarPH;

  @NonNull
  public final TextView tvHistory;

  /**
   * Private, so instances come only from bind, which has already checked every view.
   */
  private ActivityDeviceSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnClear, @NonNull ConstraintLayout clSearch,
      @NonNull ConstraintLayout clSearchHistory, @NonNull ConstraintLayout clSearchHistoryFlow,
      @NonNull ConstraintLayout clSearchList, @NonNull EditText etSearch, @NonNull Flow flow,
      @NonNull ImageView imageView, @NonNull ImageView imgBack, @NonNull ImageView ivEditClear,
      @NonNull ConstraintLayout listTitleBar, @NonNull RecyclerView rcResultList,
      @NonNull Space statusBarPH, @NonNull TextView tvHistory) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.clSearch = clSearch;
    this.clSearchHistory = clSearchHistory;
    this.clSearchHistoryFlow = clSearchHistoryFlow;
    this.clSearchList = clSearchList;
    this.etSearch = etSearch;
    this.flow = flow;
    this.imageView = imageView;
    this.imgBack = imgBack;
    this.ivEditClear = ivEditClear;
    this.listTitleBar = listTitleBar;
    this.rcResultList = rcResultList;
    this.statusBarPH = statusBarPH;
    this.tvHistory = tvHistory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters; the view
    // is added separately below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_device_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups run in this order, so if both btnClear and tvHistory are missing, only btnClear is
      // reported.
      id = R.id.btnClear;
      // findChildViewById searches the root's descendants for the id and returns null when none
      // has it.
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.cl_search;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.cl_search_history;
      ConstraintLayout clSearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (clSearchHistory == null) {
        break missingId;
      }

      id = R.id.cl_search_history_Flow;
      ConstraintLayout clSearchHistoryFlow = ViewBindings.findChildViewById(rootView, id);
      if (clSearchHistoryFlow == null) {
        break missingId;
      }

      id = R.id.cl_search_list;
      ConstraintLayout clSearchList = ViewBindings.findChildViewById(rootView, id);
      if (clSearchList == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.iv_edit_clear;
      ImageView ivEditClear = ViewBindings.findChildViewById(rootView, id);
      if (ivEditClear == null) {
        break missingId;
      }

      // This step needs no lookup and cannot fail by absence; the root is cast to
      // ConstraintLayout, so a root of another type throws ClassCastException here.
      ConstraintLayout listTitleBar = (ConstraintLayout) rootView;

      id = R.id.rc_result_list;
      RecyclerView rcResultList = ViewBindings.findChildViewById(rootView, id);
      if (rcResultList == null) {
        break missingId;
      }

      id = R.id.statusBarPH;
      Space statusBarPH = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPH == null) {
        break missingId;
      }

      id = R.id.tvHistory;
      TextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new ActivityDeviceSearchBinding((ConstraintLayout) rootView, btnClear, clSearch,
          clSearchHistory, clSearchHistoryFlow, clSearchList, etSearch, flow, imageView, imgBack,
          ivEditClear, listTitleBar, rcResultList, statusBarPH, tvHistory);
    }
    // getResourceName turns the failed id into its package:type/name form, so the message names
    // the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
