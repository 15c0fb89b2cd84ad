/*
 * Looks up the child views of a MainMineFragment's layout, stores them in the fragment's fields
 * and sends clicks from fourteen of them to the fragment's single onClick method. The constructor
 * does all the lookups and listener wiring in one pass. It also keeps a private reference to each
 * clickable view. unbind later uses those references to remove the listeners, then nulls the
 * fragment's fields and its own. The constructor must run before unbind, and unbind succeeds only
 * once per instance.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;

/**
 * Holds the binding between one fragment instance and one inflated view tree; T lets a subclass of
 * MainMineFragment reuse these bindings.
 */
public class MainMineFragment_ViewBinding<T extends MainMineFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind succeeds; unbind uses a null value to detect that
     * the bindings were already cleared.
     */
    protected T target;

    /**
     * Each view below that has a click listener is kept here so unbind can detach the listener.
     * Seven of them (login, register, collect, active, setting, NPoint, feedback) get no field on
     * the fragment, so these are their only references.
     */
    private View viewImgUserHead;
    private View viewLlMedal;
    private View viewLlItemService;
    private View viewLlItemMessage;
    private View viewLlItemMoment;
    private View viewLlItemAttent;
    private View viewLlSign;
    private View viewTvLogin;
    private View viewTvRegister;
    private View viewLlItemCollect;
    private View viewLlItemActive;
    private View viewRlItemSetting;
    private View viewLlNPoint;
    private View viewLlItemFeedback;

    /**
     * Must run on the UI thread because it touches views and sets listeners. The source must
     * contain every listed id. A missing id makes ButterKnife's required-view lookup throw, and a
     * view of the wrong class makes the cast throw. The description string such as "field
     * 'mTvGrade'" is what appears in that error message.
     */
    @UiThread
    public MainMineFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // A plain field binding: a lookup plus a type check in one call, with no listener.
        target.mTvTaskDetail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llTaskDetail, "field 'mTvTaskDetail'", LinearLayout.class);
        // Reused for every view that needs both a field and a listener, or only a listener, so the
        // found view can be stored and wired without a second lookup.
        View view;
        // The description names both the field and onClick, so a failed lookup reports every
        // binding that needed this id.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.imgUserHead, "field 'mImgUserHead' and method 'onClick'");
        // Casting separately from the lookup lets the same found view serve both the field
        // assignment and the listener below.
        target.mImgUserHead = butterknife.internal.Utils.castView(view, R.id.imgUserHead, "field 'mImgUserHead'", CircleImageView.class);
        viewImgUserHead = view;
        // Every clickable view delivers to the same target.onClick(v). The fragment has to tell
        // the views apart by v, for example by v.getId(). ButterKnife's debouncing listener drops
        // a click that arrives while another debounced click in the same frame is still being
        // delivered.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mImgUserGender = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgUserGender, "field 'mImgUserGender'", ImageView.class);
        target.mLlUnLogin = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llUnLogin, "field 'mLlUnLogin'", LinearLayout.class);
        target.mTvMineUserName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMineUserName, "field 'mTvMineUserName'", TextView.class);
        target.mTvMineSignature = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMineSignature, "field 'mTvMineSignature'", TextView.class);
        target.mImgMineLevel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgMineLevel, "field 'mImgMineLevel'", ImageView.class);
        target.mTvGrade = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvGrade, "field 'mTvGrade'", TextView.class);
        target.mTvNCoin = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvNCoin, "field 'mTvNCoin'", TextView.class);
        // Same pattern as the user-head view: lookup, cast into the fragment field, keep the
        // reference, attach the shared click handler.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llMedal, "field 'mLlMedal' and method 'onClick'");
        target.mLlMedal = butterknife.internal.Utils.castView(view, R.id.llMedal, "field 'mLlMedal'", LinearLayout.class);
        viewLlMedal = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llItemService, "field 'mLlItemService' and method 'onClick'");
        target.mLlItemService = butterknife.internal.Utils.castView(view, R.id.llItemService, "field 'mLlItemService'", LinearLayout.class);
        viewLlItemService = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llItemMessage, "field 'mLlItemMessage' and method 'onClick'");
        target.mLlItemMessage = butterknife.internal.Utils.castView(view, R.id.llItemMessage, "field 'mLlItemMessage'", LinearLayout.class);
        viewLlItemMessage = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llItemMoment, "field 'mLlItemMoment' and method 'onClick'");
        target.mLlItemMoment = butterknife.internal.Utils.castView(view, R.id.llItemMoment, "field 'mLlItemMoment'", LinearLayout.class);
        viewLlItemMoment = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llItemAttent, "field 'mLlItemAttent' and method 'onClick'");
        target.mLlItemAttent = butterknife.internal.Utils.castView(view, R.id.llItemAttent, "field 'mLlItemAttent'", LinearLayout.class);
        viewLlItemAttent = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Display-only views from here to the next clickable one get a field but no listener, so
        // unbind only nulls them.
        target.mLlUserInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llUserInfo, "field 'mLlUserInfo'", LinearLayout.class);
        target.mTvSign = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvSign, "field 'mTvSign'", TextView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llSign, "field 'mLlSign' and method 'onClick'");
        target.mLlSign = butterknife.internal.Utils.castView(view, R.id.llSign, "field 'mLlSign'", LinearLayout.class);
        viewLlSign = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLlUserGrade = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llUserGrade, "field 'mLlUserGrade'", LinearLayout.class);
        target.mRlBackground = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rlBackground, "field 'mRlBackground'", RelativeLayout.class);
        // The night switch is bound as a field only; any change listener on it has to be set by
        // the fragment itself.
        target.mSvNight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.svNight, "field 'mSvNight'", SwitchView.class);
        target.mTvMessageCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMessageCount, "field 'mTvMessageCount'", TextView.class);
        target.mTvAttentCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvAttentCount, "field 'mTvAttentCount'", TextView.class);
        // From here on, views are bound only for clicks. With no fragment field, the description
        // mentions only the method, and the view is kept solely in this class's private fields.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tvLogin, "method 'onClick'");
        viewTvLogin = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tvRegister, "method 'onClick'");
        viewTvRegister = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llItemCollect, "method 'onClick'");
        viewLlItemCollect = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llItemActive, "method 'onClick'");
        viewLlItemActive = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This id is a RelativeLayout in the layout, unlike the other list items, but only the
        // generic View type is needed because no cast is done.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.rlItemSetting, "method 'onClick'");
        viewRlItemSetting = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llNPoint, "method 'onClick'");
        viewLlNPoint = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.llItemFeedback, "method 'onClick'");
        viewLlItemFeedback = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local so the checks and assignments below work on one stable value.
        T target = this.target;
        // A second call finds target already null and throws rather than silently doing nothing.
        // That also stops the listener-clearing code below from dereferencing views that were
        // already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears all 22 fragment fields set in the constructor. This stops the fragment from
        // holding on to a view tree that is no longer shown.
        target.mTvTaskDetail = null;
        target.mImgUserHead = null;
        target.mImgUserGender = null;
        target.mLlUnLogin = null;
        target.mTvMineUserName = null;
        target.mTvMineSignature = null;
        target.mImgMineLevel = null;
        target.mTvGrade = null;
        target.mTvNCoin = null;
        target.mLlMedal = null;
        target.mLlItemService = null;
        target.mLlItemMessage = null;
        target.mLlItemMoment = null;
        target.mLlItemAttent = null;
        target.mLlUserInfo = null;
        target.mTvSign = null;
        target.mLlSign = null;
        target.mLlUserGrade = null;
        target.mRlBackground = null;
        target.mSvNight = null;
        target.mTvMessageCount = null;
        target.mTvAttentCount = null;

        // Removing each listener first drops the anonymous class's hold on target, because the
        // view tree may outlive this binding. The reference is nulled afterwards so this instance
        // does not retain the view either.
        viewImgUserHead.setOnClickListener(null);
        viewImgUserHead = null;
        viewLlMedal.setOnClickListener(null);
        viewLlMedal = null;
        viewLlItemService.setOnClickListener(null);
        viewLlItemService = null;
        viewLlItemMessage.setOnClickListener(null);
        viewLlItemMessage = null;
        viewLlItemMoment.setOnClickListener(null);
        viewLlItemMoment = null;
        viewLlItemAttent.setOnClickListener(null);
        viewLlItemAttent = null;
        viewLlSign.setOnClickListener(null);
        viewLlSign = null;
        // These views had no fragment field, so clearing their listener here is the only cleanup
        // they receive.
        viewTvLogin.setOnClickListener(null);
        viewTvLogin = null;
        viewTvRegister.setOnClickListener(null);
        viewTvRegister = null;
        viewLlItemCollect.setOnClickListener(null);
        viewLlItemCollect = null;
        viewLlItemActive.setOnClickListener(null);
        viewLlItemActive = null;
        viewRlItemSetting.setOnClickListener(null);
        viewRlItemSetting = null;
        viewLlNPoint.setOnClickListener(null);
        viewLlNPoint = null;
        viewLlItemFeedback.setOnClickListener(null);
        viewLlItemFeedback = null;

        // Set last, so the already-cleared check above only starts failing once every other
        // reference has been released.
        this.target = null;
    }
}
