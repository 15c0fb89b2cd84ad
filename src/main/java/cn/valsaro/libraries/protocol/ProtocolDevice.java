/*
 * Sets up a commander for a device at address 0x1a and reads its init reply into a KartStatus. The
 * constructor and reset2 set the static PacketCodec to protocol version 1, which resets the parser
 * state shared by every instance. setListener requests eight bytes under index 0x38. onResult
 * stores the four shorts from that reply; every other result is posted as a Response2 on RxBus.
 */
package cn.valsaro.libraries.protocol;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.telemetry.KartStatus;
import cn.valsaro.libraries.util.ByteUtils;

public class ProtocolDevice extends Model3Device {

    private final int deviceId;
    private boolean flag;

    public ProtocolDevice() {
        this.deviceId = 278;
        setProtocolVersion(1);
        //配置地址
        setSendAddress((byte) 0x1a);
        setReceiveAddress((byte) 0x1a);

        //配置
        this.deviceState = new KartStatus();
        this.sensitivity = 30.0f;
        this.limit = 30.0f;
    }


    public boolean isDeviceIdMatch() {
        return ((KartStatus) this.deviceState).getKart() == 278;
    }



    //处理
    @Override
    protected void onResult(int status, Frame frame) {
        // A failed or timed-out init (null frame or non-zero status) only clears pendingInit and
        // still falls through to the bus post. An init-time frame with another index also falls
        // through.
        if (this.pendingInit) {
            // 判断状态
            if ((frame == null || status != 0)) {
                this.pendingInit = false;
            }
            //判断index
            else if (56 == frame.getIndex()) {
                byte[] data = frame.getData();

                //获取 short
                short kart = ByteUtils.readShort(data, 0);
                short value = ByteUtils.readShort(data, 2);
                short speed = ByteUtils.readShort(data, 4);
                short level = ByteUtils.readShort(data, 6);

                KartStatus kartStatus = (KartStatus) this.deviceState;
                kartStatus.setValue(value);
                kartStatus.setLevel(level);
                kartStatus.setSpeed(speed);
                kartStatus.setKart(kart);

                this.pendingInit = false;
                notifyInitResult(status);
                return;
            }
        }
        RxBus.getInstance().post(new Response2(status, frame));
    }

    @Override
    public void setListener(ResultListener listener) {
        this.listener = listener;
        this.pendingInit = true;

        //获取信息
        sendAndWaitReplyMode(1, (byte) 0x1a, (byte) 0x1a, (byte) 0x38, 8, 500);

    }

    @Override
    public boolean canHandle(int type) {
        return true;
    }


    @Override
    public void sendPower(boolean on) {
        //开关机
        sendFrameAutoMode(1, (byte) 0x1a, (byte) 0x44, on ? new byte[]{1, 0} : new byte[]{0, 0});
    }

    public void setFlag(boolean var) {
        this.flag = var;
    }

    @Override
    public void reset2() {
        //重新配置
        setProtocolVersion(1);
        setSendAddress((byte) 0x1a);
        setReceiveAddress((byte) 0x1a);
    }

    @Override
    public byte getDeviceType() {
        return (byte) 0x1A;
    }

    public boolean isFlag() {
        return this.flag;
    }
}
