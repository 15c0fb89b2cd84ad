/*
 * Uses the same overlay flow as AdsDialog, with its own layout and an extra message line. Call
 * inflate first, then any setters, then show, and later dismiss. show puts the ad's type string
 * into messageView and hides that view when the string is empty. It then wires the clicks and
 * attaches rootLayout invisibly; only the image load callback reveals and animates it. dismiss
 * fades rootLayout out and detaches it when the fade ends, which also sets shown back to false.
 */
package cn.valsaro.libraries.advert;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsaro.libraries.R;

import com.bumptech.glide.d.d.b.b_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.h.b.j;
import com.bumptech.glide.h.d_2;

public class WinterActAdsDialog {
	private boolean shown;
	private Activity activity;
	private RelativeLayout rootLayout;
	private RelativeLayout contentLayout;
	private ImageView adImage;
	private ImageView closeButton;
	private TextView messageView;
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
	 * Only an Activity is accepted, because inflate reaches the decor view through the activity's
	 * window.
	 */
	public WinterActAdsDialog(Context context, AdsBean ads) {
		backgroundColor = Color.parseColor("#BF000000");
		if (!(context instanceof Activity))
			throw new IllegalArgumentException("Context must be activity");
		this.activity = (Activity) context;
		this.ads = ads;
		animator = new AdsAnimator(activity);
	}


	public WinterActAdsDialog inflate() {
		decorView = (ViewGroup) activity.getWindow().getDecorView();
		rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_winter_act, null);
		// The tag is set on the inflated root, while rootLayout is the view that show attaches and
		// dismiss removes.
		rootView.setTag("ADS_DIALOG_TAG");

		rootLayout = rootView.findViewById(R.id.rlRoot);
		contentLayout = rootView.findViewById(R.id.rlContent);
		// This layout's image id differs from AdsDialog's; messageView is found just below and
		// used only by show.
		adImage = rootView.findViewById(R.id.imageView);
		closeButton = rootView.findViewById(R.id.imgClose);
		messageView = rootView.findViewById(R.id.tvMessage);
		return this;
	}

	public WinterActAdsDialog setAnimationType(int animationType) {
		this.animationType = animationType;
		return this;
	}

	public WinterActAdsDialog setAdClickListener(View.OnClickListener adClickListener) {
		this.adClickListener = adClickListener;
		return this;
	}

	public void show() {

		// Overwriting the field means later show calls also stay transparent.
		if (transparentBackground)
			backgroundColor = Color.TRANSPARENT;

		rootLayout.setBackgroundColor(backgroundColor);

		// isEmpty treats both null and "" as empty, so an ad with no type hides the message line.
		if (TextUtils.isEmpty(ads.getType())) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(ads.getType());
		}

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

		// The caller's listener runs first, so it still sees the overlay attached.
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

		// The overlay is attached but kept invisible until the image callback below reveals it.
		rootLayout.setVisibility(View.INVISIBLE);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		if (decorView != null)
			decorView.addView(rootLayout, params);

		e_2.a(activity).a(ads.getImageUrl()).a(new d_2<String, b_2>() {
			@Override
			public boolean a(Exception e, String url, j<b_2> target, boolean isFirstResource) {
				// This body changes nothing, so the overlay stays attached and invisible and shown
				// stays false.
				return false;
			}

			@Override
			public boolean a(b_2 resource, String model, j<b_2> target,
								   boolean isFirstResource, boolean isFromMemoryCache) {
				// For -101 the start listener sets alpha to 0 before making the root visible, so
				// the fade-in begins from transparent. Other types show the root fully opaque at
				// once and animate only what the comment below names.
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

				// This is the only place where shown becomes true.
				shown = true;
				return false;
			}
		}).a(adImage);

	}

	public void dismiss() {
		// The listener must be set before hide builds the fade-out, because listeners attach only
		// at creation.
		animator.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (decorView != null) {
					shown = false;
					decorView.removeView(rootLayout);
				}
			}
		});
		animator.hide(rootLayout);
	}

}
