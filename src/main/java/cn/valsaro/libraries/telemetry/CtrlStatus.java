/*
 * Holds only the control value; toString prints it as raw, unmasked hex.
 */
package cn.valsaro.libraries.telemetry;

public class CtrlStatus extends StatusBase {
	@Override
	public String toString() {
		return String.format("%X", value);
	}
}
