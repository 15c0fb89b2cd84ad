/*
 * Binds an ActivateActivity's layout to its fields. The constructor looks up each required view in
 * the source hierarchy by id, casts it to the field's widget type and assigns it to the target.
 * Three views (left image, get-code text, submit text) also get debounced click listeners that all
 * forward to the target's one onClick. The base binding is built first from the source's context.
 */
package cn.valsaro.valsaro.business.device.activate;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class ActivateActivity_ViewBinding<T extends ActivateActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * These keep the three clickable views on this binding, since only they had listeners set
     * here.
     */
    private View imgLeftView;
    private View tvGetCodeView;
    private View tvSubmitView;

    @UiThread
    public ActivateActivity_ViewBinding(T target, View source) {
        // The base binding receives the source's context rather than the view itself.
        super(target, source.getContext());
        // The lookup fails with an exception if the id is absent; the description string names the
        // field and method so that error message says which binding broke.
        View view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        this.imgLeftView = view;
        // The debouncing listener drops rapid repeat clicks before calling doClick, so a double
        // tap does not run the target's handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three listeners call the same onClick, so the target must tell the views
                // apart by the passed view's id.
                target.onClick(v);
            }
        });
        // Views without listeners use the combined lookup-and-cast call, so there is no separate
        // view reference to keep.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvLegalDeclare = Utils.findRequiredViewAsType(source, R.id.tvLegalDeclare, "field 'mTvLegalDeclare'", TextView.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'mTvUserName'", TextView.class);
        target.mEdtUsername = Utils.findRequiredViewAsType(source, R.id.edtUsername, "field 'mEdtUsername'", EditText.class);
        target.mEdtRealName = Utils.findRequiredViewAsType(source, R.id.edtRealName, "field 'mEdtRealName'", EditText.class);
        target.mEdtOnlyPhone = Utils.findRequiredViewAsType(source, R.id.edtOnlyPhone, "field 'mEdtOnlyPhone'", EditText.class);
        target.mEdtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'mEdtPhone'", EditText.class);
        target.mEdtCode = Utils.findRequiredViewAsType(source, R.id.edtCode, "field 'mEdtCode'", EditText.class);
        // The get-code text follows the same pattern as the left image: lookup, cast, store, then
        // attach the forwarding listener.
        View view2 = Utils.findRequiredView(source, R.id.tvGetCode, "field 'mTvGetCode' and method 'onClick'");
        target.mTvGetCode = Utils.castView(view2, R.id.tvGetCode, "field 'mTvGetCode'", TextView.class);
        this.tvGetCodeView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mEdtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'mEdtEmail'", EditText.class);
        target.mLlOnlyPhone = Utils.findRequiredViewAsType(source, R.id.llOnlyPhone, "field 'mLlOnlyPhone'", LinearLayout.class);
        target.mLlPhone = Utils.findRequiredViewAsType(source, R.id.llPhone, "field 'mLlPhone'", LinearLayout.class);
        target.mLlEmail = Utils.findRequiredViewAsType(source, R.id.llEmail, "field 'mLlEmail'", LinearLayout.class);
        View view3 = Utils.findRequiredView(source, R.id.tvSubmit, "field 'mTvSubmit' and method 'onClick'");
        target.mTvSubmit = Utils.castView(view3, R.id.tvSubmit, "field 'mTvSubmit'", TextView.class);
        this.tvSubmitView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The spinner and accept checkbox are bound only as fields; their state is read or
        // listened to by the target itself.
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spSpinner, "field 'mSpinner'", Spinner.class);
        target.mCbLegalAccept = Utils.findRequiredViewAsType(source, R.id.cbAccept, "field 'mCbLegalAccept'", CheckBox.class);
        target.mLlLegalDeclare = Utils.findRequiredViewAsType(source, R.id.llLegalDeclare, "field 'mLlLegalDeclare'", LinearLayout.class);
        target.mTvEmailNotice = Utils.findRequiredViewAsType(source, R.id.tvEmailNotice, "field 'mTvEmailNotice'", TextView.class);
    }
}
