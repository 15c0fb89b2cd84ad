/*
 * Holds the control value plus ble and bms codes. The getters mask to 12 bits but toString does
 * not, so -1 reads FFF from a getter and FFFFFFFF in the text.
 */
package cn.valsaro.libraries.telemetry;

public class BleBmsStatus extends StatusBase {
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
