/*
 * Shows Bluetooth devices found by a scan as list rows, strongest signal first. addDevice rejects
 * null devices and devices whose type is not known, skips a device already listed, and otherwise
 * appends it and re-sorts the shared items list with rssiComparator. convert binds each row: the
 * name with a fallback, a signal-strength icon picked by getSignalIcon from the rssi, and a device
 * icon chosen by device type.
 */
package cn.valsaro.valsaro.business.device.adapter;

import android.content.Context;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.valsaro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Description: 可绑定设备列表Adapter
 */


public class DeviceFoundAdapter extends BaseRecyclerAdapter<NbBluetoothDevice> {

	/**
	 * Orders devices by rssi descending, so a device at -60 sorts before one at -75. It is
	 * declared as a raw Comparator, which is why addDevice suppresses unchecked warnings.
	 */
	private Comparator rssiComparator;

	public DeviceFoundAdapter(Context context) {
		super(context, R.layout.list_device_found_item, new ArrayList<>());

        rssiComparator = new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				NbBluetoothDevice bd1 = (NbBluetoothDevice)lhs;
				NbBluetoothDevice bd2 = (NbBluetoothDevice)rhs;

				if (bd1.rssi > bd2.rssi) {
					return -1;
				} else if (bd1.rssi == bd2.rssi) {
					return 0;
				} else if (bd1.rssi < bd2.rssi) {
					return 1;
				}
				return 0;
			}
		};
	}

	/*
	TODO 待细分rssi值的区间范围
	 */
	private final int strongRssi = -70;
	private final int goodRssi = -80;
	private final int fairRssi = -90;
	private final int weakRssi = -100;

	/**
	 * Maps rssi to one of five icons using inclusive lower bounds: -70 and above gives signal_4,
	 * -85 falls in [-90, -80) and gives signal_2, and anything below -100 gives signal_0.
	 */
	private int getSignalIcon(int rssi) {
		int iconResId;

		if (rssi >= strongRssi) {
			iconResId = R.drawable.nb_bluetooth_signal_4;
		} else if (rssi < strongRssi && rssi >= goodRssi) {
			iconResId = R.drawable.nb_bluetooth_signal_3;
		} else if (rssi < goodRssi && rssi >= fairRssi) {
			iconResId = R.drawable.nb_bluetooth_signal_2;
		} else if (rssi < fairRssi && rssi >= weakRssi) {
			iconResId = R.drawable.nb_bluetooth_signal_1;
		} else {
			iconResId = R.drawable.nb_bluetooth_signal_0;
		}

		return iconResId;
	}

	@Override
	protected void convert(RecyclerViewHolder holder, NbBluetoothDevice device, int position) {
		String name = device.name;
		// When the scan record has no name, the name reported by the underlying Bluetooth device
		// is used; if that is also null, the row shows empty text.
		if (name == null) {
			name = device.device.getName();
		}

		holder.setText(R.id.tvDeviceName, (name != null) ? name.trim() : "");

		a(holder.getView(R.id.imgRssi), "src", getSignalIcon(device.rssi));

		//初始化背景
		CircleImageView imgIconBg = (CircleImageView) holder.getView(R.id.imgIconBg);
		imgIconBg.setBgColor(solid.ren.skinlibrary.d.f.a(R.color.color_device_icon_bg));
		imgIconBg.setBgVariable(true);

		int iconRes;
		switch (device.getDeviceType()) {
			case 1:
				iconRes = R.drawable.nb_device_valsaro;
				break;
			case 2:
				iconRes = R.drawable.nb_device_one;
				break;
			case 3:
				iconRes = R.drawable.nb_device_mini_black;
				break;
			case 32:
				iconRes = R.drawable.nb_device_nano;
				break;
			case 4:
				iconRes = R.drawable.nb_device_mark2;
				break;
			case 5:
				iconRes = R.drawable.nb_device_scooter;
				break;
			case 6:
				iconRes = R.drawable.nb_device_vio;
				break;
			case 7:
				iconRes = R.drawable.nb_device_kart;
				break;
			case 42:
				iconRes = R.drawable.nb_device_mark3;
				break;
			case 52:
				iconRes = R.drawable.nb_device_scooter2;
				break;
			// An unlisted type sets the default icon through the same call used for the signal
			// icon and returns early, so the setImageResource call below is skipped.
			default:
				a(holder.getView(R.id.imgIcon), "src", R.drawable.nb_device_default);
				return;
		}

		holder.setImageResource(R.id.imgIcon, iconRes);
	}

	@SuppressWarnings("unchecked")
	public boolean addDevice(NbBluetoothDevice newDevice) {

		if (newDevice == null || !newDevice.isKnownType()) {
			return false;
		}

		boolean found = false;

		for (NbBluetoothDevice device : items) {

			if (device.sameDevice(newDevice)) {
				found = true;
				break;
			}
		}

		// An already listed device is still reported as success but is not added again, so its
		// stored rssi and its position stay as they were.
		if (found) {
			return true;
		}

		items.add(newDevice);

		Collections.sort(items, rssiComparator);
		return true;
	}
}
