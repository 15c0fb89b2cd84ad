/*
 * Status record for the inherited control value plus ahrs, driver and dashboard codes; each getter
 * keeps only the low 12 bits.
 */
package cn.valsaro.libraries.telemetry;

public class AhrsDriverStatus extends StatusBase {
	private int ahrs;
	private int driver;
	private int dashboard;

	public int getDashboard() {
		return 0xFFF & dashboard;
	}

	public void setDashboard(int dashboard) {
		this.dashboard = dashboard;
	}

	public int getDriver() {
		return 0xFFF & driver;
	}

	public void setDriver(int driver) {
		this.driver = driver;
	}

	public int getAhrs() {
		return 0xFFF & ahrs;
	}

	public void setAhrs(int ahrs) {
		this.ahrs = ahrs;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so a dashboard of 0x1ABC shows 1ABC here but ABC from
		// getDashboard.
		return String.format("Ctrl:%X  Ahrs:%X  Driver:%X  Dashboard:%X", value, ahrs, driver, dashboard);
	}
}
