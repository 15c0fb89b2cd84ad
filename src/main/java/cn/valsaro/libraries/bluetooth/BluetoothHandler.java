/*
 * Abstract contract for a device handler: start, a readiness check, and a flag-resolution step
 * taking a code/value Result plus a callback for connect, disconnect and found devices.
 */
package cn.valsaro.libraries.bluetooth;

public abstract class BluetoothHandler {
    public static class Result {
        public int code;
        public int value;
        public Result(int _code, int _value) {
            code = _code;
            value = _value;
        }
    }

    public abstract void start();
    public abstract boolean isReady();
    public abstract int resolveFlags(Result res, BluetoothHandler.Callback2 cb);

    public interface Callback2 {
        public void onConnected();
        public void onDisconnected();
        public void onDeviceFound(NbBluetoothDevice device);
    }
}
