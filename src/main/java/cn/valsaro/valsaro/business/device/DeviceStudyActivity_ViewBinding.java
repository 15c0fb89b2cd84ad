/*
 * Binds views from the activity's layout onto fields of a DeviceStudyActivity and wires its
 * clickable rows to the activity's single onClick handler. The constructor runs once on the UI
 * thread. It looks up each view by resource id under the given source view, casts it where a typed
 * field needs it, and stores it on the target. Six clickable views get debouncing listeners, and
 * each is also kept in a private field of this binding.
 */
package cn.valsaro.valsaro.business.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

public class DeviceStudyActivity_ViewBinding<T extends DeviceStudyActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public DeviceStudyActivity_ViewBinding(final T target, View source) {
        // The superclass gets the source view's Context rather than the view itself, so any
        // binding it does works from that context.
        super(target, source.getContext());

        View view;
        // findRequiredView throws an IllegalStateException that includes this description if the
        // id is absent under source, so a layout missing any of these ids fails here at bind time
        // instead of later with a null field.
        view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        // castView checks that the found view is an ImageView and throws with the field
        // description if it is not; the uncast view is kept in the local for the listener below.
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);
        imgLeftView = view;
        // Butterknife's DebouncingOnClickListener shares one enabled flag across all its
        // instances, so a second tap landing before the main thread re-enables it is dropped;
        // every row routes to the same onClick, which tells them apart by the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // findRequiredViewAsType combines the lookup and the checked cast for views that need no
        // listener.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mImgSafe = Utils.findRequiredViewAsType(source, R.id.imgSafe, "field 'mImgSafe'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rlSafe, "field 'mRlSafe' and method 'onClick'");
        target.mRlSafe = Utils.castView(view, R.id.rlSafe, "field 'mRlSafe'", RelativeLayout.class);
        rlSafeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mImgGuide = Utils.findRequiredViewAsType(source, R.id.imgGuide, "field 'mImgGuide'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rlGuide, "field 'mRlGuide' and method 'onClick'");
        target.mRlGuide = Utils.castView(view, R.id.rlGuide, "field 'mRlGuide'", RelativeLayout.class);
        rlGuideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mImgRemoteTeach = Utils.findRequiredViewAsType(source, R.id.imgRemoteTeach, "field 'mImgRemoteTeach'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rlRemoteTeach, "field 'mRlRemoteTeach' and method 'onClick'");
        target.mRlRemoteTeach = Utils.castView(view, R.id.rlRemoteTeach, "field 'mRlRemoteTeach'", RelativeLayout.class);
        rlRemoteTeachView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mImgCloudTeach = Utils.findRequiredViewAsType(source, R.id.imgCloudTeach, "field 'mImgCloudTeach'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rlCloudTeach, "field 'mRlCloudTeach' and method 'onClick'");
        target.mRlCloudTeach = Utils.castView(view, R.id.rlCloudTeach, "field 'mRlCloudTeach'", RelativeLayout.class);
        rlCloudTeachView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The kart-fit row has no paired image or title field, unlike the four rows above, so only
        // the container is bound and made clickable.
        view = Utils.findRequiredView(source, R.id.rlKartFit, "field 'mRlKartFit' and method 'onClick'");
        target.mRlKartFit = Utils.castView(view, R.id.rlKartFit, "field 'mRlKartFit'", RelativeLayout.class);
        rlKartFitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // From here on, every binding is display-only: text, completion images and the numbered
        // views get no listeners.
        target.mTvSafe = Utils.findRequiredViewAsType(source, R.id.tvSafe, "field 'mTvSafe'", TextView.class);
        target.mTvGuide = Utils.findRequiredViewAsType(source, R.id.tvGuide, "field 'mTvGuide'", TextView.class);
        target.mTvDevType1 = Utils.findRequiredViewAsType(source, R.id.tvDevType1, "field 'mTvDevType1'", TextView.class);
        target.mTvDevType2 = Utils.findRequiredViewAsType(source, R.id.tvDevType2, "field 'mTvDevType2'", TextView.class);
        target.mTvDevType3 = Utils.findRequiredViewAsType(source, R.id.tvDevType3, "field 'mTvDevType3'", TextView.class);
        target.mTvDevType4 = Utils.findRequiredViewAsType(source, R.id.tvDevType4, "field 'mTvDevType4'", TextView.class);
        target.mImgComplete1 = Utils.findRequiredViewAsType(source, R.id.imgComplete1, "field 'mImgComplete1'", ImageView.class);
        target.mImgComplete2 = Utils.findRequiredViewAsType(source, R.id.imgComplete2, "field 'mImgComplete2'", ImageView.class);
        target.mImgComplete3 = Utils.findRequiredViewAsType(source, R.id.imgComplete3, "field 'mImgComplete3'", ImageView.class);
        target.mImgComplete4 = Utils.findRequiredViewAsType(source, R.id.imgComplete4, "field 'mImgComplete4'", ImageView.class);
        // These four are bound as plain View with no cast, so any widget type with these ids
        // satisfies the binding.
        target.mView1 = Utils.findRequiredView(source, R.id.view1, "field 'mView1'");
        target.mView2 = Utils.findRequiredView(source, R.id.view2, "field 'mView2'");
        target.mView3 = Utils.findRequiredView(source, R.id.view3, "field 'mView3'");
        target.mView4 = Utils.findRequiredView(source, R.id.view4, "field 'mView4'");
    }

    /**
     * Holds the same instance that was given a click listener in the constructor; the other five
     * fields below do this for their rows.
     */
    private View imgLeftView;

    private View rlSafeView;

    private View rlGuideView;

    private View rlRemoteTeachView;

    private View rlCloudTeachView;

    private View rlKartFitView;
}
