package cn.valsaro.support.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valsaro.commonres.widget.questionnaire.CustomRatingBar;
import cn.valsaro.commonres.widget.questionnaire.NPSBar;
import cn.valsaro.support.R;

/**
 * Binding class for layout <code>layout_questionnaire_card.xml</code>.
 */
public final class LayoutQuestionnaireCardBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final NPSBar npsBar;

    @NonNull
    public final CustomRatingBar ratingBar;

    @NonNull
    public final RecyclerView rvOptions;

    @NonNull
    public final TextView tvFeedback;

    @NonNull
    public final TextView tvSubTitleEnd;

    @NonNull
    public final TextView tvSubTitleStart;

    @NonNull
    public final TextView tvSubmit;

    @NonNull
    public final TextView tvTitle;

    private LayoutQuestionnaireCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose, @NonNull NPSBar npsBar, @NonNull CustomRatingBar ratingBar, @NonNull RecyclerView rvOptions, @NonNull TextView tvFeedback, @NonNull TextView tvSubTitleEnd, @NonNull TextView tvSubTitleStart, @NonNull TextView tvSubmit, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.npsBar = npsBar;
        this.ratingBar = ratingBar;
        this.rvOptions = rvOptions;
        this.tvFeedback = tvFeedback;
        this.tvSubTitleEnd = tvSubTitleEnd;
        this.tvSubTitleStart = tvSubTitleStart;
        this.tvSubmit = tvSubmit;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutQuestionnaireCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutQuestionnaireCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_questionnaire_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutQuestionnaireCardBinding bind(@NonNull View rootView) {
        // A missing view gives a NullPointerException naming its id.
        int id;
        missingId: {
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.nps_bar;
            NPSBar npsBar = ViewBindings.findChildViewById(rootView, id);
            if (npsBar == null) {
                break missingId;
            }

            id = R.id.rating_bar;
            CustomRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
            if (ratingBar == null) {
                break missingId;
            }

            id = R.id.rv_options;
            RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
            if (rvOptions == null) {
                break missingId;
            }

            id = R.id.tv_feedback;
            TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
            if (tvFeedback == null) {
                break missingId;
            }

            id = R.id.tv_sub_title_end;
            TextView tvSubTitleEnd = ViewBindings.findChildViewById(rootView, id);
            if (tvSubTitleEnd == null) {
                break missingId;
            }

            id = R.id.tv_sub_title_start;
            TextView tvSubTitleStart = ViewBindings.findChildViewById(rootView, id);
            if (tvSubTitleStart == null) {
                break missingId;
            }

            id = R.id.tv_submit;
            TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmit == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new LayoutQuestionnaireCardBinding((ConstraintLayout) rootView, ivClose, npsBar, ratingBar, rvOptions, tvFeedback, tvSubTitleEnd, tvSubTitleStart, tvSubmit, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
