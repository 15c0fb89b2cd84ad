/*
 * Uploads a file to the device over Bluetooth as checksummed blocks, on a worker thread.
 * startUpload starts UploadTask, which checks a device status word and then calls prepareTransfer.
 * prepareTransfer splits the file into numbered block files, reads the device's per-block
 * checksums, and keeps only the blocks whose checksum differs. UploadTask then streams each kept
 * block in 128-byte frames. Each request sends through the DeviceCommander and blocks in
 * waitForResponse on lock until onPacket or the timeout timer calls onResult. Progress fields
 * survive a failed run, so canResume can continue from the block that failed; a successful run
 * clears them with resetTransfer.
 */
package cn.valsaro.valsaro.business.device.control3;

import android.text.TextUtils;

import cn.valsaro.libraries.bluetooth.BluetoothEvent;
import cn.valsaro.libraries.protocol.DeviceCommander;
import cn.valsaro.libraries.protocol.PacketCodec;
import cn.valsaro.libraries.protocol.Response2;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.util.ByteUtils;
import cn.valsaro.libraries.util.FileConverter;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.business.device.control.EventDispatcher;
import cn.valsaro.valsaro.business.device.presenter.BluetoothPresenter;
import cn.valsaro.valsaro.config.FilePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ChunkedFileUploader extends BluetoothPresenter {
    /**
     * Created lazily by getInstance; the callback passed on the first call is kept, and later
     * getInstance callbacks are ignored unless setCallback replaces it.
     */
    private static ChunkedFileUploader instance;

    /**
     * Assigned only at the start of each UploadTask run, from ScooterManager.
     */
    protected DeviceCommander sender;

    protected EventDispatcher callback;

    /**
     * Monitor for the handoff between the worker thread blocked in waitForResponse and onResult,
     * which runs from the packet path, the timeout timer, cancelUpload or a Bluetooth event.
     */
    private Object lock = new Object();
    /**
     * At most one timeout is armed: scheduleTimeout cancels the previous one, and onResult cancels
     * it when it wakes a waiter.
     */
    private Subscription delayTimer;

    /**
     * True only while the worker sits in lock.wait(); onResult notifies only in that case.
     */
    protected boolean waitingForResult;
    /**
     * Cleared before each send and set by onResult, so a reply that lands before waitForResponse
     * takes the lock makes it return at once instead of waiting for the timeout.
     */
    private volatile boolean resultReceived;

    /**
     * Payload of the last successful cmd 20 reply; prepareTransfer sums its bytes to get
     * blockCount.
     */
    protected byte[] responseData;
    /**
     * Last code given to onResult: 0 on success, -1000 on timeout, -1010 on cancel, -1011 on a
     * Bluetooth event with code 0, -2100 from the status word, or the reply index for cmd 18 and
     * 22.
     */
    protected int resultCode;

    /**
     * Two bytes per device block, indexed blockIndex * 2, filled piecewise by cmd 4 replies in
     * onPacket.
     */
    protected byte[] remoteChecksums;

    /**
     * Checksum bytes still expected for the current read request; onPacket reports a result only
     * once this reaches zero, so a request answered in several replies is awaited as one.
     */
    protected int pendingBlockBytes;

    private Thread transferThread;
    /**
     * Set at the start of UploadTask.run and cleared by notifyStatus and by run's finally block;
     * prepareTransfer failures are detected through it.
     */
    protected boolean running;

    /**
     * Set after a prepare-only run, so the next plain run skips prepareTransfer and starts
     * sending.
     */
    protected boolean prepared;

    /**
     * Taken from startUpload's retry flag; when set, the next run only prepares and reports totals
     * through event 12.
     */
    protected boolean resumeRequested;

    /**
     * Block files that still need sending, sorted by numeric name; null after resetTransfer.
     */
    protected List<File> pendingFiles;

    /**
     * Its name without extension names the split folder under FilePaths.voiceDir.
     */
    protected String filePath;

    /**
     * Updated by the send loop after each finished block, so when a run aborts it points at the
     * block that failed and a resumed run restarts there.
     */
    protected int currentIndex;

    /**
     * Bytes of the current block confirmed so far, counting the two leading checksum bytes; back
     * to 0 between blocks.
     */
    protected int currentOffset;

    /**
     * Sum of the full lengths of pending block files, including each file's two checksum bytes.
     */
    protected long totalBytes;
    /**
     * Grows by each finished block's full length, so it reaches totalBytes when all blocks are
     * sent.
     */
    protected long transferredBytes;

    /**
     * Feeds the remaining-time estimate; recomputed after each acknowledged packet.
     */
    protected long remainingBytes;
    /**
     * Bytes acknowledged since the previous monitor tick; the tick reports it and resets it to 0.
     */
    protected int bytesInSecond;
    private Subscription speedTimer;
    protected long startTime;

    /**
     * Last code passed to notifyStatus; the -2000 exception path does not change it.
     */
    protected int lastStatus;

    public ChunkedFileUploader(EventDispatcher callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * Does nothing if the timer already exists. Each tick reports the bytes counted since the last
     * tick, the whole seconds since startTime, and a remaining-time estimate.
     */
    private void startSpeedMonitor() {
        if (speedTimer == null) {
            speedTimer = Observable.a(1L, 1L, TimeUnit.SECONDS).
                    subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long number) {
                            long now = System.currentTimeMillis();

                            long residueTime;
                            if (bytesInSecond == 0) {
                                // With no bytes counted this tick the estimate falls back to KB
                                // left plus 5: 20480 remaining gives 20 + 5 = 25; with 2048 bytes
                                // counted it would be 20480 / 2048 = 10.
                                residueTime = remainingBytes / 1024 + 5; //估算方式
                            } else {
                                residueTime = remainingBytes / bytesInSecond;
                            }
                            if (callback != null)
                                callback.onRange(bytesInSecond, (now - startTime) / 1000, residueTime);
                            bytesInSecond = 0;
                        }
                    });
            // Counters start from zero each time a new timer is created, so elapsed time and speed
            // cover only this run.
            bytesInSecond = 0;
            remainingBytes = 0;
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Safe to call repeatedly; notifyStatus calls it, so every final status also stops the
     * progress reports.
     */
    private void stopSpeedMonitor() {
        if (speedTimer != null) {
            if (!speedTimer.isUnsubscribed()) {
                speedTimer.unsubscribe();
            }
            speedTimer = null;
            bytesInSecond = 0;
        }
    }

    /**
     * Number of blocks the device reports, recomputed from zero by each prepareTransfer; block
     * indexes at or above it are not sent.
     */
    protected int blockCount;

    /**
     * True only while a pending list exists, currentIndex is inside it and fewer bytes than the
     * total have been sent; after resetTransfer the list is null, so this and canResume return
     * false.
     */
    private boolean hasRemainingData() {
        if (pendingFiles != null && pendingFiles.size() > 0 && currentIndex < pendingFiles.size()) {
            if (totalBytes > 0 && transferredBytes >= 0) {
                return transferredBytes < totalBytes;
            }
        }
        return false;
    }

    /**
     * Double-checked creation; only the first caller's callback reaches the constructor.
     */
    public static ChunkedFileUploader getInstance(EventDispatcher callback) {
        if (instance == null) {
            synchronized (ChunkedFileUploader.class) {
                if (instance == null) {
                    instance = new ChunkedFileUploader(callback);
                }
            }
        }
        return instance;
    }

    /**
     * Records the code, stops speed reports, forwards the code and clears running; callers rely on
     * the cleared flag to see that a step failed.
     */
    private void notifyStatus(int code, Object... message) {
        lastStatus = code;
        stopSpeedMonitor();
        if (callback != null) {
            callback.notifyEvent(code, message);
        }
        running = false;
    }

    /* Reads the file content; reading stops when the buffer is full or the stream ends */
    private byte[] readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        byte[] data = null;
        try {
            fis = new FileInputStream(path);
            // The buffer is sized from available(); reading stops early if read returns 0 or less,
            // leaving the rest zero. A missing file gives null, and a failed open also leaves data
            // null.
            int minLen = fis.available();
            data = new byte[minLen];

            for (int i = 0; i < minLen; ) {
                int read = fis.read(data, i, minLen - i);
                if (read <= 0) {
                    break;
                }

                i += read;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return data;
    }

    /**
     * Cancels any earlier timer first, so each waitForResponse owns the only pending
     * onResult(-1000).
     */
    private void scheduleTimeout(int n) {
        cancelTimeout();
        delayTimer = Observable.b(n, TimeUnit.MILLISECONDS).
                subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long tick) {
                                onResult(-1000);
                            }
                        }
                );
    }

    /**
     * Failures report through notifyStatus and return, which clears running; UploadTask checks
     * isRunning afterwards instead of a return value.
     */
    private void prepareTransfer() throws IOException, InterruptedException {
        // 分割文件，读取设备端校验码，筛选出需要发送的文件
        blockCount = 0;
        if (callback != null) callback.dispatchEvent(0);
        if (TextUtils.isEmpty(filePath)) {
            notifyStatus(-1800);
            return;
        }
        // For "/x/song.mp3" this gives "song", so blocks land in FilePaths.voiceDir + "song". A
        // path whose last "." comes before its last "/" makes substring throw, which run reports
        // as -2000.
        String tempName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        String targetDir = FilePaths.voiceDir + tempName;
        //分割文件
        boolean success = FileConverter.convert(filePath, targetDir, "GBK");
        if (!success) {
            notifyStatus(-1007);
            return;
        }
        File resultDir = new File(targetDir);
        if (resultDir == null || !resultDir.exists()) { //检测文件夹是否存在
            notifyStatus(-1008);
            return;
        }
        List<File> fileList = new LinkedList<>(Arrays.asList(resultDir.listFiles()));
        if (fileList == null || !(fileList.size() > 0)) {
            notifyStatus(-1008);
            return;
        }

        // Step1, read remote checksums
        if (callback != null) callback.dispatchEvent(1);
        // One-byte request with cmd 20; onPacket stores the reply payload in responseData and
        // reports 0 before the loop below reads it.
        byte[] data = new byte[1];
        data[0] = 8;
        sendPacket(0, data, (byte) 20, 1000);
        if (resultCode != 0) {
            failed = true;
            notifyStatus(-1003, resultCode);
            return;
        }

        // Every byte of the reply adds to the block count, e.g. a payload {3, 2} gives 5 blocks
        // and a 10-byte checksum buffer.
        for (int idx = 0; idx < responseData.length; ++idx) {
            blockCount += (int) (responseData[idx] & 0xFF);
        }
        remoteChecksums = new byte[blockCount * 2]; // 2 bytes per block
        /* read checksums, at most 8 blocks per request */
        for (int base = 0; base < blockCount; ) {
            int sizeEach = 8;
            if (blockCount - base < 8) {
                sizeEach = blockCount - base;
            }
            pendingBlockBytes = sizeEach << 1; // 2 bytes per block
            // Byte count sent low byte first: 16 bytes becomes {16, 0}.
            byte[] req = { (byte) (0xFF & pendingBlockBytes), (byte) (0xFF & (pendingBlockBytes >> 8)) };

            sendPacket((byte) (0xFF & base + 96), req, (byte) 1, 5 * 1000);
            if (resultCode != 0) {
                failed = true;
                notifyStatus(-1012, resultCode);
                return;
            }
            base += sizeEach;
        }

        // Totals are reset only here, so a resumed run that skips preparation keeps the earlier
        // counts.
        totalBytes = 0;
        transferredBytes = 0;

        currentIndex = 0;
        pendingFiles = new ArrayList<File>();
        for (int ii = 0; ii < fileList.size(); ++ii) {
            final File file = fileList.get(ii);
            String fileName = file.getName();
            // The name part before the first dot is the block number, e.g. "3.bin" is block 3; a
            // name without a dot makes substring throw.
            String indexStr = fileName.substring(0, fileName.indexOf("."));
            if (StringUtils.isNumeric(indexStr)) {
                int index = Integer.parseInt(indexStr);
                // Masked to 0..255, so a file named "259.bin" would be compared with block 3.
                int blockIndex = 0xFF & index;
                //块序号在范围内，并且该文件存在
                if (blockIndex < blockCount && file.exists() && file.isFile()) {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        int length = fileInputStream.available();
                        if (length > 0) {
                            // the first two bytes of a block file hold its checksum
                            byte[] checksums = new byte[2];
                            // The first two bytes of the block file are its local checksum,
                            // compared with the device's two bytes at blockIndex * 2.
                            fileInputStream.read(checksums, 0, checksums.length);
                            short localChecksum = ByteUtils.readShort(checksums);
                            short remoteChecksum = ByteUtils.readShort(remoteChecksums, blockIndex * 2);
                            // A block is queued when the checksums differ or the device value is 0
                            // or 23130; a block whose checksum matches is skipped, and queued
                            // lengths include the two checksum bytes.
                            if (localChecksum != remoteChecksum || remoteChecksum == 0 || remoteChecksum == 23130) {
                                totalBytes += length;
                                pendingFiles.add(file);
                            }
                        }
                    } finally {
                        fileInputStream.close();
                    }
                }
            }
        }
        remainingBytes = totalBytes;

        // Directories sort first and non-numeric names last, with numeric names ordered by value
        // so "10.bin" follows "9.bin" instead of string order. Every queued file has a numeric
        // prefix, so in practice the list is in block order.
        Collections.sort(pendingFiles, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.isDirectory() && rhs.isFile()) {
                    return -1;
                }

                if (lhs.isFile() && rhs.isDirectory()) {
                    return 1;
                }

                String leftIndexStr = lhs.getName();
                leftIndexStr = leftIndexStr.substring(0, leftIndexStr.indexOf("."));

                String rightIndexStr = rhs.getName();
                rightIndexStr = rightIndexStr.substring(0, rightIndexStr.indexOf("."));

                if (!StringUtils.isNumeric(leftIndexStr) && !StringUtils.isNumeric(rightIndexStr)) {
                    return lhs.getName().compareTo(rhs.getName());
                }

                if (!StringUtils.isNumeric(leftIndexStr)) {
                    return 1;
                }

                if (!StringUtils.isNumeric(rightIndexStr)) {
                    return -1;
                }

                int leftIndex = Integer.parseInt(leftIndexStr);
                int rightIndex = Integer.parseInt(rightIndexStr);

                if (leftIndex < rightIndex) {
                    return -1;
                }

                if (leftIndex == rightIndex) {
                    return 0;
                }

                return 1;
            }
        });
    }

    /**
     * Safe to call when no timer is armed.
     */
    private void cancelTimeout() {
        if (delayTimer != null) {
            if (!delayTimer.isUnsubscribed()) {
                delayTimer.unsubscribe();
            }
            delayTimer = null;
        }
    }

    /**
     * Makes up to 5 attempts but repeats only on a timeout (-1000); any other code, including
     * device errors, returns at once. The 500 passed to sendAndWaitReply is separate from the
     * timeout used by waitForResponse.
     */
    public int sendCommandWithRetry(byte arg1, byte arg2, byte arg3, int arg4,
                                    int timeout) throws InterruptedException {
        int tryTime = 5;
        // retry only on timeout (-1000)
        while (tryTime > 0) {
            // Cleared before sending so this attempt waits for a fresh result; a reply arriving
            // before the wait still counts, because onResult sets the flag.
            resultReceived = false;
            sender.sendAndWaitReply(arg1, arg2, arg3, arg4, 500);
            waitForResponse(timeout);

            if (resultCode != -1000) {
                break;
            }
            tryTime--;
        }

        return resultCode;
    }

    /**
     * Five attempts, with each non-zero result retried.
     */
    public int sendPacket(int data, byte[] arg2, byte arg3, int timeout) throws InterruptedException {
        return sendPacketWithRetry(data, arg2, arg3, timeout, 5);
    }

    /**
     * Unlike sendCommandWithRetry, any non-zero code is retried, not only timeouts; a timeout of 0
     * or less becomes 3000 ms. With tryTime 1 it sends once, and with 0 it sends nothing and
     * returns the previous resultCode.
     */
    public int sendPacketWithRetry(int data, byte[] arg2, byte arg3, int timeout,
                                   int tryTime) throws InterruptedException {
        while (tryTime-- > 0) {
            resultReceived = false;
            sender.sendBytesTo((byte) (data & 0xFF), arg2, arg3);

            if (timeout <= 0) {
                timeout = 3000;
            }
            waitForResponse(timeout);

            if (resultCode == 0) {
                break;
            }
        }

        return resultCode;
    }

    /**
     * Stores the result and wakes the thread blocked in waitForResponse().
     * result is -1000 if timeout
     */
    public void onResult(int result) {
        synchronized (lock) {
            // The code and flag are stored even when no thread waits, which lets a reply that
            // arrives between send and wait be seen by waitForResponse.
            resultCode = result;
            resultReceived = true;

            if (waitingForResult) {
                cancelTimeout();
                // 当接收到数据的时候，需要给 waitForResponse() 函数发出通知
                lock.notify();
            }
        }
    }

    @Override
    protected void onPacket(Response2 response) {
        if (response == null) {
            return;
        }

        int code = 0;
        if (response.getCode() == 0) {
            if (20 == response.getCmd()) {
                responseData = response.getData();
            } else if ((18 == response.getCmd() ||
                    22 == response.getCmd())) {
                code = response.getIndex();
            } else if (remoteChecksums != null &&
                    (4 == response.getCmd())) { //读取块校验码，保存在remoteChecksums
                // Example: the request at base 8 is answered at index 104, giving offset 16; with
                // 19 blocks the buffer is 38 bytes, so 22 bytes are free, capped to a 16-byte
                // payload.
                int blockIndex = 0xFF & response.getIndex(),
                        firstBlockIndex = 96,
                        lastBlockIndex = 96 + (remoteChecksums.length >> 1); // info: 1 block -> 2 bytes
                if (blockIndex < firstBlockIndex || blockIndex > lastBlockIndex) {
                    return;
                }

                byte[] data = response.getData();
                if (data == null) {
                    return;
                }

                int offset = 2 * (blockIndex - 96);
                int availBytes = remoteChecksums.length - offset;
                if (availBytes <= 0) {
                    return;
                }

                if (availBytes > data.length) {
                    availBytes = data.length;
                }

                System.arraycopy(data, 0, remoteChecksums, offset, availBytes);
                pendingBlockBytes -= availBytes;
                // A partial answer returns without onResult, keeping the worker blocked until the
                // remaining bytes or the timeout arrive.
                if (pendingBlockBytes > 0) {
                    return;
                }

                pendingBlockBytes = 0; // done successfully
            } else if (-65 == response.getIndex() &&
                    4 == response.getLength()) {
                // Bit 0x02 of the status word maps to -2100, which UploadTask treats as a reason
                // to stop; any other value counts as success.
                code = response.readShort((byte) -65);
                if ((code & 0x02) != 0) {
                    code = -2100;
                } else {
                    code = 0;
                }

            } else {
                return;
            }
        } else {
            return;
        }

        onResult(code);
    }

    @Override
    protected void onBluetoothEvent(BluetoothEvent event) {
        super.onBluetoothEvent(event);
        if (event.getCode() == 0) {
            if (isRunning()) {
                notifyStatus(-1011);
            }
            if (isWaiting()) {
                onResult(-1011);
            }
            if (transferThread != null && transferThread.isAlive()) {
                transferThread.interrupt();
                transferThread = null;
            }
        }
    }

    /**
     * When canResume is true the stored path and retry flag are kept and the new path is ignored,
     * so the thread continues the earlier file; while a task runs the request is refused with
     * -1002.
     */
    public void startUpload(String path, boolean retry) {
        if (!isRunning()) {
            if (!canResume()) {
                filePath = path;
                resumeRequested = retry;
            }
            transferThread = new Thread(new UploadTask());
            transferThread.start();
        } else {
            if (callback != null) callback.notifyEvent(-1002);
        }
    }

    @Override
    public void onStop() {
    }

    /**
     * Scheduling the timeout while holding lock is safe because onResult() must take lock to
     * notify, so it cannot wake this thread before wait() releases the lock. Each call that has
     * to wait arms a fresh timer, so a timeout of n ms ends in onResult(-1000).
     */
    public void waitForResponse(int timeout) throws InterruptedException {
        synchronized (lock) {
            // onResult already ran for this send, so waiting would block until the next timeout.
            if (resultReceived) {
                return;
            }
            //标记正在等待结果
            waitingForResult = true;
            //设置超时时间
            scheduleTimeout(timeout);
            //阻塞调用该wait方法的线程，直到同一object上的notify()将其唤醒
            //1、收到设备回复时会调用onResult()方法，这个lock就会被notify()
            //2、如果超时，定时器会调用onResult(-1000)，同样会被notify()
            lock.wait();
            // Reached after onResult, a timeout, cancel or a Bluetooth event calls notify;
            // resultCode then holds why the wait ended.
            waitingForResult = false; //发送完成后，置为false
        }
    }

    public void setCallback(EventDispatcher callback) {
        this.callback = callback;
    }

    @Override
    protected void subscribeEvents() {

    }

    /**
     * Marks the run failed so canResume allows continuing later; the interrupt can also surface in
     * run's catch as a -2000 event after -1010.
     */
    public void cancelUpload() {
        if (isRunning()) {
            failed = true;
            notifyStatus(-1010);
        }
        if (isWaiting()) {
            onResult(-1010);
        }

        if (transferThread != null && transferThread.isAlive()) {
            transferThread.interrupt();
            transferThread = null;
        }
    }
    /**
     * Set on each abort in the send path and by cancelUpload; canResume requires it and
     * resetTransfer clears it. The exception path in run does not set it.
     */
    protected boolean failed;

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onPause2() {
        super.onPause2();
    }

    public boolean isWaiting() {
        return waitingForResult;
    }

    @Override
    public void onResume2() {
        super.onResume2();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        if (filePath == null) {
            return null;
        }
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public boolean isReady() {
        return true;
    }

    /**
     * True only after an aborted run that still has unsent bytes, since isReady always returns
     * true.
     */
    public boolean canResume() {
        return isReady() && failed && hasRemainingData();
    }

    /**
     * Clears progress but keeps filePath, blockCount and remoteChecksums.
     */
    public void resetTransfer() {
        pendingFiles = null;
        currentIndex = 0;
        totalBytes = 0;
        transferredBytes = 0;
        failed = false;
        prepared = false;
    }

    /**
     * Runs one upload session: status check, optional preparation, then the block send loop; each
     * exit path goes through notifyStatus or the catch.
     */
    public class UploadTask implements Runnable {
        @Override
        public void run() {
            running = true;
            if (callback != null) {
                callback.onValues();
            }
            sender = ScooterManager.getInstance().getProtocol();
            if (sender == null) {
                notifyStatus(-1001);
                return;
            }
            subscribeBluetoothEvents();
            // Both send and receive addresses are set to 8 before any request of this session.
            sender.setSendAddress((byte) 8);
            sender.setReceiveAddress((byte) 8);
            try {
                // Step1
                sendCommandWithRetry((byte) 4, (byte) 4, (byte) -65, 2, 3000);

                if (resultCode == -2100) {
                    notifyStatus(-2100, resultCode);
                    return;
                }
                // Three ways in: a retry request prepares only and stops; a resumable failure
                // continues from currentIndex without preparing; otherwise files are prepared
                // unless a prepare-only run already did it.
                if (resumeRequested) {
                    prepareTransfer();

                    /* notify upper layer current info */
                    if (callback != null) callback.dispatchEvent(12, transferredBytes, totalBytes);

                    resumeRequested = false;
                    prepared = true;
                    // 只做准备，不在此次开始传输
                    return;
                } else if (canResume()) {
                    if (!hasRemainingData()) {
                        if (callback != null) {
                            callback.dispatchEvent(-1900);
                        }
                        return;
                    }
                } else if (!prepared) {
                    // Step2, prepare files if not done yet
                    prepareTransfer();
                    // prepareTransfer reports failure by clearing running through notifyStatus.
                    if (!isRunning()) {
                        return;
                    }
                }

                if (callback != null)
                    callback.dispatchEvent(11, transferredBytes, totalBytes);
                startSpeedMonitor();

                // The update writes currentIndex = ++i only after a block completes, so an abort
                // leaves currentIndex on the unfinished block for a later resume.
                for (int i = currentIndex; i < pendingFiles.size(); currentIndex = ++i) {
                    final File file = pendingFiles.get(i);
                    if (file == null || !file.exists()) {
                        failed = true;
                        notifyStatus(-1006);
                        return;
                    }

                    String fileName = file.getName();
                    String indexStr = fileName.substring(0, fileName.indexOf("."));
                    if (callback != null) callback.dispatchEvent(10, fileName, file.length());

                    if (StringUtils.isNumeric(indexStr)) {
                        int index = Integer.parseInt(indexStr);
                        // Cast to a byte because the block number travels as a one-byte address.
                        byte blockIndex = (byte) (0xFF & index);
                        if (blockIndex >= blockCount) {
                            failed = true;
                            notifyStatus(-1009, fileName, blockIndex, blockCount);
                            return;
                        }

                        byte[] block = readFile(file.getPath());
                        if (block != null && block.length >= 0) {
                            int total = block.length;
                            // send blockIndex together with the block length (without the 2 checksum bytes)
                            sendPacket(blockIndex, ByteUtils.intToBytes(total - 2), (byte) 18, 5000);
                            if (resultCode != 0) {
                                failed = true;
                                notifyStatus(-1004, resultCode);
                                return;
                            }

                            currentOffset = 0;
                            // Each round sends two 128-byte frames and one checksum, so at most
                            // 256 bytes per acknowledged packet. For total 300, k goes 2 to 258
                            // after one full round, then to 300 with a 42-byte first frame and an
                            // empty second frame.
                            int frame = 128;
                            int k = 2; // 跳过前两个字节（校验码）
                            int packetIndex = 0;
                            for (int retryCount = 0; k < total; ) {
                                int mini = total - k;
                                int step1 = 0, step2 = 0;

                                step1 = mini > frame ? frame : mini;

                                // Step.3 chunk1 and chunk2
                                byte[] chunk1 = new byte[frame];
                                System.arraycopy(block, k, chunk1, 0, step1); //要发送的数据，支持发送小于frame设置长度的字符

                                // Frames go to addresses 0 and 16 with cmd 19, and no reply is
                                // awaited; each is followed by a 130 ms pause.
                                sender.sendBytesTo((byte) 0x00, chunk1, (byte) 19);
                                Thread.sleep(130);

                                byte[] chunk2 = new byte[frame];
                                step2 = mini - step1;
                                if (step2 > frame) {
                                    step2 = frame;
                                } else if (step2 < 0) {
                                    step2 = 0;
                                }
                                System.arraycopy(block, k + step1, chunk2, 0, step2);

                                sender.sendBytesTo((byte) 16, chunk2, (byte) 19);
                                Thread.sleep(130);

                                // Step.4 checksum for Step.3
                                char checksum = PacketCodec.checksum(block,
                                        k, k + step1 + step2);
                                //消息体长度为2个字节
                                byte[] sum = new byte[2];
                                sum[0] = (byte) checksum;
                                sum[1] = (byte) (checksum >> 8);

                                // One attempt per round; a failed checksum makes the outer loop
                                // resend both frames rather than only the checksum.
                                sendPacketWithRetry(packetIndex, sum, (byte) 21, 1000, 1);
                                if (resultCode == 0) {
                                    ++packetIndex;
                                    k += step1 + step2;
                                    currentOffset = k;

                                    bytesInSecond += step1 + step2;
                                    //我们不会再发送的数据大小
                                    remainingBytes = (totalBytes - transferredBytes) - k;
                                    // Same numbers give (300 + 258) * 100 / 1000 = 55 percent; the
                                    // long cast keeps the product from overflowing int on large
                                    // totals.
                                    int progress = (int) ((long) 100 * (transferredBytes + k) / totalBytes);
                                    if (callback != null) {
                                        callback.dispatchEvent(4,
                                                progress, (transferredBytes + k), totalBytes, blockIndex, k, total);
                                    }
                                    retryCount = 0;
                                    continue;
                                }

                                // retryCount is checked before it grows, so the eleventh
                                // consecutive failed round aborts with -1005.
                                if (retryCount >= 10) {
                                    failed = true;
                                    notifyStatus(-1005, resultCode);
                                    return;
                                }
                                // on error 5 at the fifth retry, step back one packet
                                if (resultCode == 5 && retryCount == 5) {
                                    --packetIndex;
                                    if (k >= 256) {
                                        k -= 256;
                                    }
                                }
                                ++retryCount;
                            }
                            // k equals total here, so the block's full length, checksum bytes
                            // included, is added and matches what totalBytes counted.
                            transferredBytes += k;
                            currentOffset = 0;
                        } else {
                            failed = true;
                            notifyStatus(-1006);
                            return;
                        }
                    }
                }
                /* all files have been sent */
                resetTransfer();
                notifyStatus(0);
            } catch (Exception e) {
                // Interrupts from cancelUpload or a Bluetooth event, I/O errors and name parsing
                // errors all land here as a -2000 event; lastStatus and failed are left as they
                // were.
                e.printStackTrace();
                stopSpeedMonitor();
                if (callback != null) {
                    callback.notifyEvent(-2000, e.toString());
                }
            } finally {
                // Runs on every exit after sender was obtained: resets the commander, undoes
                // subscribeBluetoothEvents and clears running even on paths that already cleared
                // it.
                sender.reset2();
                unsubscribeBluetoothEvents();
                running = false;
            }
        }
    }

}
