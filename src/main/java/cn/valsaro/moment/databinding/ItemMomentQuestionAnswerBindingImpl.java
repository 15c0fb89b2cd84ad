/*
 * Binds a question-answer row from two variables. formatDate feeds tvDate, and answer supplies the
 * avatar, content and nickname, plus a vehicle icon that is visible only when have_vehicle equals
 * 1. setFormatDate sets dirty bit 0x1, setAnswer sets 0x2 and invalidateAll sets 0x4; each one
 * requests a rebind. executeBindings then takes the flags under the lock and refreshes only the
 * views whose mask matches. Thirteen views are located by id and only handed to the base class,
 * while slots 0–5 are the root and the five views that receive values.
 */
package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.valsaro.commonlibs.util.BindingAdaptersKt;
import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.question.bean.QuestionAnswerBean;
import cn.valsaro.moment.question.widget.QuestionAnswerDynamicWidget;
import cn.valsaro.moment.widget.HorizontalRecyclerView;
import cn.valsaro.moment.widget.VideoWidget;

public class ItemMomentQuestionAnswerBindingImpl extends ItemMomentQuestionAnswerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids map to slots 6–18 for the views that receive no data. Slots 1–5 (avatar, vehicle
        // icon, nickname, date, answer text) are found by their tags instead, which the
        // constructor clears afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_answer_header, 6);
        sViewsWithIds.put(R.id.iv_answer_more, 7);
        sViewsWithIds.put(R.id.fl_answer, 8);
        sViewsWithIds.put(R.id.trans_container, 9);
        sViewsWithIds.put(R.id.llc_pic_video, 10);
        sViewsWithIds.put(R.id.hrv_picture, 11);
        sViewsWithIds.put(R.id.vw_video, 12);
        sViewsWithIds.put(R.id.pw_dynamic, 13);
        sViewsWithIds.put(R.id.llc_answer_comment, 14);
        sViewsWithIds.put(R.id.hrv_comment, 15);
        sViewsWithIds.put(R.id.v_split, 16);
        sViewsWithIds.put(R.id.tv_comment_show_more, 17);
        sViewsWithIds.put(R.id.v_split_bottom, 18);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final AppCompatImageView ivVehicle;

    public ItemMomentQuestionAnswerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nineteen slots: the root in 0, the five tagged views in 1–5, and the thirteen id-mapped
        // views in 6–18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ItemMomentQuestionAnswerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[6]
            , (FrameLayout) bindings[8]
            , (HorizontalRecyclerView) bindings[15]
            , (HorizontalRecyclerView) bindings[11]
            , (ImageView) bindings[7]
            , (AppCompatImageView) bindings[1]
            , (LinearLayoutCompat) bindings[14]
            , (LinearLayoutCompat) bindings[10]
            , (QuestionAnswerDynamicWidget) bindings[13]
            , (FrameLayout) bindings[9]
            , (TextView) bindings[5]
            , (TextView) bindings[17]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (View) bindings[16]
            , (View) bindings[18]
            , (VideoWidget) bindings[12]
            );
        this.ivAvatar.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // ivVehicle is kept privately because only this class changes its visibility; the base
        // class exposes no field for it.
        this.ivVehicle = (AppCompatImageView) bindings[2];
        this.ivVehicle.setTag(null);
        this.tvAnswer.setTag(null);
        this.tvDate.setTag(null);
        this.tvNickname.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the bind-everything bit. It lies in both masks used by executeBindings
                // (0x5 and 0x6), so a full invalidate refreshes the date and the answer views
                // alike.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.formatDate and BR.answer are accepted; any other id returns false. A value of
        // the wrong type throws ClassCastException on the cast.
        if (BR.formatDate == variableId) {
            setFormatDate((String) variable);
        }
        else if (BR.answer == variableId) {
            setAnswer((QuestionAnswerBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFormatDate(@Nullable String FormatDate) {
        this.mFormatDate = FormatDate;
        synchronized(this) {
            // Bit 0x1 covers the date alone, so setting just the date leaves the answer views
            // untouched on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.formatDate);
        super.requestRebind();
    }
    @Override
    public void setAnswer(@Nullable QuestionAnswerBean Answer) {
        this.mAnswer = Answer;
        synchronized(this) {
            // Bit 0x2 covers every view that reads the answer bean.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.answer);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed in one locked step, so a setter called mid-pass
            // raises fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String formatDate = mFormatDate;
        int answerHaveVehicle = 0;
        int ivVehicleVisibleViewGoneViewVisible = 0;
        String answerAvatar = null;
        String answerContent = null;
        String answerNickname = null;
        QuestionAnswerBean answer = mAnswer;

        // The mask 0x6 means either answer changed or everything is invalid. For example, after
        // only setFormatDate the flags are 0x1, so this block and the answer view updates are
        // skipped.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null answer the strings stay null and have_vehicle stays 0, so the texts
                // and avatar are cleared and the icon becomes GONE.
                if (answer != null) {
                    // read answer.avatar
                    answerAvatar = answer.getAvatar();
                    // read answer.content
                    answerContent = answer.getContent();
                    // read answer.nickname
                    answerNickname = answer.getNickname();
                    // read answer.have_vehicle
                    answerHaveVehicle = answer.getHave_vehicle();
                }


                // read answer.have_vehicle == 1
                boolean answerHaveVehicle1 = (answerHaveVehicle) == (1);
            // The 0x8 and 0x10 bits only record the branch in the local copy; nothing later reads
            // them.
            if((dirtyFlags & 0x6L) != 0) {
                if(answerHaveVehicle1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read answer.have_vehicle == 1 ? View.VISIBLE : View.GONE
                ivVehicleVisibleViewGoneViewVisible = ((answerHaveVehicle1) ? (View.VISIBLE) : (View.GONE));
        }
        // The mask 0x5 means either formatDate changed or everything is invalid; a null formatDate
        // empties tvDate.
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.tvDate, formatDate);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // All four answer-driven views update together from values read in the same pass, so
            // they never show parts of two different answers.
            BindingAdaptersKt.bindQaAvatar(this.ivAvatar, answerAvatar);
            this.ivVehicle.setVisibility(ivVehicleVisibleViewGoneViewVisible);
            TextViewBindingAdapter.setText(this.tvAnswer, answerContent);
            TextViewBindingAdapter.setText(this.tvNickname, answerNickname);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
