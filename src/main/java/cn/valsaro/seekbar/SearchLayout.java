/*
 * Builds an animated search scene. It inflates a layout, looks up six ring views, a searching icon
 * and a light image, and parks each of them at an offset, scale and opacity set in code.
 * Construction already starts an endless spin of the light. startSearchAnimation then pulls the
 * icon and light back to their layout position, starts a CircleAnimator per ring, moves and
 * shrinks the first four rings, and slides the last two rings to new offsets. Every animation
 * starts from a view's current translation, so the setup offsets must be applied first, which the
 * constructors guarantee. The light spin is cancelled on detach and restarted on attach.
 */
package cn.valsaro.seekbar;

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

import cn.valsaro.util.DensityUtil;
import cn.valsaro.valsaro.R;

/**
 * 显示动画效果的布局
 */
public class SearchLayout extends FrameLayout  {

	/**
	 * Looked up in setupSearchingIcon and animated by startIconAnimation.
	 */
	public ImageView searchDeviceView;

	private ImageView lightView;

	public Context context;
	private CircleAnimator baseAnimator = new CircleAnimator();
	/**
	 * searchSet is rebuilt on every startIconAnimation call and kept so the previous one can be
	 * cancelled; lightSet holds the endless light spin that the attach and detach callbacks
	 * restart and cancel.
	 */
	private AnimatorSet searchSet, lightSet;
	DrawView ring1, ring2, ring3, ring4;
	private DrawView ring5, ring6;
	/**
	 * One CircleAnimator per ring, configured in setupAnimations and started by
	 * startSearchAnimation.
	 */
	CircleAnimator ring1Animator = new CircleAnimator(),
			ring2Animator= new CircleAnimator(),
			ring3Animator = new CircleAnimator(),
			ring4Animator = new CircleAnimator();
	private CircleAnimator ring5Animator = new CircleAnimator(),
			ring6Animator = new CircleAnimator();


	/**
	 * Each constructor stores the context before initViews, because toDp reads this field while
	 * the views are being positioned.
	 */
	public SearchLayout(Context context) {
		super(context);
		this.context = context;
		initViews(this.context);
	}

	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(this.context);
	}

	public SearchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews(this.context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated children directly to this layout, so the findViewById calls below
		// find them.
		inflater.inflate(R.layout.search_device_animation, this, true);

		//使用代码控制动画
		ring1 = findViewById(R.id.mDrawView01);
		ring2 = findViewById(R.id.mDrawView02);
		ring3 = findViewById(R.id.mDrawView03);
		ring4 = findViewById(R.id.mDrawView04);
		ring5 = findViewById(R.id.mDrawView05);
		ring6 = findViewById(R.id.mDrawView06);

		setupAnimations();
	}

	private void setupAnimations() {
		setupRings();

		setupSearchingIcon();

		// Must run before any startSearchAnimation call, because it is where lightView is looked
		// up, and startIconAnimation reads lightView's translation.
		startLightRotation();

		// These values run through toDp like every other size here, so 835 reaches
		// DensityUtil.dpToPx as about 278.3.
		ring1Animator.setup(ring1, toDp(835.0f),toDp(795.0f),6000);
		ring2Animator.setup(ring2, toDp(897.0f), toDp(817.0f),5000);
		ring3Animator.setup(ring3,toDp(738.0f),toDp(708.0f),4000);
		ring4Animator.setup(ring4, toDp(638.0f), toDp(638.0f),5500);
		ring5Animator.setup(ring5, toDp(110.0f), toDp(110.0f),6000);
		ring6Animator.setup(ring6, toDp(204.0f), toDp(204.0f),5000);
	}


	private void setupRings() {

		// The translations push each ring away from its layout position, and animateRing and
		// moveRing later read these offsets as their start values; for ring1, -148 reaches dpToPx
		// as about -49.3.
		ring1.setCircleSize(toDp(818));
		ring1.setTranslationX(toDp(-148));
		ring1.setTranslationY(toDp(-422));
		ring1.paint.setAlpha(8);//透明度
		ring1.setCircleWidth(2);

		ring2.setCircleSize(toDp(817));
		ring2.setTranslationX(toDp(-219));
		ring2.setTranslationY(toDp(-405));
		ring2.paint.setAlpha(15);//透明度
		ring2.setCircleWidth(2);

		ring3.setCircleSize(toDp(658));
		ring3.setTranslationX(toDp(-172));
		ring3.setTranslationY(toDp(-347));
		ring3.paint.setAlpha(8);//透明度
		ring3.setCircleWidth(2);

		ring4.setCircleSize(toDp(658));
		ring4.setTranslationX(toDp(-184));
		ring4.setTranslationY(toDp(-323));
		ring4.paint.setAlpha(15);//透明度
		ring4.setCircleWidth(4);

		ring5.setCircleSize(toDp(100));
		ring5.setTranslationX(toDp(311));
		ring5.setTranslationY(toDp(351));
		ring5.paint.setAlpha(8);//透明度
		ring5.setCircleWidth(4);

		ring6.setCircleSize(toDp(184));
		ring6.setTranslationX(toDp(569));
		ring6.setTranslationY(toDp(220));
		ring6.paint.setAlpha(15);//透明度
		ring6.setCircleWidth(4);


	}

	/**
	 * Starts the icon at double size, offset by toDp(-158), toDp(-480) and fully transparent, so
	 * startIconAnimation can fade and slide it in from there.
	 */
	private void setupSearchingIcon() {
		searchDeviceView = findViewById(R.id.mSearching_device);
		searchDeviceView.setScaleX(2);
		searchDeviceView.setScaleY(2);

		searchDeviceView.setTranslationX(toDp(-158));
		searchDeviceView.setTranslationY(toDp(-480));
		searchDeviceView.setAlpha(0);
	}

	/**
	 * Divides the argument by three before handing it to DensityUtil.dpToPx, so every value in
	 * this class is a third of the number written; toDp(-480) passes -160.
	 */
	public float toDp(float dp){
		return DensityUtil.dpToPx(context, dp/3);
	}

	/**
	 * On a repeat call the icon set is replaced, and the ring animations start from wherever the
	 * rings now sit.
	 */
	public void startSearchAnimation() {
		startIconAnimation();
		ring1Animator.start();
		ring2Animator.start();
		ring3Animator.start();
		ring4Animator.start();
		ring5Animator.start();
		ring6Animator.start();
		animateRing(ring1, 0.35f);
		animateRing(ring2, 0.36f);
		animateRing(ring3, 0.35f);
		animateRing(ring4, 0.35f);
		// ring5 travels from toDp(311), toDp(351) to toDp(800), toDp(669); ring6 goes from
		// toDp(569), toDp(220) to toDp(800), toDp(400).
		moveRing(ring5,800,669);
		moveRing(ring6, 800, 400);
	}

	private void startIconAnimation() {
		//放大环

		if (null != searchSet) {
			searchSet.cancel();
		}
		searchSet = new AnimatorSet();
		// Alpha passes through 0.2 before reaching 1, so the icon stays faint for roughly the
		// first half of the second.
		PropertyValuesHolder pvhAlphaSearch = PropertyValuesHolder.ofFloat(
				View.ALPHA, 0f, 0.2f, 1f);
		PropertyValuesHolder pvhTranslationXSearch = PropertyValuesHolder
				.ofFloat(View.TRANSLATION_X, searchDeviceView.getTranslationX(), 0f);
		PropertyValuesHolder pvhTranslationYSearch = PropertyValuesHolder
				.ofFloat(View.TRANSLATION_Y, searchDeviceView.getTranslationY(), 0f);
		// Only an end value is given, so the scale animates from the current scale down to 0.72;
		// after setupSearchingIcon that current scale is 2.
		PropertyValuesHolder pvhScaleXSearch = PropertyValuesHolder.ofFloat(
				View.SCALE_X, 0.72f);
		PropertyValuesHolder pvhScaleYSearch = PropertyValuesHolder.ofFloat(
				View.SCALE_Y, 0.72f);

		ObjectAnimator searchScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
				searchDeviceView, pvhAlphaSearch, pvhTranslationXSearch,pvhTranslationYSearch,pvhScaleXSearch,pvhScaleYSearch);

		searchScaleAnimator.setDuration(1000);

		// Repeats forever at one turn every 2000 ms with linear timing, so the whole searchSet
		// never finishes on its own and only cancel stops it.
		ObjectAnimator searchRotateAnimator = ObjectAnimator.ofFloat(searchDeviceView, "rotation", 0f, 359f);
		searchRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
		searchRotateAnimator.setDuration(2000);
		searchRotateAnimator.setInterpolator(new LinearInterpolator());

		// 光圈
		PropertyValuesHolder pvhAlphaLight = PropertyValuesHolder.ofFloat(
				View.ALPHA, 1f, 0.8f, 0.0f);
		// The light fades from full to zero while moving from its offset to 0 and shrinking from
		// 1.5 to 0.55.
		PropertyValuesHolder pvhTranslationXLight = PropertyValuesHolder
				.ofFloat(View.TRANSLATION_X, lightView.getTranslationX(), 0f);
		PropertyValuesHolder pvhTranslationYLight = PropertyValuesHolder
				.ofFloat(View.TRANSLATION_Y, lightView.getTranslationY(), 0f);
		PropertyValuesHolder pvhScaleXLight = PropertyValuesHolder.ofFloat(
				View.SCALE_X, 0.55f);
		PropertyValuesHolder pvhScaleYLight = PropertyValuesHolder.ofFloat(
				View.SCALE_Y, 0.55f);
		ObjectAnimator lightScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
				lightView, pvhAlphaLight, pvhTranslationXLight, pvhTranslationYLight, pvhScaleXLight, pvhScaleYLight);
		lightScaleAnimator.setDuration(1000);

		if (null != searchSet) {
			searchSet.play(searchScaleAnimator).with(lightScaleAnimator).with(searchRotateAnimator);
			// The 200 ms delay holds back all three animators together, so on the first call the
			// icon stays at alpha 0 until it passes.
			searchSet.setStartDelay(200);
			searchSet.start();
		}
	}

	/**
	 * Slides a ring from its current offset to toDp(-20), 0 while scaling it from 1 to the given
	 * factor over one second; ring1, for example, moves from toDp(-148), toDp(-422) and ends at
	 * 35% size.
	 */
	public void animateRing(final View ring, final float scale) {
		final View view = ring;
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, ring.getTranslationX(), toDp(-20));
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, ring.getTranslationY(), 0);
		PropertyValuesHolder holderZoomX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, scale);
		PropertyValuesHolder holderZoomY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, scale);

		ObjectAnimator ringAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY, holderZoomX, holderZoomY);
		ringAnimator.setDuration(1000);
		ringAnimator.addListener(new RingAnimatorListener(this));
		ringAnimator.start();
	}

	/**
	 * Looks up the light view, gives it the same offset as the icon at 1.5 scale, and spins it
	 * forever.
	 */
	public void startLightRotation() {
		lightSet = new AnimatorSet();
		lightView = findViewById(R.id.mSearching_device_light);

		lightView.setTranslationX(toDp(-158));
		lightView.setTranslationY(toDp(-480));
		lightView.setScaleX(1.5f);
		lightView.setScaleY(1.5f);

		ObjectAnimator lightRotateAnimator = ObjectAnimator.ofFloat(lightView, "rotation", 0f,359f);
		lightRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
		lightRotateAnimator.setInterpolator(new LinearInterpolator());

		if (null != lightSet) {
			lightSet.play(lightRotateAnimator);
			// A duration set on the AnimatorSet overrides the child's, so each full turn takes
			// 2500 ms.
			lightSet.setDuration(2500);
			lightSet.start();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the spin after onDetachedFromWindow cancelled it; the isStarted check keeps the
		// first attach, which comes after the start during construction, from restarting a running
		// set.
		if (null != lightSet && !lightSet.isStarted()) {
			lightSet.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the endless spin while the view is off the window.
		if (null != lightSet) {
			lightSet.cancel();
		}
		super.onDetachedFromWindow();
	}


	/**
	 * Moves a ring in a straight line from its current offset to the target over 2000 ms; both
	 * target values go through toDp.
	 */
	public void moveRing(DrawView view ,int mToX,int mToY) {
		DrawView ring = view;
		AnimatorSet ringAnimatorSet = new AnimatorSet();

		ObjectAnimator ringMoveXAnimator = ObjectAnimator.ofFloat(ring, "translationX", ring.getTranslationX(), toDp(mToX));
		ObjectAnimator ringMoveYAnimator = ObjectAnimator.ofFloat(ring, "translationY", ring.getTranslationY(), toDp(mToY));

		if(null != ringAnimatorSet) {
			ringAnimatorSet.play(ringMoveXAnimator).with(ringMoveYAnimator);
			ringAnimatorSet.setDuration(2000);
			ringAnimatorSet.start();
		}
	}


}
