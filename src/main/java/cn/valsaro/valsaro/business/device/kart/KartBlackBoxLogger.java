/*
 * Reads a kart controller's black-box records over the device protocol and saves them as a CSV
 * file. onDeviceConnected resets the commander, clears the flags and requests the record at
 * CODE_START. Each reply passes through handleProtocol, which has handleRecord parse it into
 * valueA/B/C, writes the row with writeRecord, moves lastCommand on by 4 and sends the next
 * request. A record of all 0xFF bytes ends a run and moves reading to CODE_BOUND. After that, the
 * started and stopped flags and pendingCommand decide whether the next reply restarts the read,
 * releases the device or keeps reading. The CSV header is written only once, when the writer is
 * first opened.
 */
package cn.valsaro.valsaro.business.device.kart;

import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.ProtocolDevice;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.telemetry.KartStatus;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.tools.util.FileUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceEventListener;
import cn.valsaro.valsaro.business.device.presenter.BlackBoxPresenter;
import cn.valsaro.valsaro.config.FilePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class KartBlackBoxLogger extends BlackBoxPresenter {

    /**
     * Reading moves here after the first end marker. handleProtocol does not advance lastCommand
     * once it equals this value, so the same address is asked for again until a second end marker
     * arrives.
     */
    public static short CODE_BOUND = 0x0800;

    /**
     * handleRecord ignores any reply whose combined code lies outside CODE_START..CODE_END, both
     * ends included.
     */
    private static short CODE_START = 0x0400;
    private static short CODE_END = 0x0C00;

    /**
     * The last parsed record: valueA is the 4-byte value, and valueB and valueC are the two
     * unsigned 16-bit fields after it. A zero valueA means no row is written.
     */
    private int valueA;//记录下来的三个数值
    private int valueB;
    private int valueC;

    private boolean stopped;
    private boolean started;

    public KartBlackBoxLogger(DeviceEventListener view) {
        super(view);

        // These kart-specific titles head the first block of the CSV header built in writeRecord.
        kartTitleSn = context.getString(R.string.black_box_title_sn_kart);
        kartTitleVersion = context.getString(R.string.black_box_title_version_kart);
        kartTitleMileage = context.getString(R.string.black_box_title_mileage_kart);
    }

    @Override
    public void onDeviceConnected(DeviceCommander commander) {
        // The read always starts from CODE_START with both flags cleared, so a reconnect begins a
        // fresh pass.
        commander.reset2();
        stopped = false;
        started = false;
        lastCommand = CODE_START;
        sendCommand(commander, lastCommand);
    }

    @Override
    protected void sendCommand(DeviceCommander commander, short command) {
        if (commander == null) {
            commander = ScooterManager.getInstance().getProtocol();
        }
        // Splits the 16-bit address. The low byte is the first argument and the high byte leads
        // the payload, followed by 0x08. For example, 0x0408 is sent as 0x08 with {0x04, 0x08}.
        // The last argument is 12 until a reply with id 26 sets started, and 5 after that.
        byte addr_h = (byte) (command >> 8);
        commander.sendBytesTo((byte) (command & 0xFF), new byte[]{addr_h, 0x08}, !started
                ? (byte) 12 : (byte) 5);
        startTimeout(800);
    }

    @Override
    protected void writeRecord(String from, int value, int code, int time) {
        try {
            // The header is built only when no writer is open yet. Later calls append just one
            // data row each.
            if (writer == null) {
                // If the directory cannot be made, the result is -8 and reset3 runs, which also
                // releases the device through the override below.
                if (!FileUtils.ensureDirectory(FilePaths.blackBoxDir)) {
                    dispatchResult(-8, new Object[0]);
                    reset3();
                    return;
                }
                // Slashes in the serial would act as path separators, so they become '-'. The name
                // takes the form serial_BlackData_timestamp.csv.
                fileName = serialNumber.replaceAll("/", "-") + "_BlackData_"
                        + DateUtil.formatNow("yyyy-MM-dd-HH-mm-ss") + ".csv";
                filePath = FilePaths.blackBoxDir + fileName;
                File file = new File(filePath);
                if (file.exists()) {
                    file.createNewFile();
                }
                writer = new FileOutputStream(filePath);
                byte[] head = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
                writer.write(head);// UTF-8 BOM
                StringBuilder builder = new StringBuilder();
                // The header holds the kart serial, version and trip mileage, then a blank line,
                // then the inherited serial, version and mileage, then the column titles.
                builder.append(kartTitleSn).append(", ").append(serialNumber).append("\n");
                writer.write(builder.toString().getBytes());
                if (versionInfo != null) {
                    builder.setLength(0);
                    builder.append(kartTitleVersion).append(", ")
                            .append(ByteUtils.readInt(((KartStatus)versionInfo).getKart()))
                            .append("\n");
                    writer.write(builder.toString().getBytes());
                }
                builder.setLength(0);
                builder.append(kartTitleMileage).append(",")
                        .append(tripDistance)
                        .append(" km").append("\n");
                writer.write(builder.toString().getBytes());
                writer.write("\n".getBytes());
                if (info != null) {
                    builder.setLength(0);
                    builder.append(titleSn).append(", ").append(info).append("\n");
                    writer.write(builder.toString().getBytes());
                }
                if (versionInfo != null) {
                    builder.setLength(0);
                    builder.append(titleVersion).append(", ")
                            .append(ByteUtils.readInt(versionInfo.getValue())).append("\n");
                    writer.write(builder.toString().getBytes());
                }
                builder.setLength(0);
                builder.append(titleMileage).append(",").append(mileage).append(" km").append("\n");
                writer.write(builder.toString().getBytes());
                builder.setLength(0);
                builder.append(titleFrom).append(",").append(titleTime)
                        .append(",").append(titleCode).append(",").append(titleAddition).append("\n");
                writer.write(builder.toString().getBytes());
            }
            // One row per record: the source label, the value formatted as a duration, then the
            // two 16-bit fields.
            writer.write((from + ", " + DateUtil.formatDurationHms(value) + ", " + code + ", " + time + "\n").getBytes());
        } catch (IOException e1) {
            LogUtils.error(LOG_TAG, "Error in function write. e:" + e1.getMessage());
            dispatchResult(-8, new Object[0]);
            reset3();
        }
    }

    @Override
    public boolean handleProtocol(DeviceCommander commander, Response2 response) {
        // The true branch covers replies with no usable record. These are short replies, codes out
        // of range and the second end marker.
        if (handleRecord(commander, response)) {
            // A short reply has already set stopped in handleRecord, so the read ends here without
            // a further request.
            if (stopped) {
                commander.reset2();
                return true;
            }
            // Id 26 starts a new pass: started switches the send length to 5 and reading restarts
            // from CODE_START. Id 13 releases the device instead, and any other id stops without
            // sending.
            if (26 == response.getId()) {
                started = true;
            } else if (13 == response.getId()) {
                releaseDevice();
                return true;
            } else {
                return false;
            }
            resetController();
            stopped = false;
            lastCommand = CODE_START;
        } else {
            String from;
            // The row's source label comes from the reply id. Unknown ids appear as "ID(n)".
            if (26 == response.getId()) {
                from = context.getString(R.string.black_box_title_controller_kart);
            } else if (13 == response.getId()) {
                from = context.getString(R.string.black_box_title_content_controller);
            } else {
                from = "ID(" + (int) response.getId() + ")";
            }
            if (valueA != 0) {
                writeRecord(from, valueA, valueB, valueC);
            }
            // Once at CODE_BOUND, the address stays fixed until handleRecord sees the end marker
            // again.
            if (lastCommand != CODE_BOUND) {
                lastCommand = (short) (lastCommand + 0x04);
            }
        }
        sendCommand(commander, lastCommand);
        return false;
    }

    /**
     * Returns true when the reply holds no record to store, and false after a record or the first
     * end marker has been taken in.
     */
    private boolean handleRecord(DeviceCommander commander, Response2 response) {
        // A reply of two bytes or fewer reports -5 with the reply index and marks the read as
        // stopped.
        if (response.getLength() <= 2) {
            dispatchResult(-5,
                    new Object[]{Integer.valueOf(response.getIndex())});
            stopped = true;
            return true;
        }
        byte[] data = response.getData();
        // The high byte comes from the first data byte and the low byte from the reply index. For
        // example, data[0] 0x04 and index 0x08 give 0x0408.
        short code = (short) (((data[0] & 0xFF) << 8) + (response.getIndex() & 0xFF));
        if (code < CODE_START || code > CODE_END) {
            return true;
        }
        int value = ByteUtils.readInt(data, 1);
        int time = ByteUtils.readShort(data, 5) & 0xFFFF;
        int addition = ByteUtils.readShort(data, 7) & 0xFFFF;
        // All 0xFF bytes mark the end of the data. The first time, reading jumps to CODE_BOUND and
        // valueA is cleared so no row is written. The second time, with pendingCommand set, the
        // marker is consumed and pendingCommand returns to 0.
        if (value == 0XFFFFFFFF && time == 0xFFFF && addition == 0xFFFF) {
            if (pendingCommand != 0) {
                pendingCommand = 0;
                return true;
            }
            lastCommand = pendingCommand = CODE_BOUND;
            valueA = 0;
        } else {
            if (!verified) {// 第一次证明是黑匣子读数据的指令发送成功了
                verified = true;
            }
            valueA = value;
            valueB = time;
            valueC = addition;
        }
        return false;
    }

    @Override
    public void queryStatus() {
        resetController();
        super.queryStatus();
    }

    @Override
    public void requestReset() {
        resetController();
        super.requestReset();
    }

    /**
     * After the base reset, the commander is reset as well.
     */
    @Override
    public void reset3() {
        super.reset3();
        releaseDevice();
    }

    @Override
    public void startRecording() {
        resetController();
        super.startRecording();
    }

    /**
     * Sets address mode 0 with send address 10 and receive address 13. KartSettingHandler and
     * KartSwitchHandler pick this same addressing when cancelTimeout returns false.
     */
    public void resetController() {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            ProtocolDevice controller = (ProtocolDevice) commander;
            ProtocolDevice.setAddressMode(0);
            controller.setSendAddress((byte) 10);
            controller.setReceiveAddress((byte) 13);
        }
    }

    public void releaseDevice() {
        DeviceCommander commander = ScooterManager.getInstance().getProtocol();
        if (commander != null) {
            commander.reset2();
        }
    }
}
