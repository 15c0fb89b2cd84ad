/*
 * Adds a second bms code that getBms2 returns unmasked, and toString labels the inherited bms as
 * Bms1.
 */
package cn.valsaro.libraries.telemetry;

public class FullBmsStatus extends CtrlBleBmsStatus {
	protected int bms2;

	public int getBms2() {
		return bms2;
	}

	public void setBms2(int bms2) {
		this.bms2 = bms2;
	}

	@Override
	public String toString() {
		return String.format("Ctrl:%X  Ble:%X  Bms1:%X  Bms2:%X", value, ble, bms, bms2);
	}
}
