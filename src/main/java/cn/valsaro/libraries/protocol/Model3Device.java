/*
 * Sets up DeviceCommander with mode 1, address 4 in both directions and a MultiModuleStatus state,
 * and runs a longer init chain in onResult. The index-26 reply stores the version and asks for 12
 * at index 103. That reply fills in the BMS, BLE, CRDB, anchor and tag values and asks for 2 at
 * index 191. The reply to that one, seen as index -65, tests a PTZ flag and either queries device
 * 12 or records PTZ as 0. Each path ends in scheduleTimeout, which clears init and the retry
 * count, reports protocol version 2 once and posts a bare index-26 Response2. Intermediate replies
 * are not posted, while other frames and anything outside init go straight to RxBus.
 */
package cn.valsaro.libraries.protocol;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.telemetry.MultiModuleStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class Model3Device extends DeviceCommander {
    private final int thresholdA;
    private final int thresholdB;
    private final int thresholdC;
    private final int thresholdD;
    private String deviceName;
    private boolean enabled2;
    protected boolean ready2;
    private int retryCount;

    public boolean isLegacy() {
        return false;
    }

    public int getVariant() {
        int n;
        // name must be non-null; N3MC and unknown prefixes give 1, while N3ME and N3MP give 2.
        if (this.name.startsWith("N3MC")) {
            n = 1;
        }
        else if (this.name.startsWith("N3ME") || this.name.startsWith("N3MP")) {
            n = 2;
        }
        else {
            n = 1;
        }
        return n;
    }

    public Model3Device() {
        this.thresholdA = 132;
        this.thresholdB = 275;
        this.thresholdC = 23;
        this.thresholdD = 256;
        this.setMode(1);
        this.setSendAddress((byte)4);
        this.setReceiveAddress((byte)4);
        this.deviceState = new MultiModuleStatus();
    }

    public boolean isSecure2() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean checkConnection() {
        return true;
    }

    public boolean isHardwareSupported() {
        return this.deviceState.getValue() >= 132;
    }

    public boolean supportsFeature() {
        return false;
    }

    @Override
    protected void onResult(final int n, Frame frame) {
        if (this.pendingInit) {
            if (frame == null || n != 0) {
                this.pendingInit = false;
            }
            else {
                final byte index = frame.getIndex();
                final boolean bitSet = true;
                if (26 == index) {
                    final short value = ByteUtils.readShort(frame.getData());
                    this.deviceState.setValue(value);
                    // retryCount counts index-26 replies during init. The eleventh one finishes
                    // init through scheduleTimeout instead of requesting index 103 again, and
                    // scheduleTimeout resets the count to 0.
                    ++this.retryCount;
                    if (this.retryCount > 10) {
                        this.scheduleTimeout(n);
                        return;
                    }
                    this.sendByteValue((byte)103, 12);
                    return;
                }
                else if (103 == frame.getIndex()) {
                    // Bytes 4-5 are skipped; offsets 0, 2, 6, 8 and 10 carry bms, ble, crdb,
                    // anchor and tag.
                    final short bms = ByteUtils.readShort(frame.getData(), 0);
                    final short ble = ByteUtils.readShort(frame.getData(), 2);
                    final short crdb = ByteUtils.readShort(frame.getData(), 6);
                    final short anchor = ByteUtils.readShort(frame.getData(), 8);
                    final short tag = ByteUtils.readShort(frame.getData(), 10);
                    final MultiModuleStatus multiModuleStatus = (MultiModuleStatus)this.deviceState;
                    multiModuleStatus.setBle(ble);
                    multiModuleStatus.setBms(bms);
                    multiModuleStatus.setCrdb(crdb);
                    multiModuleStatus.setAnchor(anchor);
                    multiModuleStatus.setTag(tag);
                    this.sendByteValue((byte)191, 2);
                    return;
                }
                else {
                    // The request above used (byte)191, which wraps to -65, so its reply index is
                    // compared against -65 here.
                    if (-65 == frame.getIndex()) {
                        final byte[] data = frame.getData();
                        boolean hasPtz = bitSet;
                        // Bit 1 of the first register tells whether a PTZ module is present
                        if ((ByteUtils.readShort(data, 0) & 0x2) != 0x2) {
                            hasPtz = false;
                        }
                        // When the flag is clear, PTZ is recorded as 0 and init finishes without
                        // the extra query.
                        if (hasPtz) {
                            // The reply to this query is picked up below by its id 12 and index
                            // 13, and that branch finishes init.
                            this.sendAndWaitReply((byte)12, (byte)12, (byte)13, 2, 500);
                            return;
                        }
                        ((MultiModuleStatus)this.deviceState).setPtz(0);
                        this.scheduleTimeout(n);
                        return;
                    }
                    else {
                        // Requiring id 12 keeps an index-13 reply from another source out of this
                        // step; any other frame falls through and is posted as is.
                        if (13 == frame.getIndex() && 12 == frame.getId()) {
                            final short ptz = ByteUtils.readShort(frame.getData(), 0);
                            ((MultiModuleStatus)this.deviceState).setPtz(ptz);
                            this.scheduleTimeout(n);
                            return;
                        }
                    }
                }
            }
        }
        RxBus.getInstance().post(new Response2(n, frame));
    }

    @Override
    public boolean canHandle(final int value) {
        return value >= 23;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    public boolean isReady2() {
        return this.ready2;
    }

    public void setReady2(final boolean ready2) {
        this.ready2 = ready2;
    }

    @Override
    public boolean isError() {
        return true;
    }

    public boolean isEnabled2() {
        return this.enabled2;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean requiresPairing() {
        return true;
    }

    @Override
    public byte getDeviceType() {
        return 6;
    }

    @Override
    public void reset2() {
        this.setSendAddress((byte)4);
        this.setReceiveAddress((byte)4);
    }

    public void scheduleTimeout(final int n) {
        // Both the normal end of init and the retry cap call this method, so it clears pendingInit
        // itself.
        if (this.pendingInit) {
            this.pendingInit = false;
        }
        this.retryCount = 0;
        // The synthetic frame carries no payload, so subscribers see index 26 with null data.
        final Frame frame = new Frame((byte)0, (byte)0, (byte)0, (byte)26, null);
        if (this.listener != null) {
            this.listener.setProtocolVersion(2);
            this.listener = null;
        }
        RxBus.getInstance().post(new Response2(n, frame));
    }

    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEnabled2(final boolean enabled2) {
        this.enabled2 = enabled2;
    }

    public boolean hasCallback() {
        return this.version != null;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    @Override
    public int getStatus() {
        return 128;
    }
}
