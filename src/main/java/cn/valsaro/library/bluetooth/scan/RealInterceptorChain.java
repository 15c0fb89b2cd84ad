/*
 * Carries one scan result through an ordered list of interceptors. Each proceed builds the next
 * chain, one index further and holding the values passed in, and hands it to the interceptor at
 * the current index. That interceptor either returns a wrapper or null itself, or calls proceed on
 * its chain to continue. With three interceptors, the root at index 0 runs interceptor 0 with a
 * chain at index 1. Its proceed runs interceptor 1, and the last proceed runs interceptor 2, which
 * gets a chain at index 3.
 */
package cn.valsaro.library.bluetooth.scan;

import android.bluetooth.BluetoothDevice;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;

import java.util.List;

public class RealInterceptorChain implements ScanInterceptor.Chain {

    private List<ScanInterceptor> mScanInterceptors;

    private int mIndex;

    private BluetoothDevice mBluetoothDevice;

    private int mRssi;

    private byte[] mScanRecord;

    public RealInterceptorChain(List<ScanInterceptor> scanInterceptors, int index, BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.mScanInterceptors = scanInterceptors;
        this.mIndex = index;
        this.mBluetoothDevice = device;
        this.mRssi = rssi;
        this.mScanRecord = scanRecord;
    }

    @Override
    public BluetoothDevice device() {
        return mBluetoothDevice;
    }

    @Override
    public int rssi() {
        return mRssi;
    }

    @Override
    public byte[] scanRecord() {
        return mScanRecord;
    }

    @Override
    public BluetoothDeviceWrapper proceed(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Reached when the last interceptor calls proceed, for example a chain at index 3 over
        // three interceptors. The final interceptor must therefore return a result itself, as
        // CreateInterceptor does.
        if (mIndex >= mScanInterceptors.size()) {
            throw new AssertionError();
        }

        RealInterceptorChain chain = new RealInterceptorChain(mScanInterceptors, mIndex + 1, device, rssi, scanRecord);

        ScanInterceptor interceptor = mScanInterceptors.get(mIndex);

        BluetoothDeviceWrapper wrapper = interceptor.intercept(chain);

        return wrapper;
    }
}
