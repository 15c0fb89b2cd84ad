/*
 * Cycles through five read requests for trip data. onPause2 selects the send and receive addresses
 * for the device type and enables requests. Each successful reply is decoded into the view and the
 * next of the five pages is requested, while a failed reply re-sends the current page. active
 * gates the cycle: onResume2 and onStop clear it, and onStop also resets the commander. pageIndex
 * persists, so re-enabling resumes at the page that was pending.
 */
package cn.valsaro.valsaro.business.device.control2;

import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.DeviceParamListener;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;

/**
 * Device's trip data model controller.
 */
public class TripDataController extends BluetoothPresenter {

    private boolean active = false;

    /**
     * Device type captured at construction; onPause2 re-reads it only if it is still -1.
     */
    private int mode = -1;

    /**
     * Constructor.
     *
     * @param view Device view listener
     */
    public TripDataController(BaseDeviceListener view) {
        super(view);

        mode = ScooterManager.getInstance().getDevice().getDeviceType();
        pageIndex = 0;
    }

    /**
     * Index of the page being requested, from 0 to 4. Field initializers run before the
     * constructor body, so this is already 0 there.
     */
    private int pageIndex = 0;

    private void requestPage(int status) {
        final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander == null) {
            return;
        }

        int address;
        int length;

        // Each length matches two bytes per register decoded below, so 10 bytes at 0x31 cover
        // registers 49 to 53. Any other status falls through to page 0.
        switch (status) {
            default:

            case 0:
                address = 0x3B;
                length = 2;

                break;
            case 1:
                address = 0x31;
                length = 10;

                break;
            case 2:
                address = 0x20;
                length = 6;

                break;
            case 3:
                address = 0x1B;
                length = 4;

                break;
            case 4:
                address = 0x10;
                length = 18;

                break;
        }

        commander.sendByteValue((byte) address, length);
    }

    private void enableRequests() {
        active = true;
        requestPage(pageIndex);
    }

    private void disableRequests() {
        active = false;
    }

    @Override
    protected void onPacket(Response2 response) {
        if (response == null || response.getCode() != 0) {
            if (active) {
                requestPage(pageIndex);
            }

            return;
        }

        // Replies arriving after requests are disabled are ignored and nothing more is requested,
        // which ends the cycle.
        if (!active) {
            return;
        }

        if (0x3B == response.getIndex()) {
            short days = response.readShort((byte) 59);
            ((DeviceParamListener) view).setParamIntC(days & 0xFFFF);
        } else if (0x31 == response.getIndex()) {
            int residue = response.readShort((byte) 49) & 0xFFFF;
            ((DeviceParamListener) view).setParamIntB(residue);

            int odometer = response.readShort((byte) 50) & 0xFFFF;
            ((DeviceParamListener) view).setParamInt(odometer);

            short voltage = response.readShort((byte) 51);
            ((DeviceParamListener) view).setParamFloatB(voltage / 100f);

            int current = response.readShort((byte) 52) & 0xFFFF;
            ((DeviceParamListener) view).setParamFloat(current / 100f);
            ((DeviceParamListener) view).setParamFloatC(current * voltage / 10000f);

            int temperature = response.readShort((byte) 53) & 0xFFFF;
            // The low byte holds the highest temperature and the high byte the lowest, each offset
            // by 20, so 0x2D37 gives 35 and 25.
            int highest = (temperature & 0xFF) - 20;
            int lowest = ((temperature >> 8) & 0xFF) - 20;
            ((DeviceParamListener) view).setParamPair(highest, lowest);
        } else if (0x20 == response.getIndex()) {
            short value = response.readShort((byte) 32);
            String date = "";
            // Uses the same packed year, month and day layout as the clock screen; a raw 0 shows
            // an empty date.
            if (value != 0) {
                int year = (value >> 9) & 0xFF;
                int month = (value >> 5) & 0x0F;
                int day = value & 0x1F;
                date = String.format("20%02d-%02d-%02d", year, month, day);
            }
            ((DeviceParamListener) view).setParamText(date);
        } else if (0x1B == response.getIndex()) {
            short randomCode = response.readShort((byte) 27);
            int value = randomCode & 0xFFFF;
            ((DeviceParamListener) view).setParamIntE(value);

            short maxErrorCode = response.readShort((byte) 28);
            value = maxErrorCode & 0xFFFF;
            ((DeviceParamListener) view).setParamIntF(value);
        } else if (0x10 == response.getIndex()) {
            // The 14 characters fill registers 16 to 22, so the next field is at 23.
            String imei = response.readString((byte) 16, 14);
            ((DeviceParamListener) view).setParamTextB(imei);

            short version = response.readShort((byte) 23);
            String text = ByteUtils.formatLocalizedHex(version);
            ((DeviceParamListener) view).setParamTextC(text);

            short passwordError = response.readShort((byte) 24);
            ((DeviceParamListener) view).setParamIntD(passwordError & 0xFFFF);
        }

        // Advances even for reply indexes not handled above; page 4 wraps to 0.
        pageIndex = (++pageIndex) % 5;
        requestPage(pageIndex);
    }

    @Override
    public void onStop() {
        super.onStop();

        disableRequests();

        final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            commander.reset2();
        }
    }

    @Override
    public void onPause2() {
        super.onPause2();

        final DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            if (mode == -1) {
                mode = ScooterManager.getInstance().getDevice().getDeviceType();
            }

            // Select send and receive addresses by device type
            switch (mode) {
                case 3: {
                    commander.setSendAddress((byte) 0x0C);
                    commander.setReceiveAddress((byte) 0x0F);

                    break;
                }
                case 32: {
                    commander.setSendAddress((byte) 39);
                    commander.setReceiveAddress((byte) 0x27);

                    break;
                }
                case 5: {
                    commander.setSendAddress((byte) 0x22);
                    commander.setReceiveAddress((byte) 0x25);

                    break;
                }
                case 6: {
                    commander.setSendAddress((byte) 0x07);
                    commander.setReceiveAddress((byte) 0x07);

                    break;
                }
                case 7: {
                    // For type 7, the result of cancelTimeout chooses between class-wide mode 1
                    // with address 0x07 and mode 0 with the type 3 addresses.
                    if (((ProtocolDevice) commander).cancelTimeout()) {
                        DeviceCommander.setMode(1);
                        commander.setSendAddress((byte) 0x07);
                        commander.setReceiveAddress((byte) 0x07);
                    } else {
                        DeviceCommander.setMode(0);
                        commander.setSendAddress((byte) 0x0C);
                        commander.setReceiveAddress((byte) 0x0F);
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        }

        enableRequests();
    }

    @Override
    public void onResume2() {
        super.onResume2();

        disableRequests();
    }
}
