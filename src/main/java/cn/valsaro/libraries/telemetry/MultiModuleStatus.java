/*
 * Holds the control value plus ble, bms, crdb, anchor, tag and ptz codes, each getter keeping only
 * the low 12 bits; for example, setTag(0x2345) makes getTag() return 0x345.
 */
package cn.valsaro.libraries.telemetry;

public class MultiModuleStatus extends StatusBase {
	protected int ble;
	protected int bms;
	protected int crdb;
	protected int anchor;
	protected int tag;

	public int getBle() {
		return 0xFFF & ble;
	}

	public void setBle(int ble) {
		this.ble = ble;
	}

	public int getBms() {
		return 0xFFF & bms;
	}

	public void setBms(int bms) {
		this.bms = bms;
	}

	public int getCrdb() {
		return 0xFFF & crdb;
	}

	public void setCrdb(int crdb) {
		this.crdb = crdb;
	}

	public int getTag() {
		return 0xFFF & tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getAnchor() {
		return 0xFFF & anchor;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public int getPtz() {
		return 0xFFF & ptz;
	}

	public void setPtz(int ptz) {
		this.ptz = ptz;
	}

	protected int ptz;

	@Override
	public String toString() {
		// Prints all seven fields raw and unmasked, in the same order as the labels.
		return String.format("Ctrl:%X  Ble:%X  Bms:%X  CRDB:%X  ANCHOR:%X  TAG:%X  PTZ:%X", value, ble, bms, crdb, anchor, tag, ptz);
	}
}
