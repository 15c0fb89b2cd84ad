/*
 * Binds the views of the fragment_moment_question_input layout to typed, non-null fields, so
 * callers reach each widget without doing their own ID lookups. Callers can inflate the layout
 * through either inflate method, which passes the new root to bind, or they can hand an existing
 * root straight to bind. bind finds all 31 child views by ID in a fixed order and builds the
 * binding only when every one of them is present; otherwise it throws and names the first missing
 * ID. Once built, the object holds only these references and changes no view itself.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.widget.EmptyView;
import cn.valsaro.moment.R;
import cn.valsaro.moment.question.widget.QuestionEditText;

public final class FragmentMomentQuestionInputBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot. bind casts the
   * root it is given to ConstraintLayout, so the layout's top element must be of that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottomInput;

  @NonNull
  public final ConstraintLayout clBottomInputInner;

  @NonNull
  public final ConstraintLayout clBottomPublish;

  @NonNull
  public final ConstraintLayout clQuestionRecommend;

  @NonNull
  public final ConstraintLayout clTitleLayout;

  @NonNull
  public final ConstraintLayout clVehicleSelected;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final View emptyViewBackground;

  /**
   * Declared as QuestionEditText, so the assignment in bind casts the found view to that class. A
   * layout that places another class at et_content fails there with ClassCastException rather than
   * with the missing-view error.
   */
  @NonNull
  public final QuestionEditText etContent;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final RecyclerView hrvPictureVideo;

  @NonNull
  public final RecyclerView hrvQuestionRecommend;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final ImageView imgRight2;

  @NonNull
  public final ImageView ivTitleRight;

  /**
   * Unlike the other image fields, this one is typed as AppCompatImageView, so the view at
   * iv_vehicle_choose must be that class or a subclass of it.
   */
  @NonNull
  public final AppCompatImageView ivVehicleChoose;

  @NonNull
  public final NestedScrollView ncsContent;

  @NonNull
  public final TextView tvAtFriend;

  @NonNull
  public final TextView tvAtFriend1;

  @NonNull
  public final TextView tvPublish;

  @NonNull
  public final TextView tvQuestionRecommendFolder;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVehicleChoose;

  @NonNull
  public final TextView tvVehicleChooseStar;

  @NonNull
  public final View vBottomCover;

  @NonNull
  public final View vSplit1;

  @NonNull
  public final View vSplit2;

  @NonNull
  public final View vSplit3;

  @NonNull
  public final View vSplit4;

  @NonNull
  public final View vSplit5;

  private FragmentMomentQuestionInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottomInput, @NonNull ConstraintLayout clBottomInputInner,
      @NonNull ConstraintLayout clBottomPublish, @NonNull ConstraintLayout clQuestionRecommend,
      @NonNull ConstraintLayout clTitleLayout, @NonNull ConstraintLayout clVehicleSelected,
      @NonNull EmptyView emptyView, @NonNull View emptyViewBackground,
      @NonNull QuestionEditText etContent, @NonNull EditText etTitle,
      @NonNull RecyclerView hrvPictureVideo, @NonNull RecyclerView hrvQuestionRecommend,
      @NonNull ImageView imgBack, @NonNull ImageView imgRight, @NonNull ImageView imgRight2,
      @NonNull ImageView ivTitleRight, @NonNull AppCompatImageView ivVehicleChoose,
      @NonNull NestedScrollView ncsContent, @NonNull TextView tvAtFriend,
      @NonNull TextView tvAtFriend1, @NonNull TextView tvPublish,
      @NonNull TextView tvQuestionRecommendFolder, @NonNull TextView tvTitle,
      @NonNull TextView tvVehicleChoose, @NonNull TextView tvVehicleChooseStar,
      @NonNull View vBottomCover, @NonNull View vSplit1, @NonNull View vSplit2,
      @NonNull View vSplit3, @NonNull View vSplit4, @NonNull View vSplit5) {
    this.rootView = rootView;
    this.clBottomInput = clBottomInput;
    this.clBottomInputInner = clBottomInputInner;
    this.clBottomPublish = clBottomPublish;
    this.clQuestionRecommend = clQuestionRecommend;
    this.clTitleLayout = clTitleLayout;
    this.clVehicleSelected = clVehicleSelected;
    this.emptyView = emptyView;
    this.emptyViewBackground = emptyViewBackground;
    this.etContent = etContent;
    this.etTitle = etTitle;
    this.hrvPictureVideo = hrvPictureVideo;
    this.hrvQuestionRecommend = hrvQuestionRecommend;
    this.imgBack = imgBack;
    this.imgRight = imgRight;
    this.imgRight2 = imgRight2;
    this.ivTitleRight = ivTitleRight;
    this.ivVehicleChoose = ivVehicleChoose;
    this.ncsContent = ncsContent;
    this.tvAtFriend = tvAtFriend;
    this.tvAtFriend1 = tvAtFriend1;
    this.tvPublish = tvPublish;
    this.tvQuestionRecommendFolder = tvQuestionRecommendFolder;
    this.tvTitle = tvTitle;
    this.tvVehicleChoose = tvVehicleChoose;
    this.tvVehicleChooseStar = tvVehicleChooseStar;
    this.vBottomCover = vBottomCover;
    this.vSplit1 = vSplit1;
    this.vSplit2 = vSplit2;
    this.vSplit3 = vSplit3;
    this.vSplit4 = vSplit4;
    this.vSplit5 = vSplit5;
  }

  /**
   * Returns the same view that bind received as rootView, now typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no LayoutParams from a
   * container and the caller must add it to a view tree itself.
   */
  @NonNull
  public static FragmentMomentQuestionInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMomentQuestionInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so that inflate returns the layout root rather than the
    // parent. The parent is still used to build matching LayoutParams, and the root is added by
    // hand on the next lines. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_moment_question_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // All view lookups happen in bind, so a layout missing any required view throws before the
    // caller receives a binding.
    return bind(root);
  }

  @NonNull
  public static FragmentMomentQuestionInputBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID.
    int id;
    // Labeled block used as a forward jump. The success path returns from inside it, so control
    // reaching the code after it means some lookup returned null.
    missingId: {
      // The lookup order decides which ID is reported when several views are missing: only the
      // first absent one in this sequence is named.
      id = R.id.cl_bottom_input;
      ConstraintLayout clBottomInput = ViewBindings.findChildViewById(rootView, id);
      if (clBottomInput == null) {
        break missingId;
      }

      id = R.id.cl_bottom_input_inner;
      ConstraintLayout clBottomInputInner = ViewBindings.findChildViewById(rootView, id);
      if (clBottomInputInner == null) {
        break missingId;
      }

      // Example: if cl_bottom_input and cl_bottom_input_inner are found but cl_bottom_publish is
      // not, id is left at R.id.cl_bottom_publish when the block exits, and none of the later
      // views are searched.
      id = R.id.cl_bottom_publish;
      ConstraintLayout clBottomPublish = ViewBindings.findChildViewById(rootView, id);
      if (clBottomPublish == null) {
        break missingId;
      }

      id = R.id.cl_question_recommend;
      ConstraintLayout clQuestionRecommend = ViewBindings.findChildViewById(rootView, id);
      if (clQuestionRecommend == null) {
        break missingId;
      }

      id = R.id.cl_title_layout;
      ConstraintLayout clTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (clTitleLayout == null) {
        break missingId;
      }

      id = R.id.cl_vehicle_selected;
      ConstraintLayout clVehicleSelected = ViewBindings.findChildViewById(rootView, id);
      if (clVehicleSelected == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.empty_view_background;
      View emptyViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewBackground == null) {
        break missingId;
      }

      id = R.id.et_content;
      QuestionEditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.et_title;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.hrv_picture_video;
      RecyclerView hrvPictureVideo = ViewBindings.findChildViewById(rootView, id);
      if (hrvPictureVideo == null) {
        break missingId;
      }

      id = R.id.hrv_question_recommend;
      RecyclerView hrvQuestionRecommend = ViewBindings.findChildViewById(rootView, id);
      if (hrvQuestionRecommend == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgRight;
      ImageView imgRight = ViewBindings.findChildViewById(rootView, id);
      if (imgRight == null) {
        break missingId;
      }

      id = R.id.imgRight2;
      ImageView imgRight2 = ViewBindings.findChildViewById(rootView, id);
      if (imgRight2 == null) {
        break missingId;
      }

      id = R.id.iv_title_right;
      ImageView ivTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleRight == null) {
        break missingId;
      }

      id = R.id.iv_vehicle_choose;
      AppCompatImageView ivVehicleChoose = ViewBindings.findChildViewById(rootView, id);
      if (ivVehicleChoose == null) {
        break missingId;
      }

      id = R.id.ncs_content;
      // ncsContent must be a NestedScrollView. As with etContent, its class is checked by the cast
      // on assignment, not by the null test.
      NestedScrollView ncsContent = ViewBindings.findChildViewById(rootView, id);
      if (ncsContent == null) {
        break missingId;
      }

      id = R.id.tv_at_friend;
      TextView tvAtFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvAtFriend == null) {
        break missingId;
      }

      id = R.id.tv_at_friend_1;
      TextView tvAtFriend1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAtFriend1 == null) {
        break missingId;
      }

      id = R.id.tv_publish;
      TextView tvPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvPublish == null) {
        break missingId;
      }

      id = R.id.tv_question_recommend_folder;
      TextView tvQuestionRecommendFolder = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionRecommendFolder == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_choose;
      TextView tvVehicleChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleChoose == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_choose_star;
      TextView tvVehicleChooseStar = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleChooseStar == null) {
        break missingId;
      }

      id = R.id.v_bottom_cover;
      View vBottomCover = ViewBindings.findChildViewById(rootView, id);
      if (vBottomCover == null) {
        break missingId;
      }

      // The five split views and vBottomCover are typed as plain View, so any view class at these
      // IDs passes; only their presence is checked.
      id = R.id.v_split_1;
      View vSplit1 = ViewBindings.findChildViewById(rootView, id);
      if (vSplit1 == null) {
        break missingId;
      }

      id = R.id.v_split_2;
      View vSplit2 = ViewBindings.findChildViewById(rootView, id);
      if (vSplit2 == null) {
        break missingId;
      }

      id = R.id.v_split_3;
      View vSplit3 = ViewBindings.findChildViewById(rootView, id);
      if (vSplit3 == null) {
        break missingId;
      }

      id = R.id.v_split_4;
      View vSplit4 = ViewBindings.findChildViewById(rootView, id);
      if (vSplit4 == null) {
        break missingId;
      }

      id = R.id.v_split_5;
      View vSplit5 = ViewBindings.findChildViewById(rootView, id);
      if (vSplit5 == null) {
        break missingId;
      }

      // Reached only when all 31 lookups succeeded. The cast of rootView to ConstraintLayout comes
      // last, so a root of another class throws ClassCastException even though every child was
      // found.
      return new FragmentMomentQuestionInputBinding((ConstraintLayout) rootView, clBottomInput,
          clBottomInputInner, clBottomPublish, clQuestionRecommend, clTitleLayout,
          clVehicleSelected, emptyView, emptyViewBackground, etContent, etTitle, hrvPictureVideo,
          hrvQuestionRecommend, imgBack, imgRight, imgRight2, ivTitleRight, ivVehicleChoose,
          ncsContent, tvAtFriend, tvAtFriend1, tvPublish, tvQuestionRecommendFolder, tvTitle,
          tvVehicleChoose, tvVehicleChooseStar, vBottomCover, vSplit1, vSplit2, vSplit3, vSplit4,
          vSplit5);
    }
    // Turns the numeric ID into its full resource name in package:type/entry form, so the message
    // names the view rather than showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException. For the example above, the message is the fixed prefix
    // followed by a name ending in id/cl_bottom_publish.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
