/*
 * Shows the study screen, with entries for safety, guide, remote, cloud and kart-fit lessons and a
 * badge for each finished one. On each resume, refreshStudyState reads the current device type and
 * session from the BluetoothManager singleton. It then sets the completion badges, hides rows and
 * swaps images per type, and sets the divider views from the badges now visible. Clicks go through
 * onClick, which gates each lesson behind checkActivation and per-type prerequisite checks before
 * starting its activity. showDialog keeps at most one prompt of its own on screen.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.session.BluetoothManager;
import cn.valsaro.libraries.session.BluetoothSession;
import cn.valsaro.libraries.session.MiniBluetoothSession;
import cn.valsaro.libraries.session.Mark2BluetoothSession;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.utils.LocaleUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.activate.ActivateActivity;
import cn.valsaro.valsaro.business.device.guide.DriveGuideActivity;
import cn.valsaro.valsaro.business.device.guide.DriveGuideVioActivity;
import cn.valsaro.valsaro.business.device.guide.NbKartDismountActivity;
import cn.valsaro.valsaro.business.device.guide.NbKartGuideActivity;
import cn.valsaro.valsaro.business.device.guide.NbKartTeachActivity;
import cn.valsaro.valsaro.business.device.guide.NbMark2VehicleTeach1Activity;
import cn.valsaro.valsaro.business.device.guide.NbMiniVehicleTeachActivity;
import cn.valsaro.valsaro.business.device.guide.NbVioCloudTeachWelcomeActivity;
import cn.valsaro.valsaro.business.device.guide.NbVioRemoteControlTeachActivity;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.settings.UnitSettings;

/**
 * 教学界面
 *
 */
public class DeviceStudyActivity extends BaseActivity2 {

	@BindView(R.id.imgLeft)
	ImageView mImgLeft;
	@BindView(R.id.tvTitle)
	TextView mTvTitle;
	@BindView(R.id.rlSafe)
	RelativeLayout mRlSafe;
	@BindView(R.id.imgSafe)
	ImageView mImgSafe;
	@BindView(R.id.tvSafe)
	TextView mTvSafe;
	@BindView(R.id.imgComplete1)
	ImageView mImgComplete1;
	@BindView(R.id.tvDevType1)
	TextView mTvDevType1;
	@BindView(R.id.rlGuide)
	RelativeLayout mRlGuide;
	@BindView(R.id.imgGuide)
	ImageView mImgGuide;
	@BindView(R.id.tvGuide)
	TextView mTvGuide;
	@BindView(R.id.imgComplete2)
	ImageView mImgComplete2;
	@BindView(R.id.tvDevType2)
	TextView mTvDevType2;
	@BindView(R.id.rlRemoteTeach)
    RelativeLayout mRlRemoteTeach;
	@BindView(R.id.imgRemoteTeach)
	ImageView mImgRemoteTeach;
	@BindView(R.id.imgComplete3)
	ImageView mImgComplete3;
	@BindView(R.id.tvDevType3)
	TextView mTvDevType3;
	@BindView(R.id.rlCloudTeach)
	RelativeLayout mRlCloudTeach;
	@BindView(R.id.imgCloudTeach)
	ImageView mImgCloudTeach;
	@BindView(R.id.imgComplete4)
	ImageView mImgComplete4;
	@BindView(R.id.tvDevType4)
	TextView mTvDevType4;
	@BindView(R.id.rlKartFit)
    RelativeLayout mRlKartFit;

	@BindView(R.id.view1)
	View mView1;
	@BindView(R.id.view2)
	View mView2;
	@BindView(R.id.view3)
	View mView3;
	@BindView(R.id.view4)
	View mView4;
	
	/**
	 * Set to this in initView; dialogs, intents and UnitSettings lookups in refreshStudyState and
	 * onClick all read it, so initView must have run before them.
	 */
	private Context context;

	@Override
	public int getLayoutId() {
		return R.layout.activity_device_study;
	}

	@Override
	public int getToolbarLayoutId() {
		return R.layout.action_bar_title;
	}

	@Override
	public void inject(ActivityComponent activityComponent) {
	}

	@Override
	public void initView() {
		context = this;
		mTvTitle.setText(R.string.device_setting_menu_study);

		// Chinese locales get nb_study_complete on all four badges; every other locale gets
		// nb_study_complete_en.
		if (LocaleUtils.isChinese()) {
			mImgComplete1.setImageResource(R.drawable.nb_study_complete);
			mImgComplete2.setImageResource(R.drawable.nb_study_complete);
			mImgComplete3.setImageResource(R.drawable.nb_study_complete);
			mImgComplete4.setImageResource(R.drawable.nb_study_complete);
		} else {
			mImgComplete1.setImageResource(R.drawable.nb_study_complete_en);
			mImgComplete2.setImageResource(R.drawable.nb_study_complete_en);
			mImgComplete3.setImageResource(R.drawable.nb_study_complete_en);
			mImgComplete4.setImageResource(R.drawable.nb_study_complete_en);
		}
	}
	/**
	 * 检查学习情况
	 */
	public void refreshStudyState() {
		// 根据当前绑定设备，显示对应教学状态
		// 未连接设备时默认类型为 1
		int deviceType = 1;
		// With no device the type stays 1, which matches no case in the switch below, so images
		// and rows keep their current state.
		NbBluetoothDevice mNbDevie = BluetoothManager.getInstance().getCurrentDevice();
		if (mNbDevie != null) {
			deviceType = mNbDevie.getDeviceType();
		}
		BluetoothSession btSession = BluetoothManager.getInstance().getCurrentSession();

		// When activated, required study complete and type is neither 52 nor 42, badges 1 to 3
		// show; otherwise badge 1 follows the per-type safe flag in UnitSettings and badges 2 and
		// 3 hide. Badge 4 is left untouched in the activated branch, so only type 6 or the
		// not-activated branch changes it.
		if (btSession != null && btSession.isActivated()) {
			if (btSession.isRequiredStudyCompleted()
					&& deviceType != 52 && deviceType != 42) {
				mImgComplete1.setVisibility(View.VISIBLE);
				mImgComplete2.setVisibility(View.VISIBLE);
				mImgComplete3.setVisibility(View.VISIBLE);
			} else {
				if (UnitSettings.getInstance(context).isSafeStudyCompleted(deviceType)) {
					mImgComplete1.setVisibility(View.VISIBLE);
				} else {
					mImgComplete1.setVisibility(View.GONE);
				}
				mImgComplete2.setVisibility(View.GONE);
				mImgComplete3.setVisibility(View.GONE);
			}
		} else {
			mImgComplete1.setVisibility(View.GONE);
			mImgComplete2.setVisibility(View.GONE);
			mImgComplete3.setVisibility(View.GONE);
			mImgComplete4.setVisibility(View.GONE);
		}

		// Hidden for every type first; only type 7 shows it again below.
		mRlKartFit.setVisibility(View.GONE);
		
		// The guide, remote and cloud rows are only ever set GONE in this code, never back to
		// VISIBLE, so a row hidden for one type stays hidden while this activity lives.
		switch (deviceType) {
		case 3:
			mRlRemoteTeach.setVisibility(View.GONE);
			mRlCloudTeach.setVisibility(View.GONE);
			mImgSafe.setImageResource(R.drawable.nb_study_mini);
			mImgGuide.setImageResource(R.drawable.nb_study_mini);
			// Model 1 keeps the mini images, models 2 and 3 switch both images to the pro ones,
			// and any other model keeps the mini images set just above.
			if (btSession != null && btSession instanceof MiniBluetoothSession) {
				MiniBluetoothSession session = (MiniBluetoothSession) btSession;
				switch (session.getModel()) {
				case 1:
					mImgSafe.setImageResource(R.drawable.nb_study_mini);
					break;
				case 2:
				case 3:
					mImgSafe.setImageResource(R.drawable.nb_study_mini_pro);
					mImgGuide.setImageResource(R.drawable.nb_study_mini_pro);
					break;
				}
			}
			break;
		case 32:
			mRlRemoteTeach.setVisibility(View.GONE);
			mRlCloudTeach.setVisibility(View.GONE);
			mImgSafe.setImageResource(R.drawable.nb_study_nano);
			mImgGuide.setImageResource(R.drawable.nb_study_nano);
			break;
		case 4:
			mRlRemoteTeach.setVisibility(View.GONE);
			mRlCloudTeach.setVisibility(View.GONE);
			mImgSafe.setImageResource(R.drawable.nb_study_mark2);
			mImgGuide.setImageResource(R.drawable.nb_study_mark2);
			break;
		case 42:
			mImgSafe.setImageResource(R.drawable.nb_study_mark3);
			mRlRemoteTeach.setVisibility(View.GONE);
			mRlGuide.setVisibility(View.GONE);
			mRlCloudTeach.setVisibility(View.GONE);
			break;
		case 7:
			// For type 7 with required study unfinished, badges 1 and 2 are recomputed from the
			// session's own pending flags, overriding the general rule above.
			if(btSession != null && btSession.isActivated()) {
				if(!btSession.isRequiredStudyCompleted()) {
					if(!btSession.isSafeStudyPending()) {
						mImgComplete1.setVisibility(View.VISIBLE);
					}else {
						mImgComplete1.setVisibility(View.GONE);
					}
					if(!btSession.isVehicleStudyPending()) {
						mImgComplete2.setVisibility(View.VISIBLE);
					}else {
						mImgComplete2.setVisibility(View.GONE);
					}
				}
			}
			mImgSafe.setImageResource(R.drawable.nb_study_kart);
			mImgGuide.setImageResource(R.drawable.nb_study_kart);
			mTvSafe.setText(getString(R.string.kart_guide_safe));
			mTvGuide.setText(getString(R.string.kart_guide_guide));
			mRlKartFit.setVisibility(View.VISIBLE);
			mRlRemoteTeach.setVisibility(View.GONE);
			mRlCloudTeach.setVisibility(View.GONE);
			break;
		case 52:
			mImgSafe.setImageResource(R.drawable.nb_study_es2);
			mRlGuide.setVisibility(View.GONE);
			mRlRemoteTeach.setVisibility(View.GONE);
			mRlCloudTeach.setVisibility(View.GONE);
			break;
		case 6:
			mImgSafe.setImageResource(R.drawable.nb_study_plus);
			mImgGuide.setImageResource(R.drawable.nb_study_plus);
			// With required study unfinished, badge 2 follows the vehicle pending flag, and the
			// inner break just leaves the switch early. With required study finished, the session
			// is treated as a Mark2BluetoothSession and badge 4 follows its advanced flag.
			if (btSession != null && btSession.isActivated()) {
				if (!btSession.isRequiredStudyCompleted()) {
					if (btSession.isVehicleStudyPending()) {
						mImgComplete2.setVisibility(View.GONE);
					} else {
						mImgComplete2.setVisibility(View.VISIBLE);
						break;
					}
				} else {
					Mark2BluetoothSession session = (Mark2BluetoothSession) btSession;
					if (!session.isAdvancedStudyCompleted()) {
						mImgComplete4.setVisibility(View.GONE);
					} else {
						mImgComplete4.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		default:
			break;
		}

        //是否显示分割线
		if (btSession != null && btSession.isActivated()) {
			if (mImgComplete4.getVisibility() == View.VISIBLE || mImgComplete3.getVisibility() == View.VISIBLE) {
				mView1.setVisibility(View.GONE);
				mView2.setVisibility(View.GONE);
				mView3.setVisibility(View.GONE);
				mView4.setVisibility(View.GONE);
				return;
			} else if (mImgComplete2.getVisibility() == View.VISIBLE) {
				mView1.setVisibility(View.GONE);
				mView2.setVisibility(View.GONE);
				mView3.setVisibility(View.GONE);
			} else if (mImgComplete1.getVisibility() == View.VISIBLE) {
				mView1.setVisibility(View.GONE);
				mView2.setVisibility(View.GONE);
				mView3.setVisibility(View.VISIBLE);
			} else {
				mView1.setVisibility(View.GONE);
				mView2.setVisibility(View.VISIBLE);
				mView3.setVisibility(View.VISIBLE);
			}
		} else {
			mView1.setVisibility(View.VISIBLE);
			mView2.setVisibility(View.VISIBLE);
			mView3.setVisibility(View.VISIBLE);
		}
		mView4.setVisibility(View.VISIBLE);
	
	}

	/**
	 * 检查是否激活
	 * 
	 * @return false的时候表示已激活，可去做什么操作
	 */
	public boolean checkActivation() {
		// With no current session the device is treated as not activated, so a false result means
		// a current session exists.
		BluetoothSession btSession = BluetoothManager.getInstance().getCurrentSession();
		if (btSession != null && btSession.isActivated()) {
			return false;
		}
		final String message = getString(R.string.study_no_active);
		new AlertDialog.Builder(context).setMessage(message).setGravity(Gravity.CENTER)
				.setPositiveButton(R.string.activate_go_activate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					    // 跳转去激活界面
						startActivity(new Intent(context, ActivateActivity.class));
					}
				}).setNegativeButton(R.string.window_do_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
		return true;
	}

	@OnClick({ R.id.imgLeft, R.id.rlSafe, R.id.rlGuide, R.id.rlRemoteTeach,
	        R.id.rlCloudTeach,R.id.rlKartFit})
	public void onClick(View v) {
		// 未连接设备时默认类型为 1
		int deviceType = 1;
		NbBluetoothDevice mNbDevie = BluetoothManager.getInstance().getCurrentDevice();
		if (mNbDevie != null) {
			deviceType = mNbDevie.getDeviceType();
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			return;
		case R.id.rlSafe:
			// Every lesson entry except kart fit runs checkActivation first; kart fit starts its
			// activity with no checks.
			if (checkActivation()) {
				return;
			}
			intent = new Intent();
			// Types 3, 42, 4 and 52 open DriveGuideActivity. Types 32 and 6 open
			// DriveGuideVioActivity, and type 7 opens NbKartGuideActivity. Any other type returns.
			switch (deviceType) {
			case 3:
			case 42:
			case 4:
			case 52:
				intent.setClass(context, DriveGuideActivity.class);
				break;
			case 32:
				intent.setClass(context, DriveGuideVioActivity.class);
				break;
			case 6:
				intent.setClass(context, DriveGuideVioActivity.class);
				break;
			case 7:
				intent.setClass(context, NbKartGuideActivity.class);
				break;
			default:
				return;
			}
			break;
		case R.id.rlGuide:
			if (checkActivation()) {
				return;
			}
			intent = new Intent();
			// checkActivation only returns false when the current session is non-null and
			// activated, so this session is non-null for the calls below.
			BluetoothSession btSession = BluetoothManager.getInstance().getCurrentSession();
			switch (deviceType) {
			// Types 32, 3 and 4 need either required study finished or the locally stored safe
			// flag for the type. Type 6 needs required study finished or no pending safe study.
			// Type 7 looks only at the safe pending flag, whatever the required state.
			case 32:
				if (!btSession.isRequiredStudyCompleted() && !UnitSettings.getInstance(context)
						.isSafeStudyCompleted(deviceType)) {
					showDialog(R.string.study_no_safe_dlg, 0, null, null);
					return;
				}
				intent.setClass(context, NbMiniVehicleTeachActivity.class);
				break;
			case 3:
				if (!btSession.isRequiredStudyCompleted() && !UnitSettings.getInstance(context)
						.isSafeStudyCompleted(deviceType)) {
					showDialog(R.string.study_no_safe_dlg, 0, null, null);
					return;
				}
				intent.setClass(context, NbMiniVehicleTeachActivity.class);
				break;
			case 6:
				if (!btSession.isRequiredStudyCompleted() && btSession.isSafeStudyPending()) {
					showDialog(R.string.study_no_safe_dlg, 0, null, null);
					return;
				}
				intent.setClass(context, NbMiniVehicleTeachActivity.class);
				break;
			case 4:
				if (!btSession.isRequiredStudyCompleted() && !UnitSettings.getInstance(context)
						.isSafeStudyCompleted(deviceType)) {
					showDialog(R.string.study_no_safe_dlg, 0, null, null);
					return;
				}
				intent.setClass(context, NbMark2VehicleTeach1Activity.class);
				break;
			case 7:
				if(!btSession.isSafeStudyPending()) {
					intent.setClass(context, NbKartTeachActivity.class);
				}else {
					showDialog(R.string.study_no_safe_dlg, 0, null, null);
					return;
				}
				break;
			default:
				return;
			}
			break;
		case R.id.rlRemoteTeach:
			if (checkActivation()) {
				return;
			}
			BluetoothSession bt = BluetoothManager.getInstance().getCurrentSession();
			// If required study is unfinished, a pending safe study shows the safe prompt first;
			// only after that is a pending vehicle study checked. Finished required study skips
			// both checks.
			if (!bt.isRequiredStudyCompleted()) {
				if (!bt.isSafeStudyPending()) {
					if(!bt.isVehicleStudyPending()) {
						intent = new Intent(context,
								NbVioRemoteControlTeachActivity.class);
					}else {
						showDialog(R.string.study_no_vehicle_dlg, 0, null, null);
						return;
					}
				} else {
					showDialog(R.string.study_no_safe_dlg, 0, null, null);
					return;
				}
			} else {
				intent = new Intent(context,
						NbVioRemoteControlTeachActivity.class);
			}
			break;

		case R.id.rlCloudTeach:
			if (checkActivation()) {
				return;
			}
			BluetoothSession bts = BluetoothManager.getInstance().getCurrentSession();
			// Same prerequisite order as the remote entry: safe pending first, then vehicle
			// pending, both skipped when required study is finished.
			if (!bts.isRequiredStudyCompleted()) {
				if (!bts.isSafeStudyPending()) {
					if(!bts.isVehicleStudyPending()) {
						intent = new Intent(context,
								NbVioCloudTeachWelcomeActivity.class);
					}else {
						showDialog(R.string.study_no_vehicle_dlg, 0, null, null);
						return;
					}
				} else {
					showDialog(R.string.study_no_safe_dlg, 0, null, null);
					return;
				}
			} else {
				intent = new Intent(context,
						NbVioCloudTeachWelcomeActivity.class);
			}
			break;
		case R.id.rlKartFit:
			intent = new Intent(context,NbKartDismountActivity.class);
			break;	
		default:
			return;
		}
		// Every path that reaches here has set intent; branches with no destination returned
		// earlier.
		startActivity(intent);
	}

	/**
	 * Holds the last dialog built by showDialog, so the next call can dismiss it if still showing.
	 */
	AlertDialog dialog;

	/**
	 * A titleId of 0 omits the title, and a null listener omits its button. The calls in this
	 * class pass 0 and nulls, giving a cancelable message-only dialog.
	 */
	public void showDialog(int msgId, int titleId,
			DialogInterface.OnClickListener onYes,
			DialogInterface.OnClickListener onNo) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msgId)
				.setGravity(Gravity.CENTER).setCancelable(true);
		if (titleId != 0) {
			builder.setTitle(titleId);
		}
		if (onYes != null) {
			builder.setPositiveButton(R.string.window_sure, onYes);
		}
		if (onNo != null) {
			builder.setNegativeButton(R.string.window_cancel, onNo);
		}
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Refreshing here updates badges and dividers after returning from any lesson activity started
	 * by onClick.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshStudyState();
	}
}
