/*
 * Connects the settings screen's layout to MineSettingActivity. The constructor finds each view by
 * id under source and stores it in the matching field of target. For the tappable rows and
 * buttons, it also installs a click listener that passes the view to the activity's single
 * onClick(View). Twelve views get such a listener, so the activity's onClick has to tell them
 * apart by view.getId(). Every lookup is required, so a layout that lacks any of these ids fails
 * while the binding is built, not later on a null field. Each view that received a listener is
 * also kept in a private field of this binding.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * 设置
 */

public class MineSettingActivity_ViewBinding<T extends MineSettingActivity> extends BaseActivity_ViewBinding<T> {


    @UiThread
    public MineSettingActivity_ViewBinding(final T target, View source) {
        // The base binding is built first, with the same target and the root view's Context. Only
        // after that are this screen's own fields filled in.
        super(target, source.getContext());

        // findRequiredViewAsType finds the id under source and casts the view to the given class.
        // The quoted text names the field in the exception thrown when the id is absent or the
        // view has another type. For imgAvatar, the layout must therefore use CircleImageView.
        target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'mImgAvatar'", CircleImageView.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'mTvUserName'", TextView.class);
        target.mImgUsernameGo = Utils.findRequiredViewAsType(source, R.id.imgUsernameGo, "field 'mImgUsernameGo'", ImageView.class);
        target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'mTvPhone'", TextView.class);
        target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'mTvEmail'", TextView.class);
        target.mTvCertification = Utils.findRequiredViewAsType(source, R.id.tvCertification, "field 'mTvCertification'", TextView.class);
        target.mTvSignature = Utils.findRequiredViewAsType(source, R.id.tvSignature, "field 'mTvSignature'", TextView.class);
        target.mTvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'mTvGender'", TextView.class);
        target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'mTvBirthday'", TextView.class);
        target.mTvModifyPwd = Utils.findRequiredViewAsType(source, R.id.tvModifyPwd, "field 'mTvModifyPwd'", TextView.class);
        // A view that is both a field and a click target is looked up once as a plain View.
        // castView narrows it for the field, and that same reference receives the listener, so the
        // id is not searched twice.
        View view = Utils.findRequiredView(source, R.id.llItemModifyPwd, "field 'mLlItemModifyPwd' and method 'onClick'");
        target.mLlItemModifyPwd = Utils.castView(view, R.id.llItemModifyPwd, "field 'mLlItemModifyPwd'", LinearLayout.class);
        // The view that carries the listener is also held by this binding, apart from the
        // activity's typed field.
        llItemModifyPwdView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous click has
        // been re-enabled on the main thread. A quick double tap therefore reaches onClick once.
        // The gate is shared by all such listeners, so two rows tapped within the same frame also
        // produce a single call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on unchanged. target is final so the anonymous
                // listener can capture it.
                target.onClick(p0);
            }
        });
        // Bound as a field only: no listener is attached to this container here. The same holds
        // for the title text and the three account icons below.
        target.mLlItemOtherBound = Utils.findRequiredViewAsType(source, R.id.llItemOtherBound, "field 'mLlItemOtherBound'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tvLoginOut, "field 'mTvLoginOut' and method 'onClick'");
        target.mTvLoginOut = Utils.castView(view, R.id.tvLoginOut, "field 'mTvLoginOut'", TextView.class);
        tvLoginOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The title text and back icon are searched in the same source tree as the content rows.
        // The view passed in must therefore include the title bar.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgSkip, "field 'mImgSkip' and method 'onClick'");
        target.mImgSkip = Utils.castView(view, R.id.imgSkip, "field 'mImgSkip'", ImageView.class);
        imgSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mImgQQ = Utils.findRequiredViewAsType(source, R.id.imgQQ, "field 'mImgQQ'", ImageView.class);
        target.mImgWeixin = Utils.findRequiredViewAsType(source, R.id.imgWeixin, "field 'mImgWeixin'", ImageView.class);
        target.mImgXiaomi = Utils.findRequiredViewAsType(source, R.id.imgXiaomi, "field 'mImgXiaomi'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.llItemGender, "field 'mLlItemGender' and method 'onClick'");
        target.mLlItemGender = Utils.castView(view, R.id.llItemGender, "field 'mLlItemGender'", LinearLayout.class);
        llItemGenderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on, the rows are click targets only. The description names just the method,
        // the activity gets no field for them, and the view is held only by this binding.
        view = Utils.findRequiredView(source, R.id.llItemAvatar, "method 'onClick'");
        llItemAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llItemUserName, "method 'onClick'");
        llItemUserNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llItemPhone, "method 'onClick'");
        llItemPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llItemEmail, "method 'onClick'");
        llItemEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llItemSignature, "method 'onClick'");
        llItemSignatureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llItemBirthday, "method 'onClick'");
        llItemBirthdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llItemCertification, "method 'onClick'");
        llItemCertificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * One reference per view that received a listener in the constructor. Each is assigned once
     * there.
     */
    private View llItemModifyPwdView;
    private View tvLoginOutView;
    private View imgLeftView;
    private View imgSkipView;
    private View llItemGenderView;
    private View llItemAvatarView;
    private View llItemUserNameView;
    private View llItemPhoneView;
    private View llItemEmailView;
    private View llItemSignatureView;
    private View llItemBirthdayView;
    private View llItemCertificationView;

}
