/*
 * Shows one club activity's details, loaded by the id in the launching intent, and lets the viewer
 * join, cancel joining, audit, edit or cancel it depending on their role and the activity's state.
 * initView creates both presenters and wires the toolbar fading and pull-to-refresh; initData,
 * onResume, onNewIntent, pull-to-refresh and onJoinCancelled each ask ClubActiveDetailPresenter to
 * load the detail, which comes back through showActiveInfo. showActiveInfo rebuilds the visible
 * controls and stores activeInfo, clubId, publishStatus, activeStatus and attendTip, which the
 * click handlers then read. Audit and cancel results come back through the view callbacks, which
 * finish the screen.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.dialog.DialogMenuItem;
import cn.valsaro.libraries.dialog.DialogMenuView;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.util.DateUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.presenter.ClubActiveDetailPresenter;
import cn.valsaro.valsaro.business.club.presenter.ClubActiveDetailView;
import cn.valsaro.valsaro.business.club.presenter.ClubAuditPresenter;
import cn.valsaro.valsaro.business.club.presenter.ClubAuditView;
import cn.valsaro.valsaro.business.common.NbReasonActivity;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;

import java.util.ArrayList;
import java.util.List;

public class ClubActiveDetailActivity extends BaseActivity
		implements ClubActiveDetailView, ClubAuditView {
	
	@BindView(R.id.scrollView)
	NestedScrollView mScrollView;
	@BindView(R.id.refreshLayout)
	SmartRefreshLayout mRefreshLayout;
	@BindView(R.id.toolbar)
	LinearLayout mToolbar;
	@BindView(R.id.imgLeft)
	ImageView mImgLeft;
	@BindView(R.id.tvTitle)
	TextView mTvTitle;
	@BindView(R.id.imgRight)
	ImageView mImgRight;
	@BindView(R.id.imageView)
	ImageView mImageView;
	@BindView(R.id.tvTheme)
	TextView mTvTheme;
	@BindView(R.id.llAvatar)
	RelativeLayout mLlAvatar;
	@BindView(R.id.tvMemberNum)
	TextView mTvMemberNum;
	@BindView(R.id.tvTime)
	TextView mTvTime;
	@BindView(R.id.tvLocation)
	TextView mTvLocation;
	@BindView(R.id.tvCost)
	TextView mTvCost;
	@BindView(R.id.tvJoinManager)
	TextView mTvJoinManager;
	@BindView(R.id.tvPrize)
	TextView mTvPrize;
	@BindView(R.id.tvDeadline)
	TextView mTvDeadline;
	@BindView(R.id.tvPublisher)
	TextView mTvPublisher;
	@BindView(R.id.tvDetail)
	TextView mTvDetail;
	@BindView(R.id.tvNotice)
	TextView mTvNotice;
	@BindView(R.id.tvAttend)
	TextView mTvAttend;
	@BindView(R.id.llBottom)
	LinearLayout mLlBottom;
	@BindView(R.id.llJoinManager)
	LinearLayout mLlJoinManager;
	
	private String activeId;
	/**
	 * When non-empty, tapping the attend button only shows this text as a toast and does nothing
	 * else; showActiveInfo clears it on every load and sets it again from the statuses.
	 */
	private String attendTip;
	private Context context2;
	private ClubActiveInfo activeInfo;
	private ClubActiveDetailPresenter activePresenter;
	private ClubAuditPresenter presenter;
	private String clubId;
	private int scrollBase = 0;
	/**
	 * Toolbar fade progress, from 0 (fully transparent look) up to the scroll threshold (fully
	 * opaque).
	 */
	private int scrollOffset = 0;
	private AlertDialog auditDialog;
	private int titleBarColor;
	private int publishStatus = 0; // 1:发布者，0：不是
	/**
	 * Starts at 4 until the first load replaces it with the server's active status; it is
	 * forwarded to ClubAuditPersonListActivity.
	 */
	private int activeStatus = 4;
	
	@Override
	public int getTitleBarLayoutId() {
		return 0;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_club_active_detail;
	}
	
	@Override
	public void inject(ActivityComponent activityComponent) {
	}
	
	@Override
	public void initView() {
		
		context2 = this;
		activeId = getIntent().getStringExtra("act_id");
		
		presenter = new ClubAuditPresenter(this);
		activePresenter = new ClubActiveDetailPresenter(this);
		titleBarColor = solid.ren.skinlibrary.d.f.a(R.color.color_title_bar);
		
		mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			
			// Last clamped scroll position seen by this listener; once it reaches the threshold,
			// updates stop until the view scrolls back above it.
			private int lastScroll = 0;
			private int threshold = com.scwang.smartrefresh.layout.g.a_2.a(170.0F);
			
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// When scrolling back up from far down, the first event is skipped because
				// lastScroll still holds the raw large value; the fade resumes from the next
				// event.
				if (lastScroll < threshold) {
					scrollY = Math.min(threshold, scrollY);
					// Doubling makes the toolbar reach full opacity at half the threshold: scrollY
					// = threshold / 4 gives offset threshold / 2, ratio 0.5, which is not above
					// 0.5, so the light icons stay and the title alpha is 0.5.
					scrollOffset = scrollY * 2;
					if (scrollOffset > threshold) {
						scrollOffset = threshold;
					}
					if(scrollOffset * 1.0f / threshold > 0.5) {
						setSkinImage(mImgLeft, R.drawable.nb_icon_back);
						setSkinImage(mImgRight, R.drawable.nb_icon_more);
					} else {
						setSkinImage(mImgLeft, R.drawable.nb_icon_back_light);
						setSkinImage(mImgRight, R.drawable.nb_icon_more_light);
					}
					mTvTitle.setAlpha(scrollOffset * 1.0f / threshold);
					int r = Color.red(titleBarColor);
					int g = Color.green(titleBarColor);
					int b = Color.blue(titleBarColor);
					// Alpha runs linearly from 33 to 255 while each RGB channel scales from 0 up
					// to the title bar color, all in integer division: offset 0 gives 0x21000000,
					// a translucent black, and offset == threshold gives the opaque title bar
					// color.
					int color = 0 | ((33 + (scrollOffset * (255 - 33) / threshold)) << 24) | ((scrollOffset * r / threshold) << 16 | (scrollOffset * g / threshold) << 8 | scrollOffset * b / threshold);
					mToolbar.setBackgroundColor(color);
				}
				lastScroll = scrollY;
			}
		});
		
		context2 = this;
		
		// Starts with the light icons and hides the menu, bottom bar and join-manager row;
		// showActiveInfo decides which of them to show once the detail arrives.
		mImgLeft.setImageResource(R.drawable.nb_icon_back_light);
		mImgRight.setImageResource(R.drawable.nb_icon_more_light);
		
		mImgRight.setVisibility(View.GONE);
		mLlBottom.setVisibility(View.GONE);
		mLlJoinManager.setVisibility(View.GONE);
		
		mRefreshLayout.a(new com.scwang.smartrefresh.layout.f.c_2() {
			@Override
			public void a_(h refreshlayout) {
				activePresenter.loadActiveDetail(activeId);
			}
		});
		
		mTvTitle.setText(R.string.club_active_detail);
		// Hidden to match the scroll offset of 0 at the top; the scroll listener raises it.
		mTvTitle.setAlpha(0);
		
		applyStatusBarPadding(mToolbar);
	}
	
	@Override
	public void initData() {
		activePresenter.loadActiveDetail(activeId);
	}
	
	@OnClick({R.id.imgLeft, R.id.imgRight, R.id.tvAttend, R.id.tvRefuse, R.id.tvPass, R.id.llPassList,
			R.id.llJoinManager})
	public void onClick(View view) {
		
		Intent intent;
		switch (view.getId()) {
			case R.id.imgLeft:
				finish();
				break;
			case R.id.imgRight:
				// The tag argument is not read by showActionMenu.
				showActionMenu(context2, "1");
				break;
			// This row is only made visible by showActiveInfo, so clubId has been set by the time
			// it can be tapped.
			case R.id.llJoinManager:
				intent = new Intent();
				intent.putExtra("club_id", clubId);
				intent.putExtra("club_active_id", activeId);
				intent.setClass(context2, ClubAuditPersonDetailActivity.class);
				startActivity(intent);
				break;
			// Guarded because the list screen needs the title and statuses from the loaded detail.
			case R.id.llPassList:
				if (activeInfo != null) {
					intent = new Intent();
					intent.putExtra("club_id", clubId);
					intent.putExtra("club_active_id", activeId);
					intent.putExtra("club_active_name", activeInfo.getTitle());
					intent.putExtra("club_publish_status", publishStatus);
					intent.putExtra("club_active_status", activeStatus);
					intent.setClass(context2, ClubAuditPersonListActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tvRefuse:
				intent = new Intent(context2, ClubRefuseReasonsActivity.class);
				intent.putExtra("club_active_id", activeId);
				// Request code 1000 is matched in onActivityResult, which closes this screen when
				// a refusal is confirmed.
				startActivityForResult(intent, 1000);
				break;
			case R.id.tvPass:
				showAuditDialog(true);
				break;
			case R.id.tvAttend:
				// Checks run in order: logged in, member of some club, no blocking attendTip,
				// detail loaded; only then is the join state examined.
				if (BaseApplication.appConfig.isLogin()) {
					if (!StringUtils.isEmpty(ClubUserInfo.getInstance().getClubId())) {
						if (!StringUtils.isEmpty(attendTip)) {
							ToastUtils.showToast(context2, attendTip);
							return;
						}
						if (activeInfo != null) {
							// isJoin 0 opens the join form; otherwise a joinStatus of 0 cancels
							// directly, and any other joinStatus goes to the reason screen with
							// type 0.
							if (activeInfo.getIsJoin() == 0) {
								intent = new Intent();
								intent.putExtra("active_info", activeInfo);
								intent.setClass(context2, ClubAttendActivity.class);
								startActivity(intent);
							} else {
								if (activeInfo.getJoinStatus() == 0) {
									// A successful cancel comes back through onJoinCancelled,
									// which reloads the detail.
									activePresenter.cancelJoin(activeInfo.getClubId(), activeId);
								} else {
									intent = new Intent(context2, NbReasonActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("info", activeInfo);
									bundle.putInt("type", 0);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						} else {
							ToastUtils.showToast(context2, R.string.net_isnot_available);
						}
					} else {
						// Users without a club are offered the area selection screen instead of
						// joining.
						new AlertDialog.Builder(context2)
								.setMessage(context2.getString(R.string.club_add_need_tip))
								.setNegativeButton(context2.getText(R.string.club_guang), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
								.setPositiveButton(context2.getText(R.string.club_go_now), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startActivity(new Intent(context2, ClubSelectAreaActivity.class));
									}
								}).create().show();
					}
				} else {
					activePresenter.goLogin();
				}
				break;
		}
	}
	
	@Override
	public void showActiveInfo(ClubActiveInfo info) {
		
		// A null result leaves the previous content on screen.
		if (info == null) {
			return;
		}
		// This method runs on every reload, so controls shown for an earlier state are hidden
		// first and re-shown only if the new state still calls for them.
		mImgRight.setVisibility(View.GONE);
		mLlBottom.setVisibility(View.GONE);
		mLlJoinManager.setVisibility(View.GONE);
		
		mRefreshLayout.l();
		
		attendTip = null;
		activeInfo = info;
		activeInfo.setActiveId(activeId);
		clubId = activeInfo.getClubId();
		publishStatus = info.getIsPublisher();
		// Admins get the controls for any club; club managers only when their own club owns the
		// activity. Audit status 0 shows the bottom bar and 2 shows the join-manager row, and both
		// roles get the menu.
		if (ClubUserInfo.getInstance().isAdmin()) {
			if (activeInfo.getAuditStatus() == 0) {
				mLlBottom.setVisibility(View.VISIBLE);
			} else if (activeInfo.getAuditStatus() == 2) {
				mLlJoinManager.setVisibility(View.VISIBLE);
			}
			mImgRight.setVisibility(View.VISIBLE);
		} else if (ClubUserInfo.getInstance().isClubManager()) {
			if (ClubUserInfo.getInstance().getClubId().equals(clubId)) {
				if (activeInfo.getAuditStatus() == 0) {
					mLlBottom.setVisibility(View.VISIBLE);
				} else if (activeInfo.getAuditStatus() == 2) {
					mLlJoinManager.setVisibility(View.VISIBLE);
				}
				mImgRight.setVisibility(View.VISIBLE);
			}
		}
		
		// A publisher always gets the menu, even without an admin or manager role.
		if (info.getIsPublisher() == 1) {
			mImgRight.setVisibility(View.VISIBLE);
			if (activeInfo.getAuditStatus() == 2) {
				mLlJoinManager.setVisibility(View.VISIBLE);
			}
		}
		mTvJoinManager.setText(context2.getString(R.string.club_active_join_manager, "" + info.getJoinStay()));
		
		mLlAvatar.removeAllViews();
		List<String> avatars = activeInfo.getAvatars();
		// At most four avatars are drawn, 20dp each, with earlier ones shifted further left: for
		// three avatars the shifts are -30dp, -15dp and 0, so neighbours overlap by 5dp.
		if (avatars != null && avatars.size() > 0) {
			int num = avatars.size();
			if (num > 4) {
				num = 4;
			}
			for (int i = 0; i < num; i++) {
				CircleImageView imageView = new CircleImageView(context2);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						(int) StringUtils.dp2px(context2, 20.0F),
						(int) StringUtils.dp2px(context2, 20.0F));
				imageView.setTranslationX(StringUtils.dp2px(context2, -15.0F) * (num - i - 1));
				imageView.setLayoutParams(layoutParams);
				ImageLoader.getInstance().load(context2, new ImageOptions.Builder()
						.url(avatars.get(i))
						.placeholder(R.drawable.nb_default_header)
						.into(imageView)
						.build());
				mLlAvatar.addView(imageView);
			}
		}
		
		ImageLoader.getInstance().load(context2, new ImageOptions.Builder()
				.url(info.getImg())
				.placeholder(R.drawable.nb_img_default)
				.into(mImageView)
				.build());
		mTvTheme.setText(info.getTitle());
		// Shown as "confirmed/needed", for example 3/10.
		mTvMemberNum.setText(getString(R.string.club_active_attend_num, info.getJoinConfirmNum() + "/" + info.getNeedPeopleNum()));
		
		activeStatus = info.getActiveStatus();
		// Audit status 0 keeps the button enabled but sets a not-started tip, so a tap only shows
		// that tip. Audit status values not listed leave the button text and enabled state from
		// the previous load.
		switch (info.getAuditStatus()) {
			case 0:
				mTvAttend.setEnabled(true);
				mTvAttend.setText(info.getIsJoin() == 0 ? getString(R.string.club_active_attend) : getString(R.string.club_active_attend_cancel));
				attendTip = getString(R.string.club_active_attend_no_start);
				break;
			case 2:
				switch (info.getActiveStatus()) {
					case 1:
						mTvAttend.setEnabled(true);
						if (info.getIsJoin() == 0) {
							mTvAttend.setText(getString(R.string.club_active_attend));
							if (StringUtils.isNumeric(info.getNeedPeopleNum())) {
								// Compared as strings and only when the needed count is numeric; a
								// confirmed count of 10 against a needed count of 10 blocks
								// joining with the full tip.
								if (info.getJoinConfirmNum().equals(info.getNeedPeopleNum())) { // 最大数量才提示
									attendTip = context2.getString(R.string.club_active_max_need);
								}
							}
						} else {
							mTvAttend.setText(getString(R.string.club_active_attend_cancel));
						}
						break;
					case 2:
						mTvAttend.setEnabled(false);
						mTvAttend.setText(getString(R.string.club_active_attend_close));
						break;
					case 3:
					// Active statuses 3 and 4 also hide the menu and the join-manager row that the
					// role checks above may have shown.
					case 4:
						mTvAttend.setEnabled(false);
						mTvAttend.setText(getString(R.string.club_active_attend_close));
						mImgRight.setVisibility(View.GONE);
						mLlJoinManager.setVisibility(View.GONE);
						break;
				}
				
				// For an open activity a publisher who has joined is still blocked by a tip rather
				// than cancelling.
				if (info.getActiveStatus() == 1) {
					if (info.getIsJoin() == 1) {
						mTvAttend.setEnabled(true);
						mTvAttend.setText(getString(R.string.club_active_attend_cancel));
					}
					if (info.getIsPublisher() == 1) {
						attendTip = getString(R.string.club_active_attend_cancel_publisher);
					}
				}
				break;
			case 1:
			case 3:
				mTvAttend.setEnabled(false);
				mTvAttend.setText(getString(R.string.club_active_attend_close));
				break;
		}
		
		mTvLocation.setText(info.getAddress());
		// Timestamps arrive as numeric strings; a missing value leaves the previous text in place.
		if (info.getJoinEndTime() != null) {
			mTvDeadline.setText(DateUtils.format(Long.parseLong(info.getJoinEndTime()), DateUtils.DEFAULT_PATTERN));
		}
		if (info.getStartTime() != null && info.getEndTime() != null) {
			mTvTime.setText(DateUtils.format(Long.parseLong(info.getStartTime()), DateUtils.DEFAULT_PATTERN)
					+ " 至 " + DateUtils.format(Long.parseLong(info.getEndTime()), DateUtils.DEFAULT_PATTERN));
		}
		// Any other cost string is shown as-is in orange.
		if (StringUtils.isEmpty(info.getCost()) || info.getCost().equals("0")) { // 0是免费
			mTvCost.setText(context2.getString(R.string.club_active_charge_free));
			mTvCost.setTextColor(ContextCompat.getColor(context2, R.color.color_style_green));
		} else {
			mTvCost.setText(info.getCost());
			mTvCost.setTextColor(ContextCompat.getColor(context2, R.color.color_style_orange));
		}
		// Empty prize and notice values fall back to the same placeholder text.
		mTvPrize.setText(StringUtils.isEmpty(info.getPrize()) ? "无" : info.getPrize());
		mTvPublisher.setText(info.getPublisherName());
		mTvDetail.setText(info.getDetail());
		if (StringUtils.isEmpty(info.getNotice())) {
			mTvNotice.setText("无");
		} else {
			mTvNotice.setText(info.getNotice());
		}
	}
	
	@Override
	public void onActiveCancelled() {
		finish();
	}
	
	@Override
	public void onCancelFailed() {
	}
	
	@Override
	public void onAuditPassed() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("action_club_refresh", true);
		// Other subscribers on the bus receive this flag before this screen closes.
		RxBus.getInstance().post(bundle);
		finish();
	}
	
	@Override
	public void onAuditFailed() {
	}
	
	@Override
	public void onJoinCancelled() {
		activePresenter.loadActiveDetail(activeId);
	}
	
	@Override
	public void onLoadFinished() {
		if (mRefreshLayout.n()) {
			mRefreshLayout.l();
		}
	}
	
	/**
	 * Kept in a field so the menu listeners can dismiss the dialog they belong to.
	 */
	AlertDialog actionDialog;
	
	public void showActionMenu(Context context, String tag) {
		
		DialogMenuView menuView = new DialogMenuView(context);
		ArrayList<DialogMenuItem> items = new ArrayList<>();
		// The edit item is only listed for the publisher, which shifts the cancel item's index
		// from 1 to 0 for everyone else.
		if (activeInfo != null && activeInfo.getIsPublisher() == 1) {
			items.add(new DialogMenuItem(context.getString(R.string.club_active_edit),
					ContextCompat.getColor(context, R.color.color_black_80)));
		}
		items.add(new DialogMenuItem(context.getString(R.string.club_active_cancel),
				ContextCompat.getColor(context, R.color.color_black_80)));
		menuView.setItems(items);
		
		actionDialog = new AlertDialog.Builder(context)
				.setGravity(Gravity.CENTER)
				.setMenuView(menuView, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								// The publisher check is repeated so index 0 means edit only when
								// the edit item was actually listed.
								if (activeInfo != null && activeInfo.getIsPublisher() == 1) {
									Intent intent = new Intent();
									intent.setClass(context2, ClubActiveEditActivity.class);
									intent.putExtra("active_info", activeInfo);
									startActivity(intent);
									break;
								}
								// without the edit item, the first item is the cancel item
							case 1:
								openAuditOrReason();
								break;
						}
						// Runs after any item choice, including an index matching neither case.
						actionDialog.dismiss();
					}
				})
				.setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						actionDialog.dismiss();
					}
				})
				.create();
		actionDialog.show();
	}
	
	private void showAuditDialog(final boolean pass) {
		// Only pass == true is used here; refusals go through ClubRefuseReasonsActivity instead.
		String tip = pass ?
				context2.getString(R.string.club_audit_active_pass_tip) :
				context2.getString(R.string.club_audit_active_refuse_tip);
		auditDialog = new AlertDialog.Builder(context2)
				.setGravity(Gravity.CENTER)
				.setMessage(tip)
				.setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (pass) {
							// Passing sends an empty reason; success arrives in onAuditPassed,
							// which notifies the bus and closes this screen.
							presenter.audit(activeId, "");
						}
					}
				})
				.setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						auditDialog.dismiss();
					}
				}).create();
		auditDialog.show();
	}
	
	/**
	 * Needs activeInfo to be loaded; the menu that calls this is only shown after showActiveInfo.
	 */
	private void openAuditOrReason() {
		
		// An approved activity needs a reason screen (type 1, as opposed to 0 for leaving a joined
		// activity); any other audit status cancels at once, and onActiveCancelled then closes
		// this screen.
		if (activeInfo.getAuditStatus() == 2) {
			Intent intent = new Intent(context2, NbReasonActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", activeInfo);
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			activePresenter.cancelActive(activeInfo.getClubId(), activeId);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the new id, then loads the
		// activity it names.
		setIntent(intent);
		activeId = getIntent().getStringExtra("act_id");
		activePresenter.loadActiveDetail(activeId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, so changes made on the edit, join or reason
		// screens are shown.
		activePresenter.loadActiveDetail(activeId);
	}
}
