/*
 * Shows an advert as an overlay view added straight into the activity's decor view. The calls must
 * run in order: inflate, any setters, then show. inflate captures the decor view and finds the
 * child views. show wires the clicks, attaches rootLayout while it is invisible and starts the
 * image load. Only the load callback reveals and animates the overlay through AdsAnimator. dismiss
 * fades rootLayout out, then removes it from the decor view when the fade ends, which is also when
 * shown goes back to false.
 */
package cn.valsaro.libraries.advert;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valsaro.libraries.R;

import com.bumptech.glide.d.d.b.b_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.h.b.j;
import com.bumptech.glide.h.d_2;

public class AdsDialog {
	private boolean shown;
	private Activity activity;
	private RelativeLayout rootLayout;
	private RelativeLayout contentLayout;
	private ImageView adImage;
	private ImageView closeButton;

	private AdsBean ads;

	// 背景颜色
	private int backgroundColor;
	// 全透明背景
	private boolean transparentBackground = false;
	// 关闭按钮
	private boolean showClose = true;
	// 点击外部消失
	private boolean outsideTouchDismiss = true;
	// 点击广告消失
	private boolean dismissOnAdClick = true;

	// 广告事件
	private View.OnClickListener adClickListener = null;
	// 关闭事件
	private View.OnClickListener closeClickListener = null;
	// -101 fades the whole dialog in
	private int animationType = -101;

	private ViewGroup decorView;
	private View rootView;
	private AdsAnimator animator;

	/**
	 * Only an Activity is accepted, because inflate needs the activity's window to reach its decor
	 * view.
	 */
	public AdsDialog(Context context, AdsBean ads) {
		backgroundColor = Color.parseColor("#BF000000");
		if (!(context instanceof Activity))
			throw new IllegalArgumentException("Context must be activity");
		this.activity = (Activity) context;
		this.ads = ads;
		animator = new AdsAnimator(activity);
	}


	/**
	 * show dereferences the views found here, so inflate must run first.
	 */
	public AdsDialog inflate() {
		decorView = (ViewGroup) activity.getWindow().getDecorView();
		rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_advertise, null);
		// The tag goes on the inflated root, but the view that is attached to and detached from
		// decorView is rootLayout.
		rootView.setTag("ADS_DIALOG_TAG");

		rootLayout = rootView.findViewById(R.id.rlRoot);
		contentLayout = rootView.findViewById(R.id.rlContent);
		adImage = rootView.findViewById(R.id.imgAdvertise);
		closeButton = rootView.findViewById(R.id.imgClose);
		return this;
	}

	public AdsDialog setAnimationType(int animationType) {
		this.animationType = animationType;
		return this;
	}

	public AdsDialog setAdClickListener(View.OnClickListener adClickListener) {
		this.adClickListener = adClickListener;
		return this;
	}

	public void show() {

		// This overwrites the backgroundColor field itself, so the transparent colour also holds
		// for any later show.
		if (transparentBackground)
			backgroundColor = Color.TRANSPARENT;

		rootLayout.setBackgroundColor(backgroundColor);

		if (showClose) {
			closeButton.setVisibility(View.VISIBLE);
			if (closeClickListener != null) {
				closeButton.setOnClickListener(closeClickListener);
			} else {
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
		} else
			closeButton.setVisibility(View.GONE);

		// The caller's ad listener runs before the optional dismiss, so the overlay is still
		// attached while it runs.
		adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adClickListener != null)
					adClickListener.onClick(v);
				if (dismissOnAdClick)
					dismiss();
			}
		});

		// A tap on the backdrop always dismisses.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The overlay stays invisible while attached, so nothing appears until the image callback
		// below runs.
		rootLayout.setVisibility(View.INVISIBLE);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		if (decorView != null)
			decorView.addView(rootLayout, params);

		e_2.a(activity).a(ads.getImageUrl()).a(new d_2<String, b_2>() {
			@Override
			public boolean a(Exception e, String url, j<b_2> target, boolean isFirstResource) {
				// This body changes nothing, so rootLayout stays attached and invisible and shown
				// stays false.
				return false;
			}

			@Override
			public boolean a(b_2 resource, String model, j<b_2> target,
								   boolean isFirstResource, boolean isFromMemoryCache) {
				// For -101 the root stays invisible until the fade-in starts, and the start
				// listener sets alpha to 0 before revealing it, so the first frame is transparent.
				// Any other type shows the root at full alpha at once; a slide, for example, moves
				// contentLayout over an already opaque backdrop.
				if (animationType == -101) {
					rootLayout.setVisibility(View.INVISIBLE);
					animator.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							rootLayout.setAlpha(0.f);
							rootLayout.setVisibility(View.VISIBLE);
						}
					});
				} else {
					rootLayout.setAlpha(1.f);
					rootLayout.setVisibility(View.VISIBLE);
				}

				// fades act on the whole dialog, slides only on the content
				if (animationType == -101 || animationType == -102)
					animator.applyAnimation(animationType, rootLayout);
				else
					animator.applyAnimation(animationType, contentLayout);

				// shown becomes true only here, after the animation has been started.
				shown = true;
				return false;
			}
		}).a(adImage);

	}

	public void dismiss() {
		// The listener is set before hide so that the fade-out animator built inside hide carries
		// it.
		animator.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Without a decor view nothing was attached, so shown is left unchanged.
				if (decorView != null) {
					shown = false;
					decorView.removeView(rootLayout);
				}
			}
		});
		animator.hide(rootLayout);
	}

	/**
	 * Reads false between show and the image callback, then true until the dismiss fade ends.
	 */
	public boolean isShown() {
		return shown;
	}
}
