/*
 * Runs the activation exchange with the connected scooter by reacting to each register reply it
 * receives. requestStatus starts the chain by reading register 0x18. onPacketReceived checks bit 0
 * of that register. While a write is pending, a set bit completes activation, and a clear bit
 * resends the stored code, up to 10 times. With no write pending, it goes on to read the block at
 * 0x3E, stores six registers, updates the view and calls refreshStatus.
 */
package cn.valsaro.valsaro.business.device.activate;

import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.capability.SettingsStore;

/**
 * 激活设备
 */

public class ActivateDeviceProtocol extends ActivatePresenter {

  public ActivateDeviceProtocol(BaseDeviceListener listener) {
    super(listener);
  }

  @Override
  protected void onPacketReceived(Response2 packet) {
    final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
    // Without a commander nothing can be sent, so a pending write is abandoned with error -6 and
    // its retry state is cleared for the next attempt.
    if (null == commander) {
      if (pendingWrite) {
        ((ActivateView) this.view).showError(-6);
        pendingWrite = false;
        retryCount = 0;
      }
      return;
    }

    if (packet != null && packet.getCode() == 0x00) {
      if (0x18 == packet.getIndex()) {
        // Keeps the low 16 bits as an unsigned value, and bit 0 is the activation flag: for
        // example 0x8001 & 0x0001 = 1, which counts as activated.
        final int mode = packet.readShort((byte) 0x18) & 0xFFFF;
        final boolean activated = 0x00 != (mode & 0x0001);
        if (pendingWrite) {
          if (activated) {
            pendingWrite = false;
            retryCount = 0;

            // The device flag is set only when isUs is 1 and the stored flag is still 0.
            if (isUs == 1 && SettingsStore.getInstance(context).getFlag() == 0) {
              setDeviceFlag(1);
            }

            queryActivationState();

            commander.setConnected(true);
          } else {
            // Resending the code and then re-reading 0x18 brings the next reply back into this
            // branch. After 10 retries, or with no code stored, it gives up with error -4.
            if (retryCount < 10 && null != pendingCode) {
              retryCount++;

              commander.sendBytesTo((byte) 0x00, pendingCode, (byte) 0x57);
              commander.sendByteValue((byte) 0x18, 0x02);
            } else {
              pendingWrite = false;
              retryCount = 0;
              ((ActivateView) this.view).showError(-4);
            }
          }
        } else {
          // Outside a write, a read of 0x18 chains into reading the block that starts at 0x3E.
          commander.sendByteValue((byte) 0x3E, 0x0C);
        }
      } else if (0x3E == packet.getIndex()) {
        // All six values come from the same reply, in consecutive registers 0x3E through 0x43.
        cpuIdA = packet.readShort((byte) 0x3E);
        cpuIdB = packet.readShort((byte) 0x3F);
        cpuIdC = packet.readShort((byte) 0x40);
        cpuIdD = packet.readShort((byte) 0x41);
        cpuIdE = packet.readShort((byte) 0x42);
        cpuIdF = packet.readShort((byte) 0x43);
        ((ActivateView) this.view).onStatusUpdated();
        refreshStatus();

      }
    } else {
      // A null reply or a non-zero code re-reads 0x18, so a failed reply keeps the loop going.
      commander.sendByteValue((byte) 0x18, 0x02);
    }
  }

  @Override
  public void requestStatus() {
    final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
    if (null != commander) {
      commander.sendByteValue((byte) 0x18, 0x02);
    }
    LogUtils.debug("alex","Activate Start Read");
  }

}
