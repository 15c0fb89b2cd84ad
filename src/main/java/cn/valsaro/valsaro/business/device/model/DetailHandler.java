package cn.valsaro.valsaro.business.device.model;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.OneProtocol;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.status.StatusReader;
import cn.valsaro.valsaro.common.base.Marker2;

/**
 * Polls the detailed running status of the device register by register and passes it to the view.
 */

public class DetailHandler extends StatusReader {

    public DetailHandler(Marker2 callback) {
        super(callback);
    }

    @Override
    protected void onProtocolEvent(Response2 response) {
        // Unlike the other handlers, this retry has no connected check; 32 bytes re-reads the
        // sixteen registers 0xB0 to 0xBF.
        if (response == null || response.getCode() != 0) {
            DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
            if (protocol != null) {
                protocol.sendByteValue((byte) 0xB0, 32);
            }
            return;
        }

        // Chain order: the 0xB0 block, 0x23, 0x3A, 0x1E, then 0xD3, which ends it with a view
        // refresh.
        if (0xFFFFFFB0 == response.getIndex()) {
            this.detailView.setRegisterB0(response.readShort((byte) 0xFFFFFFB0));
            this.detailView.setRegisterB1(response.readShort((byte) 0xFFFFFFB1));
        	short flags0 = response.readShort((byte) 0xFFFFFFB2);
        	this.detailView.setStateFlag((flags0 & 0x02) != 0);
        	boolean waterproofed = ((flags0 & 0x04) != 0);
        	this.detailView.setWaterproofed(waterproofed);
        	boolean lowBattery = ((flags0 & 0x01) != 0);
        	this.detailView.setLowBattery(lowBattery);

            OneProtocol protocol = (OneProtocol) ScooterManager.getInstance().getProtocol();
            if (protocol == null) {
                return;
            }
			protocol.setLocked((flags0 & 0x40) != 0);
        	protocol.setPaused((flags0 & 0x80) != 0);
			boolean connected = (flags0 & 0x0800) != 0;
        	protocol.setConnected(connected);
        	this.detailView.updateConnection(protocol.checkConnection(), connected, protocol.isSupported(), true);

        	// A set bit means the sensor or port is absent. The 0x23 branch reads these fields, so
        	// this block must arrive first.
        	hasTempSensor = (flags0 & 0x0200) == 0;
        	hasPortB = (flags0 & 0x0400) == 0;

            // Timeout 3 with both, 1 with only the sensor, 2 with only port B; with neither,
            // sensor 0 comes from 0xB4 and the mode is not checked.
            if (hasTempSensor && hasPortB) {
				if (protocol != null) {
					protocol.scheduleTimeout(3);
				}
				if (lastMode != protocol.getMode()) {
					onModeChanged();
					lastMode = protocol.getMode();
				}
	        }
			else if (hasTempSensor) {
				if (protocol != null) {
					protocol.scheduleTimeout(1);
				}
				if (lastMode != protocol.getMode()) {
					onModeChanged();
					lastMode = protocol.getMode();
				}
			}
			else if (!hasPortB) {
	        	this.detailView.setSensorValue(0, response.readShort((byte) 0xFFFFFFB4));
	        }
	        else {
				if (protocol != null) {
					protocol.scheduleTimeout(2);
				}
				if (lastMode != protocol.getMode()) {
					onModeChanged();
					lastMode = protocol.getMode();
				}
	        }

        	short speed = response.readShort((byte) 0xFFFFFFB3);
        	this.detailView.setSpeed(speed);

        	// Voltage and current are in thousandths (12000 gives 12.0), or in hundredths from
        	// 0xBE and 0xBF when isDualUnit is set.
        	float voltage = response.readShort((byte) 0xFFFFFFB5) / 1000.0f;
        	float current = response.readShort((byte) 0xFFFFFFB6) / 1000.0f;
        	if (isDualUnit) {
			    voltage = response.readShort((byte) 0xFFFFFFBE) / 100.0f;
			    current = response.readShort((byte) 0xFFFFFFBF) / 100.0f;
			}
        	// The int spans 0xB7 and 0xB8, so the next reading is 0xB9. Temperature is in tenths,
        	// 253 giving 25.3.
        	float range = response.readInt((byte) 0xFFFFFFB7) / 1000.0f;
        	float temper = response.readShort((byte) 0xFFFFFFBB)/10.0f;
        	float battery = response.readShort((byte) 0xFFFFFFB9) / 100.0f;

        	this.detailView.setVoltage(voltage);
        	this.detailView.setCurrent(current);
			this.detailView.setRange(range);
        	this.detailView.setTemperature(temper);
        	this.detailView.setBattery(battery);

				// Ten bytes cover the five registers 0x23 to 0x27.
				ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x23, 10);
        }
        else if (0x23 == response.getIndex()) {
        	if (hasTempSensor) {
                this.detailView.setSensorValue(0, response.readShort((byte) 0x23) & 0xFFFF);
			}
        	if (hasPortB) {
        		this.detailView.setSensorValue(1, response.readShort((byte) 0x24) & 0xFFFF);
			}

			float mWater = response.readShort((byte) 0x25) / 100.0f;
			float mFlow = response.readShort((byte) 0x27) / 100.0f;
			this.detailView.setWater(mWater);
        	this.detailView.setFlow(mFlow);

			ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x3a, 4);
        }
        else if (0x3a == response.getIndex()) {
        	this.detailView.setRegister3A((int) response.readShort((byte) 0x3a));

        	ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0x1e, 2);
		}
        else if (0x1e == response.getIndex()) {
        	short[] bytes = ByteUtils.shortToBytes(response.readShort((byte) 0x1e));
			short low = bytes[0];
			short high = bytes[1];
        	DeviceCommander sender = ScooterManager.getInstance().getProtocol();
        	// update param
			if (low > 0 && high > 0 && low <= high) {
				float high2 = high;
				if (high2 != sender.getSensitivity()) {
					sender.setSensitivity(high2);
				}
				float low2 = low;
				if (low2 != sender.getLimit()) {
					sender.setLimit(low2);
				}

				// refresh UI
				this.detailView.setSensitivity(high2);
				this.detailView.setLimit(low2);
			}

        	ScooterManager.getInstance().getProtocol().sendByteValue((byte) 0xd3, 2);
		}
        else if (0xFFFFFFD3 == response.getIndex()) {
        	// The value is read and dropped; this response ends the chain.
        	response.readShort((byte)0xd3);

        	// refresh UI
			this.detailView.refreshView();
        }

    }

}
