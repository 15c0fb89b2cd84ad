/*
 * Has the same fields and text format as BleBmsStatus; FullBmsStatus builds on this class. The
 * getters mask to 12 bits, but toString prints the raw values.
 */
package cn.valsaro.libraries.telemetry;

public class CtrlBleBmsStatus extends StatusBase {
    protected int ble;
    protected int bms;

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

    @Override
    public String toString() {
        return String.format("Ctrl:%X  Ble:%X  Bms:%X", value, ble, bms);
    }
}
