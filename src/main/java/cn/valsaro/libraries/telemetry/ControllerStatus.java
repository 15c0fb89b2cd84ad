/*
 * Holds the control value plus one ble code and two bms codes, each getter returning only the low
 * 12 bits.
 */
package cn.valsaro.libraries.telemetry;

public class ControllerStatus extends StatusBase {
	protected int ble;
	protected int bms1;
	protected int bms2;

	public int getBle() {
		return 0xFFF & ble;
	}

	public void setBle(int ble) {
		this.ble = ble;
	}

	public int getBms1() {
		return 0xFFF & bms1;
	}

	public void setBms1(int bms1) {
		this.bms1 = bms1;
	}

	public int getBms2() {
		return 0xFFF & bms2;
	}

	public void setBms2(int bms2) {
		this.bms2 = bms2;
	}

	@Override
	public String toString() {
		// The values are printed raw, so bits above the twelfth appear here but not in the
		// getters.
		return String
				.format("Ctrl:%X  Ble:%X  Bms1:%X  Bms2:%X", value, ble, bms1, bms2);
	}

}
