/*
 * Shows a device settings screen: a zoomable header image above a three-column grid of menu tiles.
 * initViews reads the device type and "wnumber" from the launching intent, builds the grid from
 * DeviceMenuItem.getMenuItems for that type, and asks DevicePresenter2 (created with this activity
 * as its view) to load device info. The DeviceSettingView callbacks load the header image and add
 * insurance and maintenance tiles, each once, when a non-empty URL arrives. Tapping a tile
 * dispatches on its icon resource, and for several icons also on deviceType, to open a settings or
 * info screen or a web page. onResume removes the activation tile once the Bluetooth session is
 * connected and activated.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.image.ImageLoader;
import cn.valsaro.libraries.image.ImageOptions;
import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.bluetooth.BluetoothSession;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.widget.HeadZoomScrollView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.adapter.DeviceMenuAdapter;
import cn.valsaro.valsaro.business.device.adapter.DeviceMenuItem;
import cn.valsaro.valsaro.business.device.activate.ActivateActivity;
import cn.valsaro.valsaro.business.device.mvp.DevicePresenter2;
import cn.valsaro.valsaro.business.device.mvp.DeviceSettingView;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.ApiConfig;
import cn.valsaro.valsaro.config2.UnitSettings;
import cn.valsaro.valsaro.config2.session.AccountManager;

import java.util.List;

public class DeviceSettingActivity extends BaseActivity2 implements DeviceSettingView
{
	/**
	 * Set to this in initViews and used for image loading, settings lookups and every Intent, so
	 * nothing that uses it may run before initViews.
	 */
	private Context				context;

	@BindView(R.id.headZoomScrollView)
	HeadZoomScrollView			mScrollView;

	@BindView(R.id.imgDevice)
	ImageView					mImgDevice;

	@BindView(R.id.recyclerView)
	RecyclerView				mRecyclerView;

	@BindView(R.id.imgLeft)
	ImageView					mImgLeft;

	@BindView(R.id.tvTitle)
	TextView					mTvTitle;

	private DeviceMenuAdapter	adapter;
	/**
	 * Read once from the intent extras; it selects the base menu and, inside the click listener,
	 * the screen some tiles open. A missing extra reads as 0, which matches none of the listed
	 * cases.
	 */
	private int					deviceType;
	private String				wNumber;
	private DevicePresenter2	presenter;
	/**
	 * Stays null until the first non-empty URL reaches addInsuranceMenu; being non-null is what
	 * stops a second insurance tile from being added.
	 */
	private String				insuranceUrl;
	/**
	 * Same rule as insuranceUrl, for the maintenance tile and addMaintainMenu.
	 */
	private String				maintainUrl;
	/**
	 * Kept as a field so addMaintainMenu can put the same instance back when it rebuilds the list,
	 * keeping its "new" flag.
	 */
	private DeviceMenuItem		insuranceItem;

	/**
	 * Empty: nothing is injected, and the presenter is created directly in initViews.
	 */
	@Override
	public void injectComponent(ActivityComponent activityComponent)
	{
	}

	@Override
	public void loadDeviceImage(String imageUrl)
	{
		// The default drawable serves as both placeholder and error image, so the header shows it
		// while loading and when the URL fails.
		ImageOptions options = new ImageOptions();
		options.setUrl(imageUrl);
		options.setErrorResId(R.drawable.nb_img_default);
		options.setPlaceholderResId(R.drawable.nb_img_default);
		options.setImageView(mImgDevice);

		ImageLoader.getInstance().load(context, options);
	}

	@Override
	public void addInsuranceMenu(String url)
	{
		// Only the first call with a non-empty URL has any effect; null or empty URLs and any
		// later calls leave the grid unchanged.
		if (insuranceUrl == null && !StringUtils.isEmpty(url))
		{
			insuranceUrl = url;

			insuranceItem = new DeviceMenuItem(R.drawable.nb_device_setting_menu_icon_insurance, R.string.device_setting_menu_insure);
			// The badge comes from a persisted flag in UnitSettings that the click listener clears
			// once the insurance page has been opened.
			insuranceItem.setShowNew(UnitSettings.getInstance(context).isInsuranceNew());
			insuranceItem.setDescription(getString(R.string.device_setting_menu_insure_info));

			// The grid is rebuilt from the base menu for deviceType plus this item and the
			// maintenance item if one was added.
			List<DeviceMenuItem> list = DeviceMenuItem.getMenuItems(deviceType);
			list.add(insuranceItem);
			// This maintenance tile is a fresh instance, not the one from addMaintainMenu;
			// whichever callback comes last, the grid ends base menu, insurance, maintenance.
			if (maintainUrl != null)
			{
				list.add(new DeviceMenuItem(R.drawable.nb_device_setting_menu_icon_maintain, R.string.device_setting_menu_maintain));
			}

			// setItems replaces the whole list, so if the base menu holds the activation tile, a
			// rebuild after onResume shows it again until the next onResume.
			adapter.setItems(list);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void addMaintainMenu(String url)
	{
		// Mirrors addInsuranceMenu: only the first non-empty URL is stored and shown.
		if (maintainUrl == null && !StringUtils.isEmpty(url))
		{
			maintainUrl = url;

			DeviceMenuItem item = new DeviceMenuItem(R.drawable.nb_device_setting_menu_icon_maintain, R.string.device_setting_menu_maintain);

			// The grid is rebuilt from the base menu for deviceType plus the insurance item if
			// one was added, and this item.
			List<DeviceMenuItem> list = DeviceMenuItem.getMenuItems(deviceType);
			if (insuranceItem != null)
			{
				list.add(insuranceItem);
			}
			list.add(item);

			adapter.setItems(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Must run before the view callbacks and onResume do any work, since it sets context,
	 * presenter and adapter.
	 */
	@Override
	public void initViews()
	{
		context = this;

		presenter = new DevicePresenter2(this);

		// getExtras() has to be non-null here; a missing "wnumber" yields null, which the check
		// below treats like an empty string.
		deviceType = getIntent().getExtras().getInt("deviceType");
		wNumber = getIntent().getExtras().getString("wnumber");

		mScrollView.setZoomView(mImgDevice);

		// finish() only asks for the activity to close, so the rest of this method still runs,
		// including the presenter call with the empty number.
		if (StringUtils.isEmpty(wNumber))
		{
			ToastUtils.showToast(context, "wnumber is null");
			finish();
		}

		mTvTitle.setText(R.string.mine_item_setting);
		adapter = new DeviceMenuAdapter(context, DeviceMenuItem.getMenuItems(deviceType));
		// Nested scrolling is turned off so the grid scrolls with the outer HeadZoomScrollView
		// instead of on its own; the image is set as its zoom view above.
		ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);
		// Three columns: a base menu of 7 tiles lays out as rows of 3, 3 and 1.
		mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
		mRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(itemClickListener);

		// Starts the presenter's device-info load, whose results arrive through the view callbacks
		// above.
		logWNumber(wNumber, deviceType);

		// Focus is placed on the header image so the screen opens on the image rather than with
		// the grid focused.
		mImgDevice.setFocusable(true);
		mImgDevice.setFocusableInTouchMode(true);
		mImgDevice.requestFocus();

		// Resets the adapter to a fresh base list, replacing the one given to its constructor and
		// anything added to it since.
		adapter.clear();
		adapter.setItems(DeviceMenuItem.getMenuItems(deviceType));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Dispatches on the tapped item's icon resource, so the icon id decides the action. Where an
	 * inner switch on deviceType has no matching case, the tap does nothing.
	 */
	BaseRecyclerAdapter.OnItemClickListener	itemClickListener	= new BaseRecyclerAdapter.OnItemClickListener()
																{
																	@Override
																	public void onItemClick(View view, RecyclerView.ViewHolder holder, Object object,
																			int position)
																	{
																		DeviceMenuItem item = (DeviceMenuItem)object;
																		Intent intent = new Intent();
																		switch (item.getIconRes())
																		{
																		case R.drawable.nb_device_setting_menu_icon_light:
																			// Types 2, 3, 4, 6, 7, 32, 42 and 52 share one light
																			// screen, type 1 has its own, and any other type,
																			// such as 5, opens nothing.
																			switch (deviceType)
																			{
																			case 2:
																			case 3:
																			case 4:
																			case 6:
																			case 7:
																			case 32:
																			case 42:
																			case 52:
																				intent.setClass(context, SettingLightOneActivity.class);
																				startActivity(intent);
																				break;
																			case 1:
																				intent.setClass(context, SettingLightNineActivity.class);
																				startActivity(intent);
																				break;
																			}
																			break;
																		case R.drawable.nb_device_setting_menu_icon_unit:
																			intent = new Intent(context, SettingUnitActivity.class);
																			startActivity(intent);
																			break;
																		case R.drawable.nb_device_setting_menu_icon_follow:
																			intent = new Intent(context, SettingFollowActivity.class);
																			startActivity(intent);
																			break;
																		case R.drawable.nb_device_setting_menu_icon_insurance:
																			// The page opens only when a URL was stored; the
																			// "need_login_frist" flag is added only when the
																			// account holds a non-empty token.
																			if (!StringUtils.isEmpty(insuranceUrl))
																			{
																				Bundle bundle = new Bundle();
																				bundle.putString("web_url", insuranceUrl);
																				bundle.putString("web_title", getString(R.string.device_setting_menu_insure));
																				if (!TextUtils.isEmpty(AccountManager.getInstance(context).getToken()))
																				{
																					bundle.putBoolean("need_login_frist", true);
																				}
																				intent = new Intent(context, NbWebActivity.class);
																				intent.putExtras(bundle);
																				context.startActivity(intent);
																				// 保存为已读
																				UnitSettings.getInstance(context).setInsuranceNew(false);
																				// The tapped item's badge is cleared without a
																				// redraw here; it disappears at the next
																				// notifyDataSetChanged, such as the one in onResume
																				// on return.
																				if (insuranceItem != null)
																				{
																					item.setShowNew(false);
																				}
																			}
																			break;
																		case R.drawable.nb_device_setting_menu_icon_maintain:
																			if (!StringUtils.isEmpty(maintainUrl))
																			{
																				Bundle bundle = new Bundle();
																				bundle.putString("web_url", maintainUrl);
																				bundle.putString("web_title", getString(R.string.device_setting_menu_maintain));
																				intent = new Intent(context, NbWebActivity.class);
																				intent.putExtras(bundle);
																				context.startActivity(intent);
																			}
																			break;
																		// Speed-mileage and pose tiles have no action.
																		case R.drawable.nb_device_setting_menu_icon_speed_mileage:
																			break;
																		case R.drawable.nb_device_setting_menu_icon_pose:
																			break;
																		case R.drawable.nb_device_setting_menu_icon_study:
																			intent = new Intent(context, DeviceStudyActivity.class);
																			startActivity(intent);
																			break;
																		case R.drawable.nb_device_setting_menu_icon_ride:
																			intent = new Intent();
																			// Only types 2, 4 and 42 open the ride screen; a
																			// ride tile on any other type does nothing.
																			switch (deviceType)
																			{
																			case 2:
																			case 4:
																			case 42:
																				intent.setClass(context, SettingRideActivity.class);
																				startActivity(intent);
																				break;
																			}
																			break;
																		case R.drawable.nb_device_setting_menu_icon_kart_mode:
																			intent = new Intent(context, SettingKartModeActivity.class);
																			startActivity(intent);
																			// Clears the persisted kart-mode "new" flag after
																			// the screen is started.
																			UnitSettings.getInstance(context).setKartModeNew(false);
																			break;
																		case R.drawable.nb_device_setting_menu_icon_remote_control:
																			intent = new Intent(context, SettingTagActivity.class);
																			startActivity(intent);
																			break;
																		case R.drawable.nb_device_setting_menu_icon_fw_update:
																			intent = new Intent();
																			intent.setClass(context, FwUpdateActivity.class);
																			startActivity(intent);
																			break;
																		case R.drawable.nb_device_setting_menu_icon_activate:
																			intent = new Intent(context, ActivateActivity.class);
																			startActivity(intent);
																			break;
																		case R.drawable.nb_device_setting_menu_icon_speech:
																			// 语音功能
																			intent = new Intent(context, SettingSpeechActivity.class);
																			startActivity(intent);
																			break;
																		/***************** 基本信息 / 子集 *****************/
																		case R.drawable.nb_device_setting_menu_icon_base_info:
																			intent = new Intent();
																			// Types 3, 5, 6, 32 and 52 map to the mini screen,
																			// 2, 4 and 42 to the Mark2 screen, 1 to the nine
																			// screen, 7 to the kart screen; others open nothing.
																			switch (deviceType)
																			{
																			case 3:
																			case 5:
																			case 6:
																			case 32:
																			case 52:
																				intent.setClass(context, InfoBaseMiniActivity.class);
																				startActivity(intent);
																				break;
																			case 2:
																			case 4:
																				intent.setClass(context, InfoBaseMark2Activity.class);
																				startActivity(intent);
																				break;
																			case 42:
																				intent.setClass(context, InfoBaseMark2Activity.class);
																				startActivity(intent);
																				break;
																			case 1:
																				intent.setClass(context, InfoBaseNineActivity.class);
																				startActivity(intent);
																				break;
																			case 7:
																				intent.setClass(context, InfoBaseKartActivity.class);
																				startActivity(intent);
																				break;
																			default:
																				break;
																			}
																			break;
																		case R.drawable.nb_device_setting_menu_icon_battery:
																			intent = new Intent();
																			// Types 3, 5, 6, 7 and 32 use the plain battery
																			// screen, 4, 42 and 52 the Mark2 one; types 1 and 2
																			// fall to default and open nothing.
																			switch (deviceType)
																			{
																			case 3:
																			case 5:
																			case 6:
																			case 7:
																			case 32:
																				intent.setClass(context, InfoBatteryActivity.class);
																				startActivity(intent);
																				break;
																			case 4:
																			case 42:
																			case 52:
																				intent.setClass(context, InfoBatteryMark2Activity.class);
																				startActivity(intent);
																				break;
																			default:
																				break;
																			}
																			break;
																		case R.drawable.nb_device_setting_menu_icon_electric:
																			intent = new Intent();
																			intent.setClass(context, InfoElectricActivity.class);
																			startActivity(intent);
																			break;
																		case R.drawable.nb_device_setting_menu_icon_sensor:
																			intent = new Intent();
																			// Only types 3, 6 and 32 (mini) and 1 (nine) have a
																			// sensor screen.
																			switch (deviceType)
																			{
																			case 3:
																			case 6:
																			case 32:
																				intent.setClass(context, SettingSensorMiniActivity.class);
																				startActivity(intent);
																				break;
																			case 1:
																				intent.setClass(context, SettingSensorNineActivity.class);
																				startActivity(intent);
																				break;
																			}
																			break;
																		case R.drawable.nb_device_setting_menu_icon_run_time:
																			intent = new Intent();
																			intent.setClass(context, InfoRuntimeActivity.class);
																			startActivity(intent);
																			break;

																		case R.drawable.nb_device_setting_menu_icon_handler:
																			intent = new Intent();
																			intent.setClass(context, SettingHandleActivity.class);
																			startActivity(intent);
																			break;
																		/***************** 其他设置 / 子集 *****************/
																		case R.drawable.nb_device_setting_menu_icon_other:
																			intent = new Intent();
																			// Types 3, 6, 7 and 32 map to the mini screen, 2, 4
																			// and 42 to Mark2, 1 to nine; any other type opens
																			// nothing.
																			switch (deviceType)
																			{
																			case 3:
																			case 6:
																			case 7:
																			case 32:
																				intent.setClass(context, SettingOtherMiniActivity.class);
																				startActivity(intent);
																				break;
																			case 2:
																			case 4:
																				intent.setClass(context, SettingOtherMark2Activity.class);
																				startActivity(intent);
																				break;
																			case 42:
																				intent.setClass(context, SettingOtherMark2Activity.class);
																				startActivity(intent);
																				break;
																			case 1:
																				intent.setClass(context, SettingOtherNineActivity.class);
																				startActivity(intent);
																				break;
																			default:
																				break;
																			}
																			break;
																		case R.drawable.nb_device_setting_menu_icon_sound:
																			intent = new Intent();
																			intent.setClass(context, SettingSoundActivity.class);
																			startActivity(intent);
																			break;
																		/***************** 极速 *****************/
																		case R.drawable.nb_device_setting_menu_icon_speed:
																			intent = new Intent();
																			intent.setClass(context, SettingSpeedActivity.class);
																			startActivity(intent);
																			break;
																		case R.drawable.nb_device_setting_menu_icon_escooter_setting:
																			intent = new Intent(context, SettingScooterActivity.class);
																			startActivity(intent);
																			break;
																		default:
																			break;
																		}
																	}

																	// Returning false leaves long presses unconsumed;
																	// tiles react only to taps.
																	@Override
																	public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object object,
																			int position)
																	{
																		return false;
																	}
																};

	/**
	 * Layout ids handed to BaseActivity2 for the action bar and the content area.
	 */
	@Override
	public int getActionBarLayout()
	{
		return R.layout.action_bar_title;
	}

	@Override
	public int getContentLayout()
	{
		return R.layout.activity_device_setting;
	}

	/**
	 * The back arrow in the title bar simply closes the screen.
	 */
	@OnClick(R.id.imgLeft)
	public void onClick()
	{
		finish();
	}

	@Override
	protected void onResume()
	{
		// Runs on every return to this screen, so the activation tile goes away as soon as
		// activation is reported by the Bluetooth session.
		super.onResume();
		/** 隐藏重新激活的入口 */
		if (adapter != null)
		{
			BluetoothSession session = BluetoothManager.getInstance().getSession();
			if (session != null && session.isConnected() && session.isActivated())
			{
				// Only the first activation tile is removed; the break stops the loop right after
				// removal, so the shifted indexes are never read.
				for (int i = 0; i < adapter.getItems().size(); i++)
				{
					if (((DeviceMenuItem) adapter.getItems().get(i)).getIconRes() == R.drawable.nb_device_setting_menu_icon_activate)
					{
						adapter.getItems().remove(i);
						break;
					}
				}
			}
			// Redraws even when nothing was removed, which also refreshes the insurance badge
			// cleared by a tap.
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Only forwards to the presenter's loadDeviceInfo, so presenter must already exist; initViews
	 * creates it before calling this.
	 */
	public void logWNumber(String sWnumber, int iDeviceType)
	{
		presenter.loadDeviceInfo(sWnumber, iDeviceType);
	}

}
