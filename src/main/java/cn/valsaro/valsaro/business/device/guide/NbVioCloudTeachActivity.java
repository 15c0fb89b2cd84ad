/*
 * A five-step tutorial for the joystick and the cloud mode menu. Steps 1 to 3 are completed by
 * releasing the joystick, step 4 by picking lock in the popup menu, and step 5 by picking follow.
 * The fields step and stepCompleted are shared state: the stick listener, setCloudMode and the
 * next button change them, and showTeachStep redraws the screen from them. Tapping next moves to
 * the next step with stepCompleted reset to false, and on the last step it closes the activity.
 * initView must set context and build the menu before the first step is shown, because
 * setCloudMode and showTeachStep both depend on them.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.widget.joystick.NbJoyStickMI;

public class NbVioCloudTeachActivity extends BaseActivity {
    /**
     * Mode default
     */
    private final int modeDefault = 0;
    /**
     * Mode follow
     */
    private final int modeFollow = 1;
    /**
     * Mode lock
     */
    private final int modeLock = 2;
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.llFinish)
    LinearLayout mLlFinish;
    @BindView(R.id.jsRudder)
    NbJoyStickMI mJsRudder;
    @BindView(R.id.tvTeachTitle)
    TextView mTvTeachTitle;
    @BindView(R.id.tvTeachContent)
    TextView mTvTeachContent;
    @BindView(R.id.tvCloudMode)
    TextView mTvCloudMode;
    @BindColor(R.color.color_white)
    int mColorDefault;
    @BindColor(R.color.color_nb_primary)
    int mColorPrimary;
    @BindView(R.id.llStep)
    LinearLayout mLlStep;
    @BindView(R.id.llCloudMode)
    LinearLayout mLlCloudMode;
    /**
     * This is the number of the final step and matches the highest case in showTeachStep. onClick
     * advances the step up to this value and closes the activity when next is tapped on it.
     */
    private int lastStep = 5;
    /**
     * Current step number. It stays 0 until initView sets it to 1. The stick release listener and
     * setCloudMode read it to decide whether an action completes the step.
     */
    private int step;
    /**
     * Step completed
     */
    private boolean stepCompleted = false;
    /**
     * Mode menu view
     */
    private View modeMenuView;
    /**
     * Mode menu
     */
    private PopupWindow modeMenu;
    /**
     * Default image
     */
    ImageView defaultImage;
    /**
     * Lock image
     */
    ImageView lockImage;
    /**
     * Follow image
     */
    ImageView followImage;
    /**
     * Default text
     */
    TextView defaultText;
    /**
     * Lock text
     */
    TextView lockText;
    /**
     * Follow text
     */
    TextView followText;
    @BindView(R.id.tvNext)
    TextView mTvNext;
    /**
     * Set to this in initView. initModeMenu and showTeachStep both use it, so neither may run
     * before that assignment.
     */
    private Context context;
    /**
     * Click listener
     */
    public View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.llModeDefault:
                    setCloudMode(modeDefault);
                    break;
                case R.id.llModeLock:
                    setCloudMode(modeLock);
                    break;
                case R.id.llModeFollow:
                    setCloudMode(modeFollow);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void inject(ActivityComponent appComponent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vio_camera_teach;
    }

    /**
     * Set cloud mode
     *
     * @param mode Mode
     */
    public void setCloudMode(int mode) {
        // Each case makes the chosen row's image visible and colours its text primary, resets the
        // other two rows, and updates the cloud mode label. Follow completes only step 5 and lock
        // only step 4. In any other step these choices change only the selection, and default
        // never completes a step.
        switch (mode) {
            case modeDefault:
                defaultImage.setVisibility(View.VISIBLE);
                followImage.setVisibility(View.INVISIBLE);
                lockImage.setVisibility(View.INVISIBLE);
                defaultText.setTextColor(mColorPrimary);
                followText.setTextColor(mColorDefault);
                lockText.setTextColor(mColorDefault);
                mTvCloudMode.setText(getString(R.string.vio_cloud_default));
                return;
            case modeFollow:
                defaultImage.setVisibility(View.INVISIBLE);
                followImage.setVisibility(View.VISIBLE);
                lockImage.setVisibility(View.INVISIBLE);
                defaultText.setTextColor(mColorDefault);
                followText.setTextColor(mColorPrimary);
                lockText.setTextColor(mColorDefault);
                mTvCloudMode.setText(getString(R.string.vio_cloud_follow));
                // For example, in step 5 choosing follow writes the second step-5 text and sets
                // stepCompleted. It then calls showTeachStep(5), which dismisses the menu, shows
                // next and switches to the finish panel.
                if (step == 5) {
                    mImageView.setVisibility(View.INVISIBLE);
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_5_content_2)));
                    stepCompleted = true;
                    showTeachStep(step);
                    return;
                }
                break;
            case modeLock:
                defaultImage.setVisibility(View.INVISIBLE);
                followImage.setVisibility(View.INVISIBLE);
                lockImage.setVisibility(View.VISIBLE);
                defaultText.setTextColor(mColorDefault);
                followText.setTextColor(mColorDefault);
                lockText.setTextColor(mColorPrimary);
                mTvCloudMode.setText(getString(R.string.vio_cloud_lock));
                // Only in step 4 does choosing lock complete the step. The following showTeachStep
                // call dismisses the menu and reveals the next button.
                if (step == 4) {
                    mImageView.setVisibility(View.INVISIBLE);
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_4_content_2)));
                    stepCompleted = true;
                    showTeachStep(step);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Init mode menu
     */
    public void initModeMenu() {
        // The view is inflated without a parent because the PopupWindow hosts it. This is why
        // toggleModeMenu has to measure it by hand.
        modeMenuView = LayoutInflater.from(context).inflate(
                R.layout.menu_vio_cloud_mode_setting, null);
        modeMenu = new PopupWindow(modeMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let a tap outside the menu close it. The
        // background drawable is set because older Android versions dismiss a PopupWindow on an
        // outside touch only when it has a background.
        modeMenu.setFocusable(true);
        modeMenu.setOutsideTouchable(true);
        modeMenu.update();
        modeMenu.setBackgroundDrawable(new BitmapDrawable());
        // These view references are used by setCloudMode, so they must be looked up before its
        // first call.
        defaultImage = (ImageView) modeMenuView.findViewById(R.id.imgModeDefault);
        lockImage = (ImageView) modeMenuView.findViewById(R.id.imgModeLock);
        followImage = (ImageView) modeMenuView.findViewById(R.id.imgModeFollow);
        defaultText = (TextView) modeMenuView.findViewById(R.id.tvModeDefault);
        lockText = (TextView) modeMenuView.findViewById(R.id.tvModeLock);
        followText = (TextView) modeMenuView.findViewById(R.id.tvModeFollow);
        modeMenuView.findViewById(R.id.llModeDefault).setOnClickListener(modeClickListener);
        modeMenuView.findViewById(R.id.llModeLock).setOnClickListener(modeClickListener);
        modeMenuView.findViewById(R.id.llModeFollow).setOnClickListener(modeClickListener);
        // Starts the menu with default marked. step is still 0 at this point, and default does not
        // check the step anyway.
        setCloudMode(modeDefault);
    }

    /**
     * Toggle mode menu
     */
    public void toggleModeMenu() {
        // A second tap on the cloud mode row closes the menu. Otherwise the menu opens with its
        // top-left corner at the row's screen x and at the row's y minus the menu height, so it
        // sits directly above the row. For example, a row at y=1500 and a menu 300 px tall put the
        // menu at y=1200.
        if (modeMenu != null && modeMenu.isShowing()) {
            modeMenu.dismiss();
        } else {
            // The popup content has not been laid out before it is shown. Without this measure
            // pass, getMeasuredHeight would return 0 on the first opening and the menu would cover
            // the row.
            modeMenuView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            int height = modeMenuView.getMeasuredHeight();
            int[] position = new int[2];
            mLlCloudMode.getLocationOnScreen(position);
            modeMenu.showAtLocation(mLlCloudMode, Gravity.NO_GRAVITY, position[0],
                    position[1] - height);
        }
    }

    /**
     * Show teach step
     *
     * @param step Step
     */
    public void showTeachStep(int step) {

        // Completing a step closes an open menu and reveals next. An unfinished step keeps next
        // hidden, so the user can only advance after doing the step's action.
        if (stepCompleted) {
            if (modeMenu != null && modeMenuView.isShown()) {
                modeMenu.dismiss();
            }
            mTvNext.setVisibility(View.VISIBLE);
        } else {
            mTvNext.setVisibility(View.GONE);
        }
        // Each case draws one of two forms: the instruction while the step is open, or the result
        // once it is completed. The parameter shadows the field of the same name.
        switch (step) {
            case 1:
                mImageView.setVisibility(View.INVISIBLE);
                if (stepCompleted) {
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.CENTER);
                    mTvTeachContent.setText(R.string.cloud_teach_step_1_finish);
                } else {
                    // Steps 1 and 2 highlight the joystick with the primary colour and a 0.04
                    // stroke. The release listener turns this back to white_40 with a 0.02 stroke.
                    mJsRudder.setColorBackground(ContextCompat.getColor(context, R.color.color_nb_primary));
                    mJsRudder.setRadioBackgroundStroke(0.04f);
                    mTvTeachTitle.setVisibility(View.VISIBLE);
                    mTvTeachTitle.setGravity(Gravity.CENTER);
                    mTvTeachTitle.setText(R.string.cloud_teach_step_1_title);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.CENTER);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_1_content)));
                }
                break;
            case 2:
                mImageView.setVisibility(View.INVISIBLE);
                // When step 2 is completed, only the image is hidden and next is shown; the step-2
                // instruction text stays on screen.
                if (!stepCompleted) {
                    mJsRudder.setColorBackground(ContextCompat.getColor(context, R.color.color_nb_primary));
                    mJsRudder.setRadioBackgroundStroke(0.04f);
                    mTvTeachTitle.setVisibility(View.VISIBLE);
                    mTvTeachTitle.setGravity(Gravity.CENTER);
                    mTvTeachTitle.setText(R.string.cloud_teach_step_2_title);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.CENTER);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_2_content)));
                }
                break;
            case 3:
                if (stepCompleted) {
                    mImageView.setVisibility(View.INVISIBLE);
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.CENTER);
                    mTvTeachContent.setText(R.string.cloud_teach_step_3_finish);
                } else {
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageResource(R.drawable.nb_cloud_teach_remote);
                    mTvTeachTitle.setVisibility(View.VISIBLE);
                    mTvTeachTitle.setGravity(Gravity.START);
                    mTvTeachTitle.setText(R.string.cloud_teach_step_3_title);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_3_content)));
                }
                break;
            case 4:
                if (stepCompleted) {
                    // The cloud mode row is marked activated while step 4 or 5 waits for a mode
                    // choice. It is cleared when step 4 is completed.
                    mLlCloudMode.setActivated(false);
                    mImageView.setVisibility(View.INVISIBLE);
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_4_content_2)));
                } else {
                    mLlCloudMode.setActivated(true);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageResource(R.drawable.nb_cloud_teach_lock);
                    mTvTeachTitle.setVisibility(View.VISIBLE);
                    mTvTeachTitle.setGravity(Gravity.START);
                    mTvTeachTitle.setText(R.string.cloud_teach_step_4_title);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_4_content)));
                }
                break;
            case 5:
                if (stepCompleted) {
                    // Completing step 5 swaps the step panel for the finish panel and shows the
                    // closing text.
                    mLlStep.setVisibility(View.GONE);
                    mLlFinish.setVisibility(View.VISIBLE);
                    mTvTeachTitle.setVisibility(View.GONE);
                    mTvTeachContent.setText(R.string.cloud_teach_finish);
                } else {
                    mLlCloudMode.setActivated(true);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageResource(R.drawable.nb_cloud_teach_follow);
                    mTvTeachTitle.setVisibility(View.VISIBLE);
                    mTvTeachTitle.setGravity(Gravity.START);
                    mTvTeachTitle.setText(R.string.cloud_teach_step_5_title);
                    mTvTeachContent.setVisibility(View.VISIBLE);
                    mTvTeachContent.setGravity(Gravity.START);
                    mTvTeachContent.setText(Html.fromHtml(getString(R.string.cloud_teach_step_5_content)));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        // This assignment has to come first because initModeMenu and showTeachStep both read
        // context.
        context = this;
        mJsRudder.setOnStickTouchListener(new NbJoyStickMI.OnStickTouchListener() {
            @Override
            public void onStickPressed(float xPercent, float yPercent) {
                handleStick(xPercent, yPercent);
            }

            @Override
            public void onStickTouch(MotionEvent event) {

            }

            @Override
            public void onStickReleased(float xPercent, float yPercent) {
                // The first three steps are completed by operating the stick
                if (step == 1 || step == 2 || step == 3) {
                    // Restores the joystick's normal look before the step is marked done. A
                    // release during steps 4 and 5 changes nothing, because those steps are
                    // completed through the menu.
                    mJsRudder.setColorBackground(ContextCompat.getColor(context, R.color.color_white_40));
                    mJsRudder.setRadioBackgroundStroke(0.02f);
                    stepCompleted = true;
                    showTeachStep(step);
                }
            }
        });
        // The menu is built before any step is drawn, so setCloudMode always finds its views.
        initModeMenu();
        step = 1;
        showTeachStep(step);
    }

    /**
     * Handle the stick
     *
     * @param xPercent the x percent
     * @param yPercent the y percent
     */
    private void handleStick(float xPercent, float yPercent) {

    }

    @OnClick({R.id.llCloudMode, R.id.tvNext})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCloudMode:
                toggleModeMenu();
                break;
            case R.id.tvNext:
                // Tracing one case: on step 4, next sets step to 5, clears stepCompleted and draws
                // step 5. The check below then relabels the button, so the next tap on step 5
                // takes the finish branch.
                if (step < lastStep) {
                    step++;
                    stepCompleted = false;
                    showTeachStep(step);
                } else if (step == lastStep) {
                    finish();
                }
                // The label changes as soon as the last step is reached, so the final tap reads as
                // completion.
                if (step >= lastStep) {
                    mTvNext.setText(R.string.window_complete);
                }
                break;
            default:
                break;
        }
    }
}
