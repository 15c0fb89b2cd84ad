/*
 * Decodes the device's status reply and drives a chain of follow-up queries, writing decoded
 * values into the inherited settings object and into the Model3Device. A reply at index -80 is
 * parsed in full; an inactive device is then asked for its -90 word, and the chain continues with
 * 37, 41 and 58. After 58 the id-12 reads of index 13 and then 74 run only when cruiseEnabled is
 * set, and init finally sends either the 125 query or, for extended devices, the 83 query. The
 * cruiseEnabled and liftEnabled fields carry state from the -80 reply to these later steps.
 */
package cn.valsaro.valsaro.business.device.control3;

import android.text.TextUtils;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Model3Device;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.MultiModuleStatus;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.control2.StatusController;
import cn.valsaro.valsaro.common.base.Marker2;

public class DeviceStatusController extends StatusController {

    /**
     * Taken from bit 2 of the index -65 word in the -80 reply; decides whether the 58 reply leads
     * to the index-13 read.
     */
    private boolean cruiseEnabled;

    /**
     * Set from bit 0x10 of the index -78 word only while autoMode is off; selects the init path,
     * whether 125 replies are applied and whether the -80 reply writes its low-voltage values.
     */
    private boolean liftEnabled;

    /**
     * Keeps the first of the three values from the latest 41 reply.
     */
    private float lastAngle;

    public DeviceStatusController(final Marker2 view) {
        super(view);
    }

    /**
     * Last step of the chain: a 125 query when liftEnabled is set, otherwise queryIfFlagged.
     */
    private void init(){
        if(!liftEnabled) {
            queryIfFlagged();
            return;
        }
        DeviceCommander protocol = ScooterManager.getInstance().getProtocol();
        if(protocol!=null) {
            protocol.sendByteValue((byte) 125, 2);
        }
    }

    private void queryIfFlagged(){
        // Requires the current protocol to be a Model3Device.
        Model3Device d = (Model3Device) ScooterManager.getInstance().getProtocol();
        if(d.isExtended()) {
            ScooterManager.getInstance().getProtocol().sendByteValue((byte) 83, 10);
        }
    }

    @Override
    protected void onPacket(Response2 p) {
        if(null==p) { return; }
        if(p.getCode()!=0) { return; }
        if(-80==p.getIndex()){
            this.settings.setShortValue(p.readShort((byte) -80));
            Model3Device d = (Model3Device) ScooterManager.getInstance().getProtocol();
            // some devices report this value at another index
            this.settings.setShortB(p.readShort(d.usesAlternateIndex() ? (byte) -66 : (byte) -79));
            final short a = p.readShort((byte) -78);
            this.settings.setBoolC((a & 2)!=0);
            this.settings.setBoolD((a & 0x400)!=0);
            d.setBit40((a & 0x40)!=0);
            d.setBit80((a & 0x80)!=0);
            final boolean b800 = (a & 0x800)!=0;
            d.setBit800(b800);
            final boolean b1000 = (a & 0x1000)!=0;
            d.setBit1000(b1000);
            this.settings.setBoolF((a & 4)!=0);
            this.settings.setBoolE((a & 1)!=0);
            final boolean cruise = (a&8)!=0;
            final boolean lift = (a&0x10)!=0;
            // In autoMode, lift set with cruise clear sends a zero to index 122 and keeps
            // autoMode; any other combination turns autoMode off. Outside autoMode only
            // liftEnabled is updated.
            if(autoMode) {
                if (lift && !cruise) {
                    ScooterManager.getInstance().getProtocol().sendShort((byte) 122, (short) 0);
                } else {
                    setAutoMode(false);
                }
            } else {
                this.liftEnabled = lift;
            }

            // The index -65 word supplies bit 1 for setBoolIntValue, bit 2 for enabled2 and
            // cruiseEnabled, 0x200 for ready2 and 0x100 for setBoolG.
            final short c = p.readShort((byte) -65);
            final boolean s = (c &1)!=0;
            final int whj = 0xFFFF & p.readShort((byte) -67);
            this.settings.setBoolIntValue(s, whj);
            final boolean s2 = (c &2)!=0;
            // The device setters run only when the value changed.
            if(s2!=d.isEnabled2()) {
                d.setEnabled2(s2);
            }
            final boolean s3 = (c &0x200)!=0;
            if(s3!=d.isReady2()) {
                d.setReady2(s3);
            }
            // The pair is reported only when both 0x800 and 0x1000 are set in the -78 word.
            if(b800 && b1000) {
                this.settings.setBoolPair(s2, s3);
            }
            this.cruiseEnabled = s2;
            this.settings.setBoolValue(s2);
            final boolean glow = (c &0x100)!=0;
            this.settings.setBoolG(glow);
            final short bv = p.readShort((byte) -77);
            this.settings.setShortC(bv);
            // Scales: -75 and -74 are divided by 1000, -71 by 100 and -69 by 10, so a raw 15 at
            // -69 becomes 1.5.
            final float batteryVoltage = p.readShort((byte) -75) / 1000.0f;
            final float bmsVersion = p.readShort((byte) -74) / 1000.0f;
            // read but not used
            p.readInt((byte) -73);
            final float frameCapacity = p.readShort((byte) -71) / 100.0f;
            final float protocolVersion = p.readShort((byte) -69) / 10.0f;
            this.settings.setIntPair(0, p.readShort((byte) -76));
            this.settings.setFloatB(batteryVoltage);
            this.settings.setFloatH(bmsVersion);
            this.settings.setFloatL(frameCapacity);
            this.settings.setFloatI(protocolVersion);
            // Element 0 of the split word gives low and element 1 gives high, each divided by ten.
            final short[] warnings = ByteUtils.shortToBytes(p.readShort((byte) -68));
            float low = warnings[0] / 10.0f;
            float high = warnings[1] / 10.0f;
            // The cast truncates toward zero: low 0 gives 3.7, stored as 3.0; low 3.0 gives 6.1,
            // stored as 6.0.
            final float autoProtectVoltage = (int)(3.7f + 0.8f * low);
            // Thresholds apply only to positive values with autoProtectVoltage not above high:
            // with high 4.2, low 0 passes (3.0 ≤ 4.2) and low 3.0 fails (6.0 > 4.2).
            if(autoProtectVoltage>0 && high>0 && autoProtectVoltage<=high ){
                if(high!=d.getThresholdA()) {
                    d.setThresholdA(high);
                }
                if(autoProtectVoltage!=d.getThresholdB()) {
                    d.setThresholdB(autoProtectVoltage);
                }
                this.settings.setFloatC(high);
                // While liftEnabled is set, these two values come from the 125 reply instead.
                if(!liftEnabled) {
                    this.settings.setFloatG(autoProtectVoltage);
                    this.settings.setFloatValue(low);
                }
            }
            // An inactive device is asked for its -90 word first; the 37 query follows that reply.
            if(!d.isActive()) {
                d.sendByteValue((byte) -90, 2);
                return;
            }
        } else if(-90==p.getIndex()){
            int flags = p.readShort((byte) -90)&0xFFff;
            Model3Device device = (Model3Device) ScooterManager.getInstance().getProtocol();
            // Example: flags 0 marks the device active with flagD true, 3 marks it inactive with
            // flagD true, and 6 or more inactive with flagD false.
            if(flags>=6) {
                device.setActive(false);
                device.setFlagD(false);
            } else {
                if(flags>=1) {
                    device.setActive(false);
                } else {
                    device.setActive(true);
                }
                device.setFlagD(true);
            }
            this.settings.setFlags(device.getFlagC(), device.getFlagD(), device.getFlagI(), device.isActive());
        } else {
            if(37==p.getIndex()){
                // A raw 1234 becomes 12.34.
                final float power = p.readShort((byte) 37) / 100.0f;
                this.settings.setFloatK(power);
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 41, 12);
                return;
            }
            if(41==p.getIndex()){
                final float k = p.readInt((byte) 41) / 1000.0f;
                final float i = p.readInt((byte) 43) / 1000.0f;
                final float c = p.readInt((byte) 45) / 1000.0f;
                lastAngle = k;
                // Passed in the order first, third, second: the values read at 41, 45 and 43.
                this.settings.setFloatTriple(k, c, i);
                ScooterManager.getInstance().getProtocol().sendByteValue((byte) 58, 4);
                return;
            }
            if(58==p.getIndex()){
                // Read at index 59 from the reply to the 58 request.
                this.settings.setIntValue((int)p.readShort((byte) 59));
                // With cruise enabled the index-13 read follows and its branch continues the
                // chain; otherwise a false, 0 pair is reported and init runs.
                if(cruiseEnabled) {
                    ScooterManager.getInstance().getProtocol().sendAndWaitReply((byte)12, (byte)12, (byte)13, 2, 200);
                    return;
                }
                this.settings.setBoolIntB(cruiseEnabled, 0);
            } else if(13==p.getIndex() && 12==p.getId()) {
                final int d = 0xFFFF & p.readShort((byte) 13);
                MultiModuleStatus t = (MultiModuleStatus) ScooterManager.getInstance().getProtocol().getDeviceState();
                if(t!=null) {
                    t.setPtz(d);
                }
                // Reports true with the masked value, then requests index 74 with id 12, whose
                // reply carries the name.
                this.settings.setBoolIntB(true, d);
                ScooterManager.getInstance().getProtocol().sendAndWaitReply((byte)12, (byte)12, (byte)74, 8, 200);
                return;
            } else if(74==p.getIndex() && 12==p.getId()) {
                final byte[] data = p.getData();
                // name ends at the first zero byte or at the end of the data
                int nameLen = 0;
                // For data {65, 66, 0, 67} nameLen stops at 2; with no zero byte it reaches
                // data.length.
                while(nameLen<data.length && data[nameLen]!=0) {
                    nameLen++;
                }
                if(nameLen!=0) {
                    // The bytes are decoded with the platform default charset.
                    final String name = new String(data, 0, nameLen);
                    Model3Device d = (Model3Device) ScooterManager.getInstance().getProtocol();
                    final String currentName = d.getDeviceName();
                    // The device name is rewritten only when it differs.
                    if(!TextUtils.isEmpty(name) && !name.equals(currentName)) {
                        d.setDeviceName(name);
                    }
                }
            } else {
                // Replies at other indexes, and 125 replies while liftEnabled is clear, are
                // ignored without a follow-up request.
                if(125==p.getIndex() && liftEnabled) {
                    final float speed = (p.readShort((byte) 125)&0xFFff) / 1000.0f;
                    this.settings.setFloatG(speed);
                    this.settings.setFloatValue(speed);
                }
                return;
            }
            // Reached after the 58 reply without cruise and after the 74 reply.
            init();
            return;
        }
        // Reached after the -80 reply of an active device and after every -90 reply.
        ScooterManager.getInstance().getProtocol().sendByteValue((byte) 37, 2);
    }
}
