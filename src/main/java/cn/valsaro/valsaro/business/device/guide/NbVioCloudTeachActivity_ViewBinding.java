/*
 * Connects a teaching activity to its layout. Each required view is looked up in the source view,
 * cast, and assigned to a target field. The next button and the cloud-mode row get debounced click
 * handlers that both call the target's onClick. Two colors are then resolved from resources.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;
import cn.valsaro.valsaro.common.widget.joystick.NbJoyStickMI;

/**
 * Generic over the activity type, so any subclass of NbVioCloudTeachActivity gets the same field
 * assignments.
 */
public class NbVioCloudTeachActivity_ViewBinding<T extends NbVioCloudTeachActivity> extends BaseActivity_ViewBinding<T> {
    private View nextView;
    private View cloudModeView;

    @UiThread
    public NbVioCloudTeachActivity_ViewBinding(T target, View source) {
        // The superclass receives only the context; every lookup below searches the source view.
        super(target, source.getContext());

        // Utils.findRequiredViewAsType throws, naming the quoted field, if the id is missing or
        // the view has another type, so a layout lacking any of these ids stops binding.
        target.mJsRudder = Utils.findRequiredViewAsType(source, R.id.jsRudder, "field 'mJsRudder'", NbJoyStickMI.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
        target.mTvTeachTitle = Utils.findRequiredViewAsType(source, R.id.tvTeachTitle, "field 'mTvTeachTitle'", TextView.class);
        target.mTvTeachContent = Utils.findRequiredViewAsType(source, R.id.tvTeachContent, "field 'mTvTeachContent'", TextView.class);

        // The lookup and cast are split so that the same View instance can also take the listener.
        View viewTvNext = Utils.findRequiredView(source, R.id.tvNext, "field 'mTvNext' and method 'onClick'");
        target.mTvNext = Utils.castView(viewTvNext, R.id.tvNext, "field 'mTvNext'", TextView.class);
        nextView = viewTvNext;
        // Debouncing drops a click that arrives before the previous one is handled, so a double
        // tap runs onClick once.
        viewTvNext.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View colorView) {
                // Both listeners call this same onClick, so it must tell the next button from the
                // cloud-mode row by the clicked view.
                target.onClick(colorView);
            }
        });

        View viewLlCloudMode = Utils.findRequiredView(source, R.id.llCloudMode, "field 'mLlCloudMode' and method 'onClick'");
        target.mLlCloudMode = Utils.castView(viewLlCloudMode, R.id.llCloudMode, "field 'mLlCloudMode'", LinearLayout.class);
        cloudModeView = viewLlCloudMode;
        viewLlCloudMode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View colorView) {
                target.onClick(colorView);
            }
        });

        target.mTvCloudMode = Utils.findRequiredViewAsType(source, R.id.tvCloudMode, "field 'mTvCloudMode'", TextView.class);
        target.mLlStep = Utils.findRequiredViewAsType(source, R.id.llStep, "field 'mLlStep'", LinearLayout.class);
        target.mLlFinish = Utils.findRequiredViewAsType(source, R.id.llFinish, "field 'mLlFinish'", LinearLayout.class);

        // Colors are resolved with the source context's theme, so themed color resources apply.
        Resources res = source.getContext().getResources();
        Resources.Theme theme = source.getContext().getTheme();

        target.mColorPrimary = Utils.getColor(res, theme, R.color.color_nb_primary);
        target.mColorDefault = Utils.getColor(res, theme, R.color.color_white);
    }
}
