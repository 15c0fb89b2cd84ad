/*
 * Walks a raw BLE advertisement as a run of length-type-data structures, keeping the complete
 * local name (type 0x09) and manufacturer-specific data (type 0xFF). Three manufacturer IDs each
 * have their own layout ending in a checksum byte. bleType and protocol version are stored only
 * when that checksum matches 0xFF minus the low byte of the summed bytes. The power flag, used
 * only in the first layout, is stored the same way. Instances come only from parse, which returns
 * null for null input or when any exception is thrown mid-walk, so a partly read record is never
 * returned.
 */
package cn.valsaro.library.nbbluetooth.scan;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ScanRecord {
	private static final String TAG = "ScanRecord";
	/**
	 * Stays -1 unless a manufacturer block passes its checksum.
	 */
	private int bleType = -1;
	private String deviceName;

	/**
	 * Used as byte positions inside the second manufacturer layout's loop.
	 */
	private static final int TYPE_ID = 0;
	private static final int TYPE_SN = 1;
	private static final int TYPE_PN = 2;
	private static final int TYPE_VIN = 3;
	private static final int MANUFACTURER_ID = 0x4E42;
	private static final int MANUFACTURER_ID_2 = 0x4E43;
	private static final int MANUFACTURER_ID_3 = 0x1F0F;

    /**
     * Set only by the third layout, from a TLV of type 1, 2 or 3, and assigned before that block's
     * checksum is checked.
     */
    public String sn;
    public String pn;
    public byte[] debugFFData = null;
    public String vin;
    public int protocolVersion;
    public boolean isPowerConnected;
    /**
     * Holds the last manufacturer ID read, whatever its value and whether or not its checksum
     * passed.
     */
    public int debugManufacturerId = 0;

	private ScanRecord() {

	}

	/**
	 * Reading past the end of the buffer or a negative length both throw here; the exception is
	 * logged and null is returned.
	 */
	public static ScanRecord parse(byte[] scanRecord) {
		if (scanRecord == null){
			return null;
		}
		ScanRecord ans = new ScanRecord();
		try {
			apply(ans, scanRecord);
			return ans;
		} catch (Exception e) {
			Log.d(TAG, "parse: error"+Log.getStackTraceString(e));
			return null;
		}
	}

	/**
	 * 仅用于调试
	 */
	private static void debugParse(ScanRecord ans, byte[] scanRecord) {
		ByteBuffer rawData = ByteBuffer.wrap(scanRecord).order(
				ByteOrder.BIG_ENDIAN);

		while (rawData.hasRemaining()) {
			int byteCount = rawData.get();
			if (byteCount == 0) {
				break;
			}
			int AdType = rawData.get() & 0xFF;
			byte[] AdDate = new byte[(byte) (byteCount - 1)];
			rawData.get(AdDate, 0, (byte) (byteCount - 1));

			// 获取制造商原始数据
			if (AdType == 0xFF) {
				ans.debugFFData = AdDate;
				break;
			}
		}
	}

	private static void apply(ScanRecord ans, byte[] scanRecord) {
		ByteBuffer rawData = ByteBuffer.wrap(scanRecord).order(
				ByteOrder.BIG_ENDIAN);

		// More than two bytes must remain to hold a length, a type and at least one data byte; a
		// zero length byte ends the walk.
		while (rawData.remaining() > 2) {
			// 第一字节是数据长度
			int byteCount = rawData.get();
			if (byteCount == 0) {
				break;
			}

			// 第二个字节是广播包类型
			int AdType = rawData.get();

			// From here byteCount counts the data bytes of this structure that are still unread.
			// Each branch lowers it as it reads, and the skip at the bottom moves past the rest.
			// Example: 05 09 41 42 43 44 gives byteCount 4 and a four-character name.
			byteCount = (byte) (byteCount - 1);

			// device name
			if (AdType == 0x09) {
				if (byteCount > 0) {
					byte[] AdDate = new byte[byteCount];

					rawData.get(AdDate, 0, byteCount);
					byteCount = 0;

					// Decoded with the platform default charset.
					ans.setDeviceName(new String(AdDate));
				}
			}

			// 获取制造商原始数据
			else if (AdType == (byte) 0xFF) {

				// Needs two ID bytes plus at least one payload byte and the checksum byte.
				if (byteCount >= 4) {
					// 前两字节是制造商ID
					int manufacturerId = rawData.getShort() & 0xFFFF;

					ans.debugManufacturerId = manufacturerId;

					byteCount = (byte) (byteCount - 2);

					if (MANUFACTURER_ID == manufacturerId) {

						// The first payload byte seeds both the checksum sum and bleType.
						int checkSum = rawData.get() & 0xFF; // 启动计算校验和
						byteCount = (byte) (byteCount - 1);

						int loopIndex = 1;
						byte encryptProtocolVersion = 0;
						int bleType = checkSum;
						boolean isPowerConnected = false;
						// Stops with one byte left, which is the checksum; loopIndex 1 is the byte
						// right after the seed byte.
						while (byteCount > 1) {
							byte value = rawData.get();
							int intValue = value & 0xFF;
							checkSum += intValue;
							byteCount = (byte) (byteCount - 1);

							if (loopIndex == 1) { // 加密协议版本
								encryptProtocolVersion = value;
							}

							// Only when the seed byte is 0x33: bit 2 (mask 0x4) of the second
							// looped byte sets the power flag.
							if (bleType == 0x33 && loopIndex == 2) {
								int powerState = value & 0x00ff;
								powerState = powerState & 0x4;
								isPowerConnected = powerState == 4;
							}

							// A seed of 1 to 15 becomes the high byte and the third looped byte
							// the low byte, e.g. seed 0x02 and byte 0x10 give 0x0210.
							if (0 < bleType && bleType <= 0x0f && loopIndex == 3) {
								bleType = ((bleType << 8) & 0xff00) + intValue;
							}

							loopIndex++;
						}

						byte AdDate = rawData.get();
						byteCount = (byte) (byteCount - 1);

						// 校验和为所有字节之和最低字节的取反
						if ((byte) (0xff - (checkSum & 0xff)) == AdDate) {
							ans.setEncryptProtocolVersion(encryptProtocolVersion);
							ans.setBleType(bleType);
							ans.setPowerConnected(isPowerConnected == true);
						}

					} else if (MANUFACTURER_ID_2 == manufacturerId) {
						int check = 0;
						byte version = 0;
						byte type = 0;
						int bleType = 0;

						// Every byte before the checksum is summed; byte 0 is bleType's high byte,
						// byte 1 its low byte (0x01, 0x05 give 0x0105), byte 2 the version.
						for (int i = 0; i < byteCount - 1; i++) {
							byte value = rawData.get();
							int intValue = value & 0xFF;
							check += intValue;
							if (i == TYPE_ID) {
								type = value;
							} else if (i == TYPE_SN) {
								bleType = ((type << 8) & 0xff00) + intValue;
							} else if (i == TYPE_PN) {
								version = value;
							}
						}
						byte AdDate = rawData.get();
						// This loop never lowers byteCount, so it is zeroed to stop the skip below
						// from passing over the next structure.
						byteCount = 0;
						if ((byte) (0xff - (check & 0xff)) == AdDate) {
							ans.setEncryptProtocolVersion(version);
							ans.setBleType(bleType);
						}

					} else if (MANUFACTURER_ID_3 == manufacturerId) {
						int check = 0;
						byte version = 0;
						byte type = 0;
						int bleType = 0;

						for (int i = 0; i < byteCount - 1; i++) {
							byte value = rawData.get();
							check += value & 0xFF;

							// Byte 0 carries the frame version in its low nibble; each later byte
							// is a TLV header with the type in the top three bits and a value
							// length of 0 to 31 in the low five.
							if (i == 0) {
								// 低4位是广播帧版本
								version = (byte) (0x0000000F & value);
							} else {
								// 高3位是具体type类型，后5位是广播的长度字节数
								type = (byte) ((value >> 5) & 0x7);

								// 取出广播长度
								byte broadcastLen = (byte) (0x1F & value);

								Log.d(TAG, "apply: tlvType = " + type + ", tlvLen = " + broadcastLen);

								// 读取broadcastLen长度的字节数据
								byte[] broadcastValue = new byte[broadcastLen];
								rawData.get(broadcastValue, 0, broadcastLen);

								if (type == 0 && broadcastLen == 2) {
									// 合并产品型号，大端返回，将两个字节数转化为 [bleType，] 整体
									bleType = ((0xff & broadcastValue[0]) << 8) | (0xff & broadcastValue[1]);
								} else if (type == 1 || type == 2 || type == 3) {
									ans.sn = new String(broadcastValue);
								}

								for (int m = 0; m < broadcastValue.length; m++) {
									// Value bytes count toward the checksum too, since they are
									// read outside the outer loop's own read.
									check += broadcastValue[m] & 0xFF;
								}

								// 接下来更新i的值
								i += broadcastLen;
							}
						}

						// 校验和
						byte AdDate = rawData.get();
						byteCount = 0;
						if ((byte) (0xff - (check & 0xff)) == AdDate) {
							ans.setEncryptProtocolVersion(version);
							ans.setBleType(bleType);
						}
					}
				}
			}

			// Skips unread data, which for unhandled types is the whole structure; if the skip
			// would pass the end, position throws IllegalArgumentException, which is printed and
			// the walk resumes from the unchanged position.
			if (byteCount > 0) {
				try {
					((Buffer) rawData).position(rawData.position() + byteCount);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

		}
	}

	// 加密算法版本号
	public void setEncryptProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public int getEncryptProtocolVersion() {
		return protocolVersion;
	}

    public boolean isPowerConnected() {
        return isPowerConnected;
    }

    public void setPowerConnected(boolean powerConnected) {
        isPowerConnected = powerConnected;
    }

    private void setBleType(int bleType) {
		this.bleType = bleType;
	}
	public int getBleType() {
		return bleType;
	}

	private void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceName() {
		return deviceName;
	}

    @Override
    public String toString() {
        return "ScanRecord{" +
                "deviceName='" + deviceName + '\'' +
                ", bleType=" + bleType +
                ", protocolVersion=" + protocolVersion +
                '}';
    }
}
