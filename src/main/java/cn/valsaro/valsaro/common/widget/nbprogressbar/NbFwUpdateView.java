/*
 * Combines a circular progress view and a status image into one firmware-update widget driven by
 * an integer status. setStatus ignores a repeat of the current status. Status 0 hides the image
 * and spins the circle, and status 1 shows the circle's text. Statuses 2, 3 and 4 stop the spin,
 * zero the progress and show an updating, success or failed image. setProgress passes values
 * straight to the circle.
 */
package cn.valsaro.valsaro.common.widget.nbprogressbar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valsaro.valsaro.R;

public class NbFwUpdateView extends RelativeLayout {
    @BindView(R.id.nbFwCircleProgress)
    NbFwCircleProgress mNbFwCircleProgress;
    @BindView(R.id.imgUpdateStatus)
    ImageView mImgUpdateStatus;

    /**
     * Kept so that a later start or stop can cancel the running spin.
     */
    ObjectAnimator rotationAnimator;
    private int status = -1;

    public NbFwUpdateView(Context context) {
        this(context, null);
    }

    public NbFwUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NbFwUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this view as parent returns this view, so the bind call fills the
        // @BindView fields here.
        View root = inflate(context, R.layout.view_firmware_update, this);
        ButterKnife.bind(root);
    }

    public void startRotation() {
        // Cancelling any previous animator first keeps a second call from stacking two spins on
        // the same view.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // Going linearly from 0 to 359 degrees in 3000 ms, repeated without end, turns about 120
        // degrees per second.
        rotationAnimator = ObjectAnimator.ofFloat(mNbFwCircleProgress, ROTATION, 0f, 359f);
        rotationAnimator.setDuration(3000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.start();
    }

    public void stopRotation() {
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
        // Resetting the rotation returns the circle upright even when no animator was ever
        // started.
        mNbFwCircleProgress.setRotation(0);
    }


    public void setProgress(int progress) {
        this.mNbFwCircleProgress.setProgress(progress);
    }


    public void setStatus(int status) {
        // status starts unset, so a first call with 0 is applied and rotation starts.
        if (this.status != status) {
            this.status = status;
            mNbFwCircleProgress.setStatus(status);
            // The text is hidden on every change, and only status 1 turns it back on.
            mNbFwCircleProgress.setTextIsShow(false);
            ImageView updateImage;
            switch (status) {
                case 0:
                    updateImage = mImgUpdateStatus;
                    updateImage.setVisibility(View.GONE);
                    startRotation();
                    break;
                // Status 1 does not stop rotation, so a spin started by status 0 keeps running.
                case 1:
                    updateImage = mImgUpdateStatus;
                    updateImage.setVisibility(View.GONE);
                    mNbFwCircleProgress.setTextIsShow(true);
                    break;
                case 2:
                    stopRotation();
                    setProgress(0);
                    updateImage = mImgUpdateStatus;
                    updateImage.setVisibility(View.VISIBLE);
                    updateImage.setImageResource(R.drawable.nb_fw_updating);
                    break;
                case 3:
                    stopRotation();
                    setProgress(0);
                    updateImage = mImgUpdateStatus;
                    updateImage.setVisibility(View.VISIBLE);
                    updateImage.setImageResource(R.drawable.nb_fw_update_success);
                    break;
                case 4:
                    stopRotation();
                    setProgress(0);
                    updateImage = mImgUpdateStatus;
                    updateImage.setVisibility(View.VISIBLE);
                    updateImage.setImageResource(R.drawable.nb_fw_update_failed);
                    break;
                // Other values are still stored and forwarded to the circle, with the text left
                // hidden.
                default:
                    break;
            }

        }
    }


}
