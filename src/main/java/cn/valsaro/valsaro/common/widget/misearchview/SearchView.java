/*
 * Renders a searching-devices animation made of three decorative circles and a spinning search
 * icon. Construction inflates the layout, binds the views and places the circles at fixed offsets
 * with faint alpha. startAnimations then starts each circle's pulse and slides all three circles
 * toward one point while shrinking them. When a slide ends and the icon is still hidden, the first
 * circle is faded out, the other two switch to dot drawing with new pulse scales, and the icon
 * fades in and spins without end.
 */
package cn.valsaro.valsaro.common.widget.misearchview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;

/**
 * 搜索设备view
 */
public class SearchView extends FrameLayout {


    private Context mContext;

    @BindView(R.id.cView1)
    CircleView mCView1;
    @BindView(R.id.cView2)
    CircleView mCView2;
    @BindView(R.id.cView3)
    CircleView mCView3;

    @BindView(R.id.imgSearching)
    ImageView mImgSearching;
    /**
     * Length in milliseconds of each collapseCircle slide.
     */
    private int mDuration = 1000;

    private PulseAnimator mPulse1 = new PulseAnimator();
    private PulseAnimator mPulse2 = new PulseAnimator();
    private PulseAnimator mPulse3 = new PulseAnimator();
    private AnimatorSet mSearchAnimator;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends up here, so the views are bound and laid out before any public
        // method can run.
        init(context);
    }

    /**
     * Needs the views already bound by init. It hides the icon first, because collapseCircle's end
     * listener takes a non-visible icon as the signal to start the searching phase.
     */
    private void initCircles() {
        Context context = getContext();
        mImgSearching.setVisibility(GONE);

        mCView1.setCircleSize(StringUtils.dp2px(context, 220.0f));
        mCView1.setCircleWidth(StringUtils.dp2px(context, 1.0f));
        mCView1.setAlpha(0.1f);
        mCView1.setTranslationX(StringUtils.dp2px(context, -130.0f));
        mCView1.setTranslationY(StringUtils.dp2px(context, -140.0f));

        mCView2.setCircleSize(StringUtils.dp2px(context, 150.0f));
        mCView2.setCircleWidth(StringUtils.dp2px(context, 1.0f));
        mCView2.setAlpha(0.1f);
        mCView2.setTranslationX(StringUtils.dp2px(context, 160.0f));
        mCView2.setTranslationY(StringUtils.dp2px(context, -250.0f));

        mCView3.setCircleSize(StringUtils.dp2px(context, 120.0f));
        mCView3.setCircleWidth(StringUtils.dp2px(context, 1.0f));
        mCView3.setAlpha(0.1f);
        mCView3.setTranslationX(StringUtils.dp2px(context, 260.0f));
        mCView3.setTranslationY(StringUtils.dp2px(context, -50.0f));

        // Each pulse gets its circle, two sizes in dp and a period in milliseconds: 6000, 5000 and
        // 4000 ms for circles one to three.
        mPulse1.setup(mCView1, StringUtils.dp2px(context, 230.0f), StringUtils.dp2px(context, 210.0f), 6000L);
        mPulse2.setup(mCView2, StringUtils.dp2px(context, 160.0f), StringUtils.dp2px(context, 150.0f), 5000L);
        mPulse3.setup(mCView3, StringUtils.dp2px(context, 130.0f), StringUtils.dp2px(context, 130.0f), 4000L);
    }


    /**
     * 开始动画
     */
    public void startAnimations() {
        mPulse1.start();
        mPulse2.start();
        mPulse3.start();
        // Each factor multiplied by that circle's size from initCircles gives 100: 220 × 5/11, 150
        // × 2/3 and 120 × 5/6. The three circles end up the same size.
        collapseCircle(mCView1, 5.0f/11.0f);
        collapseCircle(mCView2, 2.0f/3.0f);
        collapseCircle(mCView3, 5.0f/6.0f);
    }


    /**
     * 初始化view
     */
    public void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so inflate returns this view. The bind call below therefore fills
        // this class's annotated fields.
        View v = inflater.inflate(R.layout.view_search_device, this, true);
        ButterKnife.bind(v);
        initCircles();
    }


    /**
     * 收缩圆环动画
     *
     * @param view 圆环view
     */
    public void collapseCircle(final View view, float scale) {
        // The start values are the circle's current translation, which is the offset from
        // initCircles on the first run. Every circle ends at (-10 dp, 0) while both axes scale
        // from 1 to the given factor.
        final ObjectAnimator animator =  ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(TRANSLATION_X, view.getTranslationX(), StringUtils.dp2px(getContext(), -10.0f)),
                PropertyValuesHolder.ofFloat(TRANSLATION_Y, view.getTranslationY(), 0f),
                PropertyValuesHolder.ofFloat(SCALE_X, 1.0f, scale),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1.0f, scale));
        animator.setDuration(mDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // All three slides end at about the same time, so this check can pass more than
                // once. playSearchAnimation builds its set only once and skips start while it is
                // running, so the searching phase runs a single time.
                if (mImgSearching.getVisibility() != View.VISIBLE) {
                    //开启Searching动画
                    mCView1.setAlpha(0.0f);

                    mCView2.setDrawPoint(true);
                    mCView3.setDrawPoint(true);
                    mPulse2.setupScale(mCView2, 0.5f, 0.5f, 6000L);
                    mPulse3.setupScale(mCView3, 0.5f, 0.5f, 4303L);
                    playSearchAnimation();
                }
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    /**
     * 开始searching动画
     */
    public void playSearchAnimation() {
        // The set is built lazily on the first call and reused after that.
        if (mSearchAnimator == null) {
            PropertyValuesHolder hidePvh = PropertyValuesHolder.ofFloat(ALPHA ,1.0f, 0.0f);
            ObjectAnimator hideAlphaAnim2 = ObjectAnimator.ofPropertyValuesHolder(mCView1 ,hidePvh);
            // The first circle and the icon cross-fade over 100 ms while the rotation starts.
            hideAlphaAnim2.setDuration(100);
            PropertyValuesHolder showPvh = PropertyValuesHolder.ofFloat(ALPHA ,0.0f, 1.0f);
            ObjectAnimator showAlphaAnim2 = ObjectAnimator.ofPropertyValuesHolder(mImgSearching ,showPvh);
            showAlphaAnim2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Visibility and alpha are set when the fade-in starts, not earlier. This
                    // keeps the icon hidden until it can fade from 0, and it also flips the
                    // visibility check in collapseCircle's listener.
                    mImgSearching.setAlpha(0.0f);
                    mImgSearching.setVisibility(VISIBLE);
                }
            });
            showAlphaAnim2.setDuration(100);
            // With a linear interpolator and infinite repeats, the icon turns at a steady rate of
            // one turn every 4000 ms.
            PropertyValuesHolder rotaPvh = PropertyValuesHolder.ofFloat(ROTATION ,0.0f, 359.0f);
            ObjectAnimator rotateAnim2 = ObjectAnimator.ofPropertyValuesHolder(mImgSearching ,rotaPvh);
            rotateAnim2.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnim2.setInterpolator(new LinearInterpolator());
            rotateAnim2.setDuration(4000);
            mSearchAnimator = new AnimatorSet();
            mSearchAnimator.playTogether(hideAlphaAnim2, showAlphaAnim2, rotateAnim2);
        }

        if(!mSearchAnimator.isRunning()) {
            mSearchAnimator.start();
        }
    }

    /***
     * 设置Searching图标点击事件
     * @param l 点击监听
     */
    public void setSearchingOnClickListener(OnClickListener l) {
        // Goes through the bound icon view, so it is only valid after construction has run init.
        mImgSearching.setOnClickListener(l);
    }
}
