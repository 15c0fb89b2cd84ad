/*
 * Holds the control value every status type shares; getValue keeps only its low 12 bits.
 */
package cn.valsaro.libraries.telemetry;

public abstract class StatusBase {
	protected int value;

	public int getValue() {
		return 0xFFF & value;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
