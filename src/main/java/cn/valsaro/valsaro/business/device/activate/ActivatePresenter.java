/*
 * Activates a connected Bluetooth vehicle by combining device register traffic with server calls.
 * The register chain starts with requestStatus, which polls register -78. While no code write is
 * pending, the -78 reply leads to a read of six CPU id words at -38, then onStatusUpdated and
 * refreshStatus. submitRegistration sends those ids with the user's details; a server code of 1
 * returns an activation code that writeActivationCode packs with its creation date and sends to
 * the device. onPacket keeps polling -78, rewriting the code until bit 11 is set or the retries
 * run out. On success it calls queryActivationState, which notifies a listener or shows a dialog
 * that opens the guide screen for the device type.
 */
package cn.valsaro.valsaro.business.device.activate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.guide.DriveGuideActivity;
import cn.valsaro.valsaro.business.device.guide.DriveGuideVioActivity;
import cn.valsaro.valsaro.business.device.guide.NbKartGuideActivity;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ActivateBean;

import com.example.thinkpad.dialog.ProgressHud;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivatePresenter extends BluetoothPresenter {

	/**
	 * Rewrites allowed after the first write of pendingCode when the status reply still lacks the
	 * activated bit, so at most 11 writes are sent before error -4 is shown.
	 */
	public final int maxRetries = 10;
	@Inject
	RetrofitManager retrofitManager;
	/**
	 * Copied from the server's "is_us" field in submitRegistration; when it is 1 and the stored
	 * mode is 0, a successful activation switches the mode to 1.
	 */
	public int isUs;
	CustomAlertDialog dialog;
	@Inject
	VehicleService activateService;
	private ActivateListener listener;
	/**
	 * Static, so it is shared by every presenter; it is set only by a successful
	 * requestActivationData and is read without a null check by showActivateSuccessDialog and
	 * queryActivationState.
	 */
	public static ActivateBean.DataBean activateData;
	/**
	 * Protocol name captured at construction; stays null if no device was active then, and
	 * startActivation and queryActivationState send it as is.
	 */
	private String wnumber;
	private int deviceType;

	/**
	 * The view must also be a Context, because the cast below would otherwise throw. A status
	 * request goes out before the device check, and requestStatus itself does nothing without a
	 * protocol.
	 */
	public ActivatePresenter(BaseDeviceListener view) {
		super(view);
		context = (Context) view;
		requestStatus();
		NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
		if (device == null || !device.isActive()) {
			return;
		}
		wnumber = ScooterManager.getInstance().getProtocol().getName();
		deviceType = device.getDeviceType();
	}

	// device type 7 uses ActivateDeviceProtocol
	public static ActivatePresenter create(BaseDeviceListener baseDeviceListener) {
		NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
		boolean active = device != null && device.isActive();

		// Callers must handle a null result when no device is connected and active.
		if (!active) {
			return null;
		}
		return (device.getDeviceType() != 7) ? new
				ActivatePresenter(baseDeviceListener) : new ActivateDeviceProtocol(baseDeviceListener);
	}


	/**
	 * Both callbacks check the server code: a code other than 1 calls onActivateFailed in onNext
	 * and shows the description as a toast in handleResult.
	 */
	private void requestActivationData(String wnumber, int vehicle_type, String firmware) {
		retrofitManager.subscribe(activateService.getActivateMessage(wnumber, vehicle_type, firmware),
				new NbSubscriber<ActivateBean>() {

					@Override
					public void onNext(ActivateBean activateBean) {
						if (activateBean.getCode() != 1) {
							((ActivateView) view).onActivateFailed();
						}
						super.onNext(activateBean);
					}

					@Override
					public void handleResult(ActivateBean activateBean) {
						super.handleResult(activateBean);
						// A code of 1 without a data object leaves activateData unchanged and
						// reports neither success nor failure.
						if (activateBean.getCode() != 1) {
							if (!StringUtils.isEmpty(activateBean.getDescription())) {
								ToastUtils.showToast((Context) view, activateBean.getDescription());
							}
						} else {
							if (activateBean != null && activateBean.getData() != null) {
								ActivatePresenter.activateData = activateBean.getData();
								((ActivateView) view).onActivateSuccess();
							}
						}
					}

					@Override
					public void onCompleted() {
						super.onCompleted();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						((ActivateView) view).onActivateFailed();
					}

				});
	}

	/**
	 * For device type 52 the mode is a read-modify-write of register 125 that keeps every other
	 * bit of the last value read, for example 0x0003 with status 1 becomes 0x0013 and 0x0013 with
	 * status 0 becomes 0x0003. refreshStatus then rereads 125 so that onPacket copies the bit into
	 * SettingsStore. deviceFlags is 0 until a 125 reply has arrived. Other device types store the
	 * mode only locally.
	 */
	public void setDeviceFlag(int status) {

		if (ScooterManager.getInstance().getDevice().getDeviceType() == 52) {
			// bit 0x10 of the flag attribute holds the mode
			short writeValue = (short) ((1 == status) ? (deviceFlags | 0x10) : (deviceFlags &
					~0x10));
			DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
			if (protocol != null) {
				protocol.sendShort((byte) 125, writeValue);
			}
			refreshStatus();
		} else {
			SettingsStore.getInstance(context).setMode(status);
		}
	}

	// 写入激活码
	public void writeActivationCode(long createDate, long activatioCode, int length) {

		// The last two bytes hold the date, so a length of 2 sends a date with no code bytes, and
		// anything shorter is ignored.
		if (length < 2) {
			return;
		}

		String strCreateDate = DateUtil.formatTimestamp(createDate, "yyyy-MM-dd");
		String[] createDates = strCreateDate.split("-");

		if (createDates == null || createDates.length < 3) {
			((ActivateView) view).showError(-4, "从服务器获取的实际格式有误");
			return;
		}

		// createDates.length is at least 3 here, so with exactly three parts this is substring(1):
		// a four-digit year keeps its last three digits, and those parse to its last two digits
		// when the hundreds digit is 0.
		int year = Integer.valueOf(createDates[0].substring(createDates.length - 2));
		int month = Integer.valueOf(createDates[1]);
		int day = Integer.valueOf(createDates[2]);

		// date packed as year << 9 | month << 5 | day
		Short date = (short) ((((year & 0xFF) << 9) | ((month & 0xFF) << 5)) | (day & 0xFF));
		byte[] activationData = new byte[length];

		// The code goes out least significant byte first in the first length-2 bytes, so length 6
		// with code 0x01020304 gives 04 03 02 01.
		for (int i = 0; i < activationData.length - 2; ++i) {
			activationData[i] = (byte) ((activatioCode >> (i * 8)) & 0xFF);
		}
		// The date follows low byte first; in the 0x159F example the last two bytes are 9F and 15.
		activationData[activationData.length - 2] = (byte) (date & 0xFF);
		activationData[activationData.length - 1] = (byte) ((date >> 8) & 0xFF);
		DeviceCommander device = ScooterManager.getInstance().getProtocol();
		if (device != null) {
			// pendingCode and pendingWrite let onPacket resend the same bytes and recognise the
			// status reply that answers this write. requestStatus starts that polling.
			pendingCode = activationData;
			device.sendBytesTo((byte) 0, pendingCode, (byte) 87);
			pendingWrite = true;
			requestStatus();
		} else {
			((ActivateView) view).showError(-4, context
					.getString(
					R.string.error_tip_no_comm_general));
		}
	}

	public void showActivateSuccessDialog(final Context activity) {
		// Only one success dialog is kept in the field; an older one is dismissed before it is
		// replaced.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity).setMessage
				(activateData.getActivateSuccessMsg()).setCancelable(false)
				.setCanceledOnTouchOutside(false).setPositiveButton(R.string.window_next, new
						DialogInterface
						.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RxBus.getInstance().post(new ActivateEvent());
						Intent intent = new Intent();
						intent.putExtra("from", true);
						// Same device-type mapping as openNextGuide; any other type starts no
						// screen but still posts the event and closes the dialog.
						switch (deviceType) {
							case 3:
							case 4:
							case 42:
							case 52:
								intent.setClass(activity, DriveGuideActivity.class);
								activity.startActivity(intent);
								break;
							case 7:
								intent.setClass(activity, NbKartGuideActivity.class);
								activity.startActivity(intent);
								break;
							case 6:
							case 32:
								intent.setClass(activity, DriveGuideVioActivity.class);
								activity.startActivity(intent);
								break;
						}
						// Uses the field, not the callback's dialog parameter, so the dialog built
						// below is the one dismissed.
						ActivatePresenter.this.dialog.dismiss();
					}
				});
		// Type 52 gets no cancel button, so the only way out of this non-cancelable dialog is the
		// guide button.
		if (deviceType != 52) {
			builder.setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RxBus.getInstance().post(new ActivateEvent());
							ActivatePresenter.this.dialog.dismiss();
						}
					});
		}

		dialog = builder.create();
		dialog.show();
	}

	public void setListener(ActivateListener listener) {
		this.listener = listener;
	}

	@Override
	public void inject(ActivityComponent2 component) {
		component.injectActivateActivity(this);
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Last value read from register 125 in onPacket; setDeviceFlag changes only bit 0x10 of it.
	 */
	private short deviceFlags;
	/**
	 * Created lazily by submitRegistration and dismissed by the response callbacks of both server
	 * calls.
	 */
	private ProgressHud progressDialog;
	public Context context;

	/**
	 * Filled from the -38 to -33 reply in onPacket and sent to the server as mcpuida to mcpuidf;
	 * each is 0 until that reply arrives.
	 */
	public short cpuIdA;
	public short cpuIdB;
	public short cpuIdC;
	public short cpuIdD;
	public short cpuIdE;
	public short cpuIdF;

	/**
	 * Unlike the dialog button, this posts ActivateEvent after the screen is started, and it also
	 * posts it for unmatched device types.
	 */
	public void openNextGuide(Context context) {
		Intent intent = new Intent();
		intent.putExtra("from", true);
		switch (deviceType) {
			case 3:
			case 4:
			case 42:
			case 52:
				intent.setClass(context, DriveGuideActivity.class);
				context.startActivity(intent);
				break;
			case 7:
				intent.setClass(context, NbKartGuideActivity.class);
				context.startActivity(intent);
				break;
			case 6:
			case 32:
				intent.setClass(context, DriveGuideVioActivity.class);
				context.startActivity(intent);

				break;
		}
		RxBus.getInstance().post(new ActivateEvent());
	}

	/**
	 * Asks for 2 values starting at register -78; onPacket handles the reply.
	 */
	public void requestStatus() {
		DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
		if (protocol != null) {
			protocol.sendByteValue((byte) -78, 2);
		}
	}

	/**
	 * Builds the service directly from the shared Retrofit instance and leaves the field unchanged
	 * when none exists.
	 */
	public void initActivateService() {
		Retrofit retrofit = RetrofitManager.getInstance().getRetrofit();
		if (retrofit != null) {
			activateService = retrofit.create(VehicleService.class);
		}
	}

	/**
	 * Polls the status again when the screen pauses, but only while a device is connected and
	 * active.
	 */
	@Override
	public void onPause2() {
		super.onPause2();
		NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
		if (device == null || !device.isActive()) {
			return;
		}
		requestStatus();
	}

	/**
	 * Uses the wnumber and deviceType captured at construction but reads the firmware version
	 * fresh from the protocol.
	 */
	public void startActivation() {
		DeviceCommander deviceCommander = ScooterManager.getInstance().getProtocol();
		String firmware = ByteUtils.formatLocalizedHex(deviceCommander.getDeviceState().getFirmwareVersion());
		requestActivationData(wnumber, deviceType, firmware);
	}

	@Override
	public void onResume2() {
		super.onResume2();
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	/**
	 * Runs after the device reports the activated bit. A response other than 200 or with no body
	 * returns silently after the spinner is closed. On code 1 a set listener takes precedence over
	 * the success dialog.
	 */
	public void queryActivationState() {
		retrofitManager.enqueue(activateService.activeCallback(wnumber, deviceType), new
				Callback() {
					@Override
					public void onResponse(Call call, Response response) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (response == null || response.code() != 200) {
							return;
						}
						if (response.body() == null) {
							return;
						}
						// The body's toString output is parsed as JSON, so that text must itself
						// be the JSON response.
						String result = response.body().toString();

						try {
							JSONObject jsonObject = new JSONObject(result);

							int code = jsonObject.optInt("code");
							String description = jsonObject.optString("desc");

							if (code != 1) {
								if (!StringUtils.isEmpty(description)) {
									ToastUtils.showToast((Context) view, description);
								}
							} else {
								if (ActivatePresenter.this.listener != null) {
									ActivatePresenter.this.listener.onResult(true);
								} else {
									showActivateSuccessDialog(((ActivateView) view).getContext());
								}
								// Depends on activateData having been set by requestActivationData
								// before this response arrives.
								if (activateData.isNeedInsure()) {
									RxBus.getInstance().post(new ActivateEvent(1));
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Call call, Throwable throwable) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						((ActivateView) view).showError(-3, throwable.getMessage());
					}
				});
	}

	/**
	 * Returns the stored mode before any reply arrives. For type 52 the request to register 125
	 * updates the store only later in onPacket, so the returned value can be one round behind.
	 */
	public int refreshStatus() {
		int mode = SettingsStore.getInstance(context).getMode();
		if (ScooterManager.getInstance().getDevice().getDeviceType() == 52) {
			DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
			if (protocol != null) {
				protocol.sendByteValue((byte) 125, 2);
			}
		}
		return mode;
	}

	/**
	 * True from the write in writeActivationCode until onPacket sees the activated bit, runs out
	 * of retries or loses the protocol.
	 */
	public boolean pendingWrite;
	public byte[] pendingCode;

	/**
	 * Reset to 0 on every end of a write attempt, so each new activation starts with the full
	 * retry budget.
	 */
	public int retryCount;

	/**
	 * Needs an active device. The spinner shown here is not closed on the code 1 path, so it stays
	 * up while the code is written and until queryActivationState's response closes it.
	 */
	public void submitRegistration(final String name, final String mobile, final String verifyCode,
								   final String countryCode, final String email, final String
										   idcard, final int
										   sex) {
		NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
		if (device == null || !device.isActive()) {
			return;
		}

		if (progressDialog == null) {
			progressDialog = ProgressHud.create(context).setStyle(ProgressHud
					.Style.SPIN_INDETERMINATE).setCancellable(false);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

		DeviceCommander deviceCommander = ScooterManager.getInstance().getProtocol();
		// Shadows the field and reads the current protocol name instead of the one captured at
		// construction.
		String wnumber = ScooterManager.getInstance().getProtocol().getName();
		String firmware = ByteUtils.formatLocalizedHex(deviceCommander.getDeviceState().getFirmwareVersion());
		HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("name", name);
		parameters.put("mobile", mobile);
		parameters.put("verify_code", verifyCode);
		parameters.put("country_code", countryCode);
		parameters.put("email", email);
		parameters.put("idcard", idcard);
		parameters.put("sex", sex);
		parameters.put("wnumber", wnumber);
		parameters.put("vehicle_type", device.getDeviceType());
		parameters.put("firmware", firmware);
		parameters.put("mcpuida", cpuIdA);
		parameters.put("mcpuidb", cpuIdB);
		parameters.put("mcpuidc", cpuIdC);
		parameters.put("mcpuidd", cpuIdD);
		parameters.put("mcpuide", cpuIdE);
		parameters.put("mcpuidf", cpuIdF);

		Call activateVehicle = activateService.activateVehicle(parameters);
		retrofitManager.enqueue(activateVehicle, new Callback() {
			@Override
			public void onResponse(Call call, Response response) {
				if (response == null || response.code() != 200 || response.body() == null) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					((ActivateView) view).showError(-3);
					return;
				}

				String result = response.body().toString();

				try {
					JSONObject jsonObject = new JSONObject(result);

					int code = jsonObject.optInt("code");
					String description = jsonObject.optString("desc");

					if (code == 1) {
						JSONObject activationData = jsonObject.getJSONObject("data");
						if (activationData == null) {
							return;
						}
						int length = activationData.optInt("length");
						// A missing activation_code or create_date is parsed as 0.
						long activationCode = Long.parseLong(activationData.optString
								("activation_code", "0"));
						long createDate = Long.parseLong(activationData.optString("create_date",
								"0"));
						int isUs = activationData.optInt("is_us", 0);
						ActivatePresenter.this.isUs = isUs;
						writeActivationCode(createDate, activationCode, length);
					} else if (code == 4) {
						new CustomAlertDialog.Builder((Context) view)
								.setGravity(Gravity.CENTER)
								.setMessage(R.string.activate_insure_dlg)
								.setPositiveButton(R.string.activate_update_info, new
										DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {

									}
								})
								.setNegativeButton(R.string.activate_continue, new
										DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										String empty = "";
										submitRegistration(name, mobile, verifyCode,
												countryCode, email, empty, sex);
									}
								})
								.create()
								.show();
					} else {
						if (!StringUtils.isEmpty(description)) {
							ToastUtils.showToast((Context) view, description);
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(Call call, Throwable throwable) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				((ActivateView) view).showError(-3, throwable
						.getMessage());
			}
		});
	}

	/**
	 * Routes device replies by register index. If the protocol is gone during a pending write,
	 * error -6 is shown and the write state is reset.
	 */
	@Override
	protected void onPacket(Response2 packet) {
		DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
		if (protocol == null) {
			if (pendingWrite) {
				((ActivateView) view).showError(-6);
				retryCount = 0;
				pendingWrite = false;
			}
			return;
		}

		// A null packet or a non-zero result code just repeats the status request, so polling
		// continues until a valid reply arrives.
		if (packet != null && packet.getCode() == 0) {
			if (-78 == packet.getIndex()) {
				short flags = packet.readShort((byte) -78);
				// bit 11 set once the activation code is accepted
				boolean activated = 0 != (flags & (1 << 11));

				// The same -78 reply means two things: while writing it is the completion check,
				// otherwise it starts the CPU id read.
				if (pendingWrite) {
					if (activated) {
						retryCount = 0;
						pendingWrite = false;
						if (isUs == 1 && SettingsStore.getInstance(context).getMode() == 0) {
							setDeviceFlag(1);
						}
						queryActivationState();
						protocol.setConnected(true);

					} else {
						// Each retry resends the same bytes and polls again; the return keeps the
						// state as is for the next reply.
						if ((retryCount < maxRetries) && pendingCode != null) {
							retryCount++;
							protocol.sendBytesTo((byte) 0, pendingCode, (byte) 87);
							protocol.sendByteValue((byte) -78, 2);
							return;
						}
						retryCount = 0;
						pendingWrite = false;

						((ActivateView) view).showError(-4);
					}
				} else {
					// The reply to this request is read as six shorts at -38 through -33.
					protocol.sendByteValue((byte) -38, 12);
				}
			} else if (-38 == packet.getIndex()) {
				cpuIdA = packet.readShort((byte) -38);
				cpuIdB = packet.readShort((byte) -37);
				cpuIdC = packet.readShort((byte) -36);
				cpuIdD = packet.readShort((byte) -35);
				cpuIdE = packet.readShort((byte) -34);
				cpuIdF = packet.readShort((byte) -33);
				((ActivateView) view).onStatusUpdated();
				// Ends the read chain: for type 52 this requests register 125, whose reply lands
				// in the branch below.
				refreshStatus();
			} else if (125 == packet.getIndex()) {
				// Copies bit 0x10 into the stored mode, keeping SettingsStore in step with the
				// device for setDeviceFlag and refreshStatus.
				deviceFlags = packet.readShort((byte) 125);
				if ((deviceFlags & 0x10) != 0) {
					SettingsStore.getInstance(context).setMode(1);
				} else {
					SettingsStore.getInstance(context).setMode(0);
				}
			}
		} else {
			protocol.sendByteValue((byte) -78, 2);
		}
	}

	/**
	 * Posted on RxBus when activation finishes; code stays 0 unless built with one, and
	 * queryActivationState posts 1 when the activation data says insurance is needed.
	 */
	public static class ActivateEvent {

		public ActivateEvent() {
		}

		public ActivateEvent(int code) {

			this.code = code;
		}

		int code;

		public int getCode() {
			return code;
		}
	}

	/**
	 * When set, queryActivationState calls onResult(true) on success instead of showing the
	 * success dialog.
	 */
	public interface ActivateListener {
		void onResult(boolean isSucceed);
	}

}
