/*
 * Adds a kart code, returned unmasked, and places it before BleBmsStatus's text, for example
 * "Kart:1A  Ctrl:…".
 */
package cn.valsaro.libraries.telemetry;

public class KartStatus extends BleBmsStatus {
    protected int kart;

    public int getKart() {
        return kart;
    }

    public void setKart(int kart) {
        this.kart = kart;
    }

    @Override
    public String toString() {
        return String.format("Kart:%X  ", kart) + super.toString();
    }
}
