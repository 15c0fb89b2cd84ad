/*
 * Runs an in-application firmware update on one Bluetooth device from a worker thread:
 * updateProcess reports the start, may wait for the user's lock permission and lock the device,
 * then hands over to the subclass's onStartUpdate, which calls update or IAPUpdate for each
 * firmware. IAPUpdate either hands the whole image to RustBridge, or sends frames itself: a begin
 * command 7 with the length, body packets with command 8, the CRC with command 9 and an optional
 * reset with command 10. The worker blocks in waitIAP on mLocker, and device responses,
 * handler-thread timeouts and user confirmations all end that wait through activeIAP, which stores
 * mIAPResult. Progress flows through onProgressChanged and updateState, which posts to the main
 * looper for the listener. startUpdate needs a bundle set first, and release or the end of each
 * run quits the handler thread, releases the data sender and removes the response listener.
 */
package cn.valsaro.library.nbbluetooth.firmware;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.valsaro.library.nbbluetooth.FormatUtilsKt;
import cn.valsaro.library.nbbluetooth.NbBluetoothClient;
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice;
import cn.valsaro.library.nbbluetooth.Utils;
import cn.valsaro.library.nbbluetooth.analytics.BleAnalyticsManager;
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkConfig;
import cn.valsaro.library.nbbluetooth.board.IBoard;
import cn.valsaro.library.nbbluetooth.command.Command;
import cn.valsaro.library.nbbluetooth.command.Index;
import cn.valsaro.library.nbbluetooth.command.NbFrame;
import cn.valsaro.library.nbbluetooth.command.NbFrameV2;
import cn.valsaro.library.nbdebug.INbDebugFirmwareTracker;
import cn.valsaro.library.nbdebug.NbDebug;

import com.valsaro.blelibrary.IapCallback;
import com.valsaro.blelibrary.IapOption;
import com.valsaro.blelibrary.RustBridge;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Function : 固件升级器
 */
public abstract class FirmwareUpdater implements Handler.Callback, NbBluetoothDevice.OnResponseListener {
  private static final String TAG = "FirmwareUpdater";

  /**
   * Result codes as the device reports them; getIAPResult negates positive codes, so 8 here
   * becomes -8, which equals IAPResponseCode.ERROR_CRC.
   */
  public static final int IAP_OK = 0;
  public static final int IAPERROR_SIZE = 1;/*固件大小错误*/
  public static final int IAPERROR_ERASE = 2;/*擦出错误*/
  public static final int IAPERROR_WRITEFLASH = 3;/*写flash错误*/
  public static final int IAPERROR_UNLOCK = 4;/*未解锁就要进去升级*/
  public static final int IAPERROR_INDEX = 5;/*index序列号不对*/
  public static final int IAPERROR_BUSY = 6;/*设备正在执行其它操作*/
  public static final int IAPERROR_FORM = 7;/*升级固件形式错误*/
  public static final int IAPERROR_CRC = 8;/*固件不完整，CRC校验错误*/
  /**
   * Codes 10 to 12 are set on this side; 12 is returned by iapUpdateOriginal when the device has
   * no board for the firmware's board id.
   */
  public static final int IAPERROR_RUNNING = 10;/*自定义错误码，IAP已在升级中*/
  public static final int IAPERROR_ENTER_IAP = 11;/*自定义错误码，升级中发起IAP READBL*/
  public static final int IAPERROR_BOARD_NOT_FOUND = 12;/*自定义错误码，固件所带BoardId找不到对应Board*/

  /**
   * Timeout codes that handleMessage picks from mCurrentStep and, while sending the body, from
   * currentTransMode.
   */
  public static final int IAPERROR_BEGIN_TIMEOUT = 100;/*自定义错误码，发起命令超时*/
  public static final int IAPERROR_WRITE_OLD_TIMEOUT = 101; /*自定义错误码，自动写index超时*/
  public static final int IAPERROR_WRITE_TIMEOUT = 102;   /*自定义错误码，自动写超时*/
  public static final int IAPERROR_WRITE_CHECK_INDEX_TIMEOUT = 103;   /*自定义错误码，手动写index超时*/
  public static final int IAPERROR_WRITE_LONG_PACKAGE_TIMEOUT = 104;  //大包写入超时
  public static final int IAPERROR_CHECK_TIMEOUT = 105;   //CRC校验超时
  public static final int IAPERROR_WRITE_LONG_PACKAGE_4K_TIMEOUT = 106;  //4K大包写入超时

  /**
   * Returned by iapUpdateOriginal when dataSender.init throws.
   */
  public static final int IAPERROR_SENDER_INIT = 201; // DataSender init failed


  public static final int ACTION_COMPLETED = 1000;
  public static final int ACTION_NEED_RECONNECTED = 1001;
  public static final int ACTION_NEED_REBOOT = 1002;

  public static final int IAP_ERROR_WRITE_ING = 2001;

  /**
   * Lock states returned by readLockState; when write finds one of them in mIAPResult it waits
   * once more for the full retry timeout.
   */
  protected static final int IAP_STATE_LOCKED = 117;
  protected static final int IAP_STATE_UNLOCK = 118;
  protected static final int IAP_STATE_UNLOCK_MENON = 119;

  /**
   * Per-try timeout in milliseconds when no data sender is set; getTimeout uses 3000 when one is.
   */
  public static final int DEF_TIMEOUT = 2000;
  /**
   * Default for getRetryCount, which write multiplies into its total wait and read uses as its
   * attempt count.
   */
  public static final int MAX_TRY_COUNT = 5;

  private static Map<String, UpdateInfo> deviceUpdateInfo = new HashMap<>();
  /**
   * Message ids for mTimeoutHandler: MSG_TIMEOUT ends a waitIAP, MSG_WAIT_LOCK_TIMEOUT ends a
   * waitLockPermission.
   */
  private static final int MSG_TIMEOUT = 100;
  private static final int MSG_WAIT_LOCK_TIMEOUT = 101;
  protected NbBluetoothDevice mDevice;
  protected FirmwareBundle mFirmwareBundle;
  /**
   * One of the State values; it decides which timeout code handleMessage produces.
   */
  protected int mCurrentStep;
  /**
   * Last result stored by activeIAP, written from the response, timer and caller threads and read
   * by the worker after a wait.
   */
  protected int mIAPResult;
  /**
   * Position the device last acknowledged, parsed from response data in onIAPResponse and compared
   * with the packet index in index-check mode.
   */
  protected int mSuccessIndex;
  protected Firmware mUpdatingFirmware;
  /**
   * True only while the worker sits in mLocker.wait(), so activeIAP notifies only then.
   */
  private boolean mIsWaiting;
  /**
   * Marks a result that activeIAP stored and no wait has taken yet.
   */
  private boolean mHasResult;
  private boolean mIsUserConfirmLock;
  /**
   * Monitor shared by waitIAP, waitLockPermission and activeIAP.
   */
  private Object mLocker = new Object();
  private Thread mUpdateThread;
  private boolean mIsUpdating;
  private OnUpdateListener mUpdateListener;
  /**
   * Main-looper handler used to deliver listener callbacks and the release after a disconnect.
   */
  private Handler mUIHandler = new Handler(Looper.getMainLooper());
  /**
   * Created lazily by startUpdate and quit by reset, so each run after a reset gets a new thread
   * and a new mTimeoutHandler.
   */
  private HandlerThread mHandlerThread;
  private INbDebugFirmwareTracker firmwareTracker = NbDebug.INSTANCE.getFirmwareTracker();
  /**
   * When null, frames go through mDevice and the Rust path is allowed; otherwise writes go through
   * this sender.
   */
  private IAPDataSender dataSender = null;
  private Handler mTimeoutHandler;

  /**
   * Data of the last IAP response; the new protocol reads resume information from the begin reply
   * here.
   */
  private byte[] mSuccessData; // 缓存Index的返回值
  /**
   * Created only for firmwares that support the 3.0 large-pack protocol; its newProtocol flag
   * changes how onIAPResponse parses replies.
   */
  private UpdateInfo updateInfo; // 用来记录3.0大包传递的信息
  /**
   * Translate mode of the firmware being sent, read by handleMessage to choose the body timeout
   * code.
   */
  private int currentTransMode;
  /**
   * Created anew by each startUpdate; it accumulates the bytes of finished firmwares and carries
   * the last reported progress.
   */
  private FirmwareUpdateState mUpdateState;
  /**
   * Start time set on iap_send_begin; the duration set on iap_send_finish feeds the speed in
   * iap_result.
   */
  private long startTransferTime = 0; // 开始传输瞬时时间
  private long transferDuration = 0; // 传输时长

  /**
   * Set true when the Rust SDK reports 1 percent and cleared at 98 percent, on success and on
   * error; cancelUpdate calls RustBridge.stopIAP only while it is true.
   */
  public boolean isUseSdkIAP = false; // 是否需要使用sdk


  public FirmwareUpdater(NbBluetoothDevice device) {
    mDevice = device;
  }

  /**
   * The listener is called on the main thread, always with the same FirmwareUpdateState instance.
   */
  public void setUpdateListener(OnUpdateListener listener) {
    mUpdateListener = listener;
  }

  //兼容单设备多板子
  public void setFirmwareBundle(FirmwareBundle bundle) {
    // Replacing the bundle interrupts any running update thread.
    mFirmwareBundle = bundle;
    cancelUpdate();
  }

  /**
   * 升级板子按照指定的顺序升级
   */
  public void sort() {
    // Orders firmwares by the position of their board id in getUpdateBoardIDOrder; ids that are
    // absent or null get -1 and sort first. With order [a, b] and firmwares b, x, a the result is
    // x, a, b. The default order is null, so nothing moves.
    if (mFirmwareBundle != null) {
      List<Firmware> list = mFirmwareBundle.getFirmwares();
      final List<String> boardIds = getUpdateBoardIDOrder();
      if (list != null && boardIds != null) {
        Collections.sort(list, new Comparator<Firmware>() {
          @Override
          public int compare(Firmware firmware, Firmware t1) {
            return (firmware.getBoardId() != null ? boardIds.indexOf(firmware.getBoardId()) : -1) - (t1.getBoardId() != null ? boardIds.indexOf(t1.getBoardId()) : -1);
          }
        });
      }
    }
  }

  /**
   * 开始升级
   */
  public void startUpdate() {
    // Without a bundle nothing starts and no thread or handler is created.
    if (mFirmwareBundle == null) {
      return;
    }
    // An earlier update thread is stopped and allowed to finish its reset before this run is set up.
    cancelUpdate();
    // join waits for the old run's reset, which quits the handler thread and removes the response
    // listener, so the steps below set them up again afterwards.
    if (mUpdateThread != null) {
      try {
        mUpdateThread.join();
      } catch (InterruptedException e) {
        // The interrupt flag is restored, and setup continues anyway.
        Thread.currentThread().interrupt();
      }
    }
    // Only the first run, or the first run after reset set mHandlerThread to null, creates a new
    // thread and handler.
    if (mHandlerThread == null) {
      mHandlerThread = new HandlerThread("firmware");
      mHandlerThread.start();
      mTimeoutHandler = new Handler(mHandlerThread.getLooper(), this);
    }
    // Responses reach onResponse only while this listener is registered; reset removes it.
    mDevice.addResponseListener(this);
    // A result left from an earlier run must not end this run's first wait.
    mHasResult = false;
    // The new state starts its updated size at the bundle's getUpdateSize value, which the total
    // percentage in onProgressChanged builds on.
    mUpdateState = new FirmwareUpdateState();
    //重置升级大小
    mUpdateState.appendSize(mFirmwareBundle.getUpdateSize());
    cancelUpdate();
    // UpdateRunnable runs updateProcess and then reset, whether the run ended normally or by
    // interruption.
    mUpdateThread = new Thread(new UpdateRunnable());
    mUpdateThread.start();
  }

  /**
   * 是否升级
   *
   * @param boardId
   * @return
   */
  protected boolean isNeedUpdateBoard(String boardId) {
    // Needs a bundle to be set; it only asks the bundle whether it holds this board id.
    return mFirmwareBundle.contains(boardId);
  }

  /**
   * 获取Firmware
   *
   * @param boardId
   * @return
   */
  protected Firmware getFirmware(String boardId) {
    return mFirmwareBundle.getFirmware(boardId);
  }

  /**
   * 升级板子顺序排序
   *
   * @return
   */
  public List<String> getUpdateBoardIDOrder() {
    // Subclasses return the board ids in update order; null leaves the bundle's order as it is.
    return null;
  }

  /**
   * 取消升级
   */
  public void cancelUpdate() {
    // Interrupting makes any wait in waitIAP, waitLockPermission or the Rust wait throw
    // InterruptedException and end the run.
    if (mUpdateThread != null && mUpdateThread.isAlive()) {
      mUpdateThread.interrupt();
      if (isUseSdkIAP) {
        RustBridge.stopIAP(mDevice.getMac());
      }
    }
  }

  /**
   * 升级执行过程
   *
   * @throws InterruptedException
   */
  protected void updateProcess() throws InterruptedException {
    // STATE_START also sets mIsUpdating, which onBtDisconnected checks.
    updateState(OnUpdateListener.STATE_START);
    if (!checkAndLockDevice()) {
      return;
    }
    onStartUpdate();
  }

  /**
   * 检查并锁车
   *
   * @return
   * @throws InterruptedException
   */
  protected boolean checkAndLockDevice() throws InterruptedException {
    //需要等待用户确认锁车权限
    if (isNeedUserConfirmLockPermission() && !waitLockPermission(1000 * 60)) {
      // mIAPResult holds whatever activeIAP stored last: -1005 when the lock timer fired, or -1004
      // from setUserConfirmLock(false).
      if (mIAPResult != IAP_OK) {
        updateState(OnUpdateListener.STATE_COMPLETED, mIAPResult);
      } else {
        updateState(OnUpdateListener.STATE_COMPLETED, IAPResponseCode.ERROR_LOCK_NO_PERMISSION);
      }
      return false;
    }
    if (isNeedLockDevice()) {
      updateState(OnUpdateListener.STATE_WAITING_LOCKED);
      // Up to MAX_TRY_COUNT reads: a timeout or the Menon state fails at once, an unlocked state
      // sends lockDevice and sleeps one second, and any other value, LOCKED included, lets the
      // update go on. Four unlocked reads followed by LOCKED send four lock commands and return
      // true; five unlocked reads fail without a fifth lock command.
      int retry = MAX_TRY_COUNT;
      while (retry > 0) {
        int result = readLockState();
        if (result == IAPResponseCode.ERROR_TIMEOUT) {
          updateState(OnUpdateListener.STATE_COMPLETED, IAPResponseCode.ERROR_LOCKED_FAILURE);
          return false;
        } else if (result == IAP_STATE_UNLOCK) {
          if (--retry == 0) {
            updateState(OnUpdateListener.STATE_COMPLETED, IAPResponseCode.ERROR_LOCKED_FAILURE);
            return false;
          }
          lockDevice();
          Thread.sleep(1000);
        } else if (result == IAP_STATE_UNLOCK_MENON) {
          updateState(OnUpdateListener.STATE_COMPLETED, IAPResponseCode.ERROR_LOCK_FAILURE_MENON);
          return false;
        } else {
          return true;
        }
      }
    }
    return true;
  }

  /**
   * 是否需要锁车
   *
   * @return
   */
  public abstract boolean isNeedLockDevice();

  /**
   * 是否需要用户确认锁车权限
   *
   * @return
   */
  protected abstract boolean isNeedUserConfirmLockPermission();

  /**
   * 读取设备锁车状态
   *
   * @return
   */
  protected int readLockState() {
    // The base class reports LOCKED, so the lock loop passes on its first read unless a subclass
    // reads the real state.
    return IAP_STATE_LOCKED;
  }

  /**
   * 锁车
   */
  protected void lockDevice() {
    mDevice.lock(true);
  }

  /**
   * 等待锁车权限
   *
   * @param timeout
   * @return
   * @throws InterruptedException
   */
  protected boolean waitLockPermission(int timeout) throws InterruptedException {
    // setUserConfirmLock(false) clears the flag and stores -1004 through activeIAP before the wait
    // begins.
    setUserConfirmLock(false);
    updateState(OnUpdateListener.STATE_WAITING_LOCK_PERMISSION);
    synchronized (mLocker) {
      mIsWaiting = true;
      // This drops every pending message and runnable on the handler, including any posted through
      // startTimer.
      mTimeoutHandler.removeCallbacksAndMessages(null);
      mTimeoutHandler.sendEmptyMessageDelayed(MSG_WAIT_LOCK_TIMEOUT, timeout);
      // The wait ends when another thread calls setUserConfirmLock or activeIAP, or when
      // MSG_WAIT_LOCK_TIMEOUT fires after the given timeout.
      mLocker.wait();
      mIsWaiting = false;
      // Clearing mHasResult stops this result from ending the next waitIAP at once.
      mHasResult = false;
    }
    return isUserConfirmLock();
  }

  /**
   * 设置是否已经确认锁车
   *
   * @param result
   */
  public void setUserConfirmLock(boolean result) {
    // Each call wakes a waiting waitLockPermission through activeIAP, with OK when confirmed and
    // -1004 when refused.
    mIsUserConfirmLock = result;
    if (result) {
      activeIAP(IAPResponseCode.OK);
    } else {
      activeIAP(IAPResponseCode.ERROR_LOCK_NO_PERMISSION);
    }
  }

  /**
   * 是否已经确认锁车
   *
   * @return
   */
  public boolean isUserConfirmLock() {
    return mIsUserConfirmLock;
  }

  /**
   * 解析错误码
   *
   * @return
   */
  protected int getIAPResult() {
    return getIAPResult(mIAPResult);
  }

  /**
   * 开始升级
   *
   * @throws InterruptedException
   */
  protected abstract void onStartUpdate() throws InterruptedException;

  /**
   * 升级
   *
   * @param firmware
   * @param isNeedReName 完成后是否发送复位命令
   * @return
   */
  protected boolean update(Firmware firmware, boolean isNeedReName) throws InterruptedException {
    // A first timeout of 0 means the first packet uses getTimeout like the rest.
    return update(firmware, isNeedReName, 0);
  }

  /**
   * 升级
   *
   * @param firmware
   * @param isNeedName
   * @param timeout
   * @return
   * @throws InterruptedException
   */
  protected boolean update(Firmware firmware, boolean isNeedName, int timeout) throws InterruptedException {
    // A null firmware returns false without reporting; any result other than IAP_OK is negated and
    // reported as STATE_COMPLETED through onUpdateError.
    boolean result = false;
    if (firmware != null) {
      int IAPResult =
          IAPUpdate(firmware, isNeedName, timeout);
      if (IAPResult == IAP_OK) result = true;
      if (!result) {
        onUpdateError(getIAPResult(IAPResult));
      }
    }
    return result;
  }

  protected int IAPUpdate(Firmware firmware, boolean isNeedName) throws InterruptedException {
    return IAPUpdate(firmware, isNeedName, 0);
  }

  /**
   * IAP升级执行过程
   *
   * @param firmware
   * @param isNeedName    完成后是否发送复位命令
   * @param firstTimeout first timeout
   * @return
   * @throws InterruptedException
   */
  protected int IAPUpdate(Firmware firmware, boolean isNeedName, int firstTimeout) throws InterruptedException {
    // The Rust path is taken only when the BLE SDK is enabled, SDK IAP is enabled in analytics and
    // the board has no data sender.
    this.dataSender = getIAPDataSender(mDevice.getBoard(firmware.getBoardId()));

    boolean useBleSdk = BleSdkConfig.Companion.getUseBleSdk();
    boolean enableSdkIAP = BleAnalyticsManager.getInstance().isEnableSdkIAP();

    if (useBleSdk && enableSdkIAP && dataSender == null) {
      return iapUpdateWithBleSdk(firmware, isNeedName, firstTimeout);
    } else {
      return iapUpdateOriginal(firmware, isNeedName, firstTimeout);
    }
  }

  /**
   * 使用Rust SDK进行IAP升级
   */
  private int iapUpdateWithBleSdk(Firmware firmware, boolean isNeedName, int firstTimeout) throws InterruptedException {
    // An invalid firmware returns ERROR_FIRMWARE_INVALID before anything is sent.
    if (firmware == null || !firmware.isValid()) {
      saveLog("dev 1014 IAPUpdate(RustSDK): firmware null or not valid!");
      return IAPResponseCode.ERROR_FIRMWARE_INVALID;
    }

    mUpdatingFirmware = firmware;
    final byte[] data = firmware.getData();

    saveLog(String.format("IAPUpdate(RustSDK): firmware boardName: %s, boardId: %s, length: %s",
            firmware.getBoardName(), firmware.getBoardId(), data.length));

    // 创建IAP选项
    IapOption option = IapOption.Companion.buildSafe(
        firmware.getIapLength(),                           // packageSize
        firstTimeout > 0 ? firstTimeout : getTimeout(),   // timeout
        firmware.getBoardId().toLowerCase(),               // boardId
        firmware.getDeviceVersion() + "",                 // deviceVersion
        firmware.getTranslateMode(),                       // translateMode
        (int) firmware.getBeginTimeout(),                 // beginTimeout
        firmware.getCrcTimeout(),              // crcTimeout
        firmware.getBigPackageTimeout(),       // bigPackageTimeout
        0L,
        "ble",
        null,
        null,
        null,
        isNeedName,                            // isNeedName
        false
    );

    // 使用wait/notify机制实现同步等待
    final Object lockObject = new Object();
    // Single-element arrays let the anonymous callback hand its result to this thread; both are
    // read and written only under lockObject.
    final int[] resultHolder = new int[]{0};
    final boolean[] isCompleted = new boolean[]{false};

    // 创建回调
    IapCallback callback = new IapCallback() {
      // Success clears isUseSdkIAP, so a later cancelUpdate does not call stopIAP, and wakes the
      // waiting thread with result 0.
      @Override
      public void onSuccess() {
        isUseSdkIAP = false;

        saveLog("IAPUpdate(RustSDK): IAP升级成功完成");
        synchronized (lockObject) {
          resultHolder[0] = 0; // 成功
          isCompleted[0] = true; // 标记完成
          lockObject.notify(); // 通知等待方
        }
      }

      // Maps the SDK percentage to a step: 100 is completed, 99 is reboot, 98 is CRC, 1 is sending
      // the length and every other value is sending the body. The reboot step has no case in
      // onProgressChanged and so reports 0 percent.
      @Override
      public void onProcess(int progress, String message) {
        saveLog("IAPUpdate(RustSDK): 进度更新 " + progress + "% - " + message);
        // 将Rust SDK的进度转换为Java版本的进度步骤
        int currentStep;
        if (progress == 100) {
          currentStep = State.STATE_COMPLETED;
        } else if (progress == 99) {
          currentStep = State.STATE_REBOOT;
        } else if (progress == 98) {
          currentStep = State.STATE_SEND_CRC;
          isUseSdkIAP = false;
        } else if ((progress == 1)) {
          currentStep = State.STATE_SEND_LENGTH;
          isUseSdkIAP = true;
        } else {
          // 其余进度视为发送固件阶段
          currentStep = State.STATE_SEND_BIN;
        }
        // Turns the percentage into a byte position, so 50 percent of 100000 bytes gives 50000,
        // which onProgressChanged reports as 1 + 50000 × 98 / 100000 = 50 percent.
        int currentProgress = (int) ((float) progress / 100 * data.length);
        onProgressChanged(currentStep, currentProgress, data.length);
      }


      // Errors are passed through convertRustErrorToJavaError before they wake the waiting thread.
      @Override
      public void onError(int errorCode, String message) {
        isUseSdkIAP = false;

        saveLog("IAPUpdate(RustSDK): IAP升级失败，错误码: " + errorCode + ", 错误信息: " + message);
        // 将Rust SDK的错误码转换为Java版本的错误码
        int convertedErrorCode = convertRustErrorToJavaError(errorCode);
        synchronized (lockObject) {
          resultHolder[0] = convertedErrorCode;
          isCompleted[0] = true; // 标记完成
          lockObject.notify(); // 通知等待方
        }
      }
    };

    // 启动IAP（带重试机制）
    boolean iapStarted = false;
    // Up to five start attempts, 200 ms apart; a thrown exception counts as a failed attempt.
    int maxRetries = 5;
    int retryCount = maxRetries;

    while (retryCount > 0 && !iapStarted) {
      try {
        iapStarted = RustBridge.startIAP(mDevice.getMac(), option.toJson(), data, callback);

        if (iapStarted) {
          saveLog("IAPUpdate(RustSDK): 启动IAP成功");
          break;
        } else {
          retryCount--;
          if (retryCount > 0) {
            saveLog("IAPUpdate(RustSDK): 启动IAP失败，剩余重试次数: " + retryCount);
            Thread.sleep(200); // 重试间隔200ms
          }
        }
      } catch (Exception e) {
        retryCount--;
        saveLog("IAPUpdate(RustSDK): 启动IAP异常: " + e.getMessage());
        if (retryCount > 0) {
          Thread.sleep(200); // 重试间隔200ms
        }
      }
    }

    // After five failed attempts the update ends with ERROR_OTHER.
    if (!iapStarted) {
      saveLog("IAPUpdate(RustSDK): 启动IAP最终失败，已重试3次");
      return IAPResponseCode.ERROR_OTHER;
    }

    // 使用wait/notify机制等待IAP完成回调
    synchronized (lockObject) {
      // The loop repeats the wait until a callback sets isCompleted; an interrupt from
      // cancelUpdate stops the SDK and returns ERROR_TIMEOUT with the interrupt flag restored.
      while (!isCompleted[0]) {
        try {
          lockObject.wait(); // 无限等待，直到回调被触发
        } catch (InterruptedException e) {
          saveLog("IAPUpdate(RustSDK): IAP等待被中断");
          Thread.currentThread().interrupt();
          RustBridge.stopIAP(mDevice.getMac());

          return IAPResponseCode.ERROR_TIMEOUT;
        }
      }
    }

    // 根据回调结果返回
    int result = resultHolder[0];
    // Only success updates mIAPResult; error codes are returned as converted, still positive, and
    // update negates them through getIAPResult.
    if (result == 0) {
      mIAPResult = IAP_OK;
      saveLog("IAPUpdate(RustSDK): 升级完成");
    }

    return result;
  }

  /**
   * 使用原始逻辑进行IAP升级
   */
  private int iapUpdateOriginal(Firmware firmware, boolean isNeedName, int firstTimeout) throws InterruptedException {
    // An invalid firmware returns before any frame or tracking event is sent.
    if (firmware == null || !firmware.isValid()) {
      saveLog("IAPUpdate: firmware null or not valid!");
      return IAPResponseCode.ERROR_FIRMWARE_INVALID;
    }

    // Tracking, progress reports and onUpdateError read the firmware from this field.
    mUpdatingFirmware = firmware;

    track("iap_click", firmware, 0);
    // The board is looked up again here because IAPUpdate did not check it for null.
    IBoard board = mDevice.getBoard(firmware.getBoardId());
    if (board == null) {
      saveLog("IAPUpdate: firmware boardId not found: " + firmware.getBoardId());
      return IAPERROR_BOARD_NOT_FOUND;
    }

    // The sender reports responses to this object through onResponse, and its init must succeed
    // before any frame is sent.
    this.dataSender = getIAPDataSender(board);
    saveLog("dataSender =" + dataSender);
    if (dataSender != null) {
      dataSender.setListener(this);
      try {
        dataSender.init();
      } catch (Exception e) {
        saveLog("dataSender init failed: " + Log.getStackTraceString(e));
        return IAPERROR_SENDER_INIT;
      }
    }
    final byte[] data = firmware.getData();
    final int length = data.length;
    saveLog(String.format("IAPUpdate: firmware boardName: %s, boardId: %s, length: %s",
        firmware.getBoardName(), firmware.getBoardId(), length));
    // Stored for handleMessage, which runs on the handler thread.
    currentTransMode = firmware.getTranslateMode();
    // Setting the step before sending makes a begin timeout come out as IAPERROR_BEGIN_TIMEOUT.
    mCurrentStep = State.STATE_SEND_LENGTH;

    onProgressChanged(State.STATE_SEND_LENGTH, 0, length);

    // BEGIN命令超时过短时按3秒处理
    int beginTimeOutTemp = (int) firmware.getBeginTimeout();
    // 150 ms becomes 3000 ms, while 500 ms stays; write then waits this value times the retry
    // count, so 3000 ms waits up to 15000 ms.
    if (beginTimeOutTemp <= 200) {
      beginTimeOutTemp = 3000;
    }

    // The new protocol sends the length followed by an MD5 of the image when the firmware supports
    // it, and the length alone otherwise.
    boolean newProtocol = firmware.supportLargePack3();
    byte[] beginData;
    if (newProtocol) {
      // Creating updateInfo here changes how onIAPResponse parses the begin reply that follows.
      updateInfo = new UpdateInfo();
      if (firmware.supportMD5()) {
        byte[] lengthBytes = FormatUtilsKt.toBytes(length);
        byte[] md5;
        md5 = FormatUtilsKt.md5(data);
        beginData = new byte[lengthBytes.length + md5.length];
        System.arraycopy(lengthBytes, 0, beginData, 0, lengthBytes.length);
        System.arraycopy(md5, 0, beginData, lengthBytes.length, md5.length);
      } else {
        beginData = FormatUtilsKt.toBytes(length);
      }
    } else {
      beginData = FormatUtilsKt.toBytes(length);
    }
    track("iap_begin", firmware, 0);
    // Begin is command 7 with index 0; its result is the raw mIAPResult that write returns.
    int result = write(board, 0, beginData, (byte) 7, beginTimeOutTemp);
    if (result != IAP_OK) {
      debugUpdateMessage("IAP BEGIN失败:" + result);
      return result;
    }
    if (newProtocol) {
      // The begin reply's data tells updateInfo where to resume and how often to expect replies;
      // mSuccessData is cleared after use.
      updateInfo.applyNewProtocolData(mSuccessData);
      mSuccessData = null;
    } else {
      // The old protocol always starts the index check from zero.
      mSuccessIndex = 0;
    }
    track("iap_begin_received", firmware, result);

    mCurrentStep = State.STATE_SEND_BIN;

    int sum = 0;// 总共发了多少字节
    debugSendBinStart();
    track("iap_send_begin", firmware, result);
    // Large-pack mode wraps each 4096-byte chunk in a 2-byte index and a 2-byte checksum and sends
    // it in pieces of getIapLength bytes. Only the last piece of a chunk waits for a result. With
    // length 10000 the chunks are 4096, 4096 and 1808 bytes, the wrapped packs are 4100, 4100 and
    // 1812 bytes, and with pieces of 244 bytes the first pack needs 17 writes.
    if (firmware.supportLargePack()) {
      int maxPackageSize = firmware.getIapLength();
      int i = 0;
      int sent = 0;
      //逐个发送大包，分包发送。 不新增新的index发送e6的下一包
      while (sent < length) {
        int offset = i * 4096; // E6大包偏移量
        int len = length - offset;
        if (len > 4096) len = 4096;
        // The extra 4 bytes hold the pack index at the front and the checksum at the end, both
        // filled by composeBigPack.
        byte[] subPackage = new byte[len + 4];
        // 前2字节为大包序号，末尾2字节为校验和
        System.arraycopy(data, offset, subPackage, 2, len);
        byte[] largePackage = composeBigPack(i, subPackage);
        int sum2 = 0; // 每个大包中发了多少字节
        int index = 0;
        while (sum2 < largePackage.length) {
          int len2 = largePackage.length - sum2;
          if (len2 > maxPackageSize) len2 = maxPackageSize;
          byte[] body = new byte[len2];
          System.arraycopy(largePackage, sum2, body, 0, len2);
          int netTimeOutTemp;
          // Index restarts at 0 in every chunk, so the first piece of each chunk gets firstTimeout
          // when it exceeds getTimeout.
          if (index == 0 && firstTimeout > getTimeout()) {
            netTimeOutTemp = firstTimeout;
          } else {
            netTimeOutTemp = getTimeout();
          }
          sum2 += len2;
          // Pieces before the last are sent with timeout 0, so write returns without waiting and
          // their result is not checked.
          result = write(board, index, body, (byte) 8, sum2 < largePackage.length ? 0 : netTimeOutTemp);
          if ((sum2 >= largePackage.length) && (result != IAP_OK)) {
            debugSendBinFinish(false, result);
            debugUpdateMessage("IAP写固件失败:" + result);
            return result;
          }
          index++;
          // offset + sum2 counts the 4 wrapper bytes, so the value is capped at the image length.
          onProgressChanged(State.STATE_SEND_BIN, Math.min(offset + sum2, length), length);
        }
        // sent grows by 4096 even for a shorter last chunk, which ends the loop.
        sent += 4096;
        i++;
      }
    } else if (newProtocol) {
      result = transMode3(firmware, length, firstTimeout);
      if (result != IAP_OK) {
        debugSendBinFinish(false, result);
        debugUpdateMessage("IAP写固件失败:" + result);
        return result;
      }
      sum = length;
    } else {
      // Classic mode sends packets of getIapLength bytes indexed by the low byte of i; with
      // needMakeUp the last packet keeps its full size and is padded with the zeros of the new
      // array.
      int maxPackageSize = firmware.getIapLength();
      int i = 0;
      while (sum < length) {
        int len = length - sum > maxPackageSize ? maxPackageSize : length - sum;
        byte[] body = firmware.needMakeUp() ? new byte[maxPackageSize] : new byte[len];
        System.arraycopy(data, sum, body, 0, len);
        debugSendBinProgress(length, sum);
        int timeOutTemp;
        if (i == 0 && firstTimeout > getTimeout()) {
          timeOutTemp = firstTimeout;
        } else {
          timeOutTemp = getTimeout();
        }
        logd(String.format("IAPUpdate : send index = %02X", i & 0xFF));
        result = write(board, i, body, (byte) 8, timeOutTemp);
        if (result != IAP_OK) {
          debugSendBinFinish(false, result);
          debugUpdateMessage("IAP写固件失败:" + result);
          return result;
        }
        // 校验全局index
        if (firmware.checkIndex()) {
          if ((i & 0xff) == mSuccessIndex) {
            sum += len;
            i++;
          } else {
            // index不一致，需要等待
            if ((i & 0xff) > mSuccessIndex) {
              waitIAP(timeOutTemp * getRetryCount());
            }
          }
        } else {
          sum += len;
          i++;
        }
        onProgressChanged(State.STATE_SEND_BIN, sum, length);
      }
    }
    track("iap_send_finish", firmware, result);

    debugSendBinFinish(true, 0);

    //write crc
    mCurrentStep = State.STATE_SEND_CRC;
    // The CRC goes out as command 9 with index 0; the new protocol uses the firmware's CRC timeout
    // when it is positive.
    byte[] crcDta = FormatUtilsKt.toBytes(firmware.getCrc());
    int netTimeOutTemp = getTimeout();
    if (newProtocol && firmware.getCrcTimeout() > 0) {
      netTimeOutTemp = firmware.getCrcTimeout();
    }
    debugUpdateMessage("IAP CRC,超时时间" + (netTimeOutTemp / 1000f) + "s");
    saveLog("IAPUpdate: crcTimeout = " + netTimeOutTemp);
    track("iap_crc", firmware, result);
    result = write(board, 0, crcDta, (byte) 9, netTimeOutTemp);
    track("iap_crc_received", firmware, result);
    track("iap_result", firmware, result);
    // This reports 99 percent for the current firmware whatever the CRC result was.
    onProgressChanged(State.STATE_SEND_CRC, sum, length);
    if (result != IAP_OK) {
      debugUpdateMessage("IAP CRC失败:" + result);
      return result;
    }
    //complete
    mCurrentStep = State.STATE_REBOOT;
    if (isNeedName) {
      onProgressChanged(State.STATE_REBOOT, sum, length);
      debugUpdateMessage("IAP RESET");
      reset(board.id());
      Thread.sleep(100);
    }

    //iap success
    mIAPResult = IAP_OK;
    // The completed state adds the image length to the bundle's updated size.
    onProgressChanged(State.STATE_COMPLETED, sum, data.length);
    saveLog("IAPUpdate: completed");

    return result;
  }

  private void debugSendBinStart() {
  }

  private void debugSendBinProgress(int length, int sum) {
  }

  private void debugSendBinFinish(boolean success, int result) {
  }

  /**
   * Falls back from the board name to the board id, then to a fixed placeholder.
   */
  private String debugSendBinBoardName() {
    String boardName = mUpdatingFirmware.getBoardName();
    if (boardName == null) {
      boardName = mUpdatingFirmware.getBoardId();
    }
    if (boardName == null) {
      boardName = "未知";
    }
    return boardName;
  }

  /**
   * 组包
   *
   * @param index
   * @param bigPack
   * @return
   */
  public byte[] composeBigPack(int index, byte[] bigPack) {
    // Puts the first two bytes that toBytes yields for index at the front, then takes
    // Utils.checkSum from position 2 with the array length as the last argument, while the
    // trailing two bytes are still zero from allocation. The sum is stored low byte first, and the
    // same array is returned.
    byte[] indexs = FormatUtilsKt.toBytes(index);
    bigPack[0] = indexs[0];
    bigPack[1] = indexs[1];
    char sum = Utils.checkSum(bigPack, 2, bigPack.length);
    bigPack[bigPack.length - 2] = (byte) sum;
    bigPack[bigPack.length - 1] = (byte) (sum >> 8);
    return bigPack;
  }

  /**
   * 设备升级方式区分
   *
   * @return
   */
  public IAPDataSender getIAPDataSender(IBoard board) {
    // The default has no data sender, so frames go through mDevice and the Rust path can be used.
    return null;
  }

  /**
   * IAP 包大小
   *
   * @return
   */
  protected abstract int getIAPPackageMaxLength();

  /**
   * 超时时间设定
   *
   * @return
   */
  protected int getTimeout() {
    // 3000 ms per try when a data sender is set, otherwise DEF_TIMEOUT.
    if (this.dataSender != null) return 3000;
    return DEF_TIMEOUT;
  }

  /**
   * 重试次数
   *
   * @return
   */
  protected int getRetryCount() {
    return MAX_TRY_COUNT;
  }

  /**
   * 重置
   */
  protected void reset(String boardId) {
    // Sends command 0x0A with index 0 and an empty body; a board id with no board sends nothing.
    IBoard board = mDevice.getBoard(boardId);
    if (board == null) return;

    IAPDataSender dataSender = getIAPDataSender(board);
    if (dataSender == null) {
      mDevice.write(board, (byte) 0, (byte) 10, new byte[0]);
    } else {
      dataSender.writeIAP(board, (byte) 0x00, (byte) 0x0A, new byte[0], 0, 0, 0, null);//send 1 packages 0x0A command
    }
  }

  public int write(IBoard board, int index, byte[] body, byte cmd) throws InterruptedException {
    return write(board, index, body, cmd, getTimeout(), 0);
  }

  public int write(IBoard board, int index, byte[] body, byte cmd, int timeOutTemp) throws InterruptedException {
    return write(board, index, body, cmd, timeOutTemp, 0);
  }

  /**
   * The device or sender gets the per-try timeout and retry count, and this thread waits for their
   * product, so 2000 ms and 5 tries wait up to 10000 ms. A timeout of 0 skips the wait and returns
   * whatever mIAPResult already holds. The value returned is the raw mIAPResult: a device code, a
   * frame index or a timeout code from handleMessage.
   */
  public int write(IBoard board, int index, byte[] body, byte cmd, int timeOutTemp, long timeInInterval) throws InterruptedException {
    int count = getRetryCount();
    int timeout = timeOutTemp * count;
    // A result that came before this command was sent is not its answer.
    mHasResult = false;
    if (dataSender == null) {
      mDevice.writeIAP(board, (byte) (index & 0xff), cmd, body,
          timeOutTemp, count, 1000, timeInInterval);
    } else {
      dataSender.writeIAP(board, (byte) (index & 0xff), cmd, body,
          timeOutTemp, count, 1000, timeInInterval);
    }
    if (timeout > 0) waitIAP(timeout);
    // Known errors are only logged; the lock states wait once more for the same total.
    switch (mIAPResult) {
      case IAP_OK:
        break;
      case IAPERROR_SIZE:
      case IAPERROR_ERASE:
      case IAPERROR_WRITEFLASH:
      case IAPERROR_UNLOCK:
      case IAPERROR_INDEX:
      case IAPERROR_BUSY:
      case IAPERROR_FORM:
      case IAPERROR_CRC:
      case IAPERROR_RUNNING:
      case IAPERROR_ENTER_IAP:
        saveLog("write: ValsaroCmd.IAPERROR = " + mIAPResult + ", index = " + String.format("0x%X", index));
        break;
      case IAP_STATE_LOCKED:
      case IAP_STATE_UNLOCK:
      case IAP_STATE_UNLOCK_MENON:
        saveLog("write: mIAPResult = " + mIAPResult + ", tryTimeout = " + timeout + ", index = " + String.format("0x%X", index));
        waitIAP(timeout);
        break;
      default:
        saveLog("write: mIAPResult = " + mIAPResult + ", index = " + String.format("0x%X", index));
        break;
    }
    return mIAPResult;
  }

  /**
   * 读取命令
   *
   * @param command ValsaroCmd
   * @return
   * @throws InterruptedException
   */
  protected int read(Index command) throws InterruptedException {
    // Index 0 sends a plain query; any other index is passed to the device's indexed query.
    return read(command, 0);
  }

  /**
   * 在指定时间内读取命令
   *
   * @param command
   * @param timeout
   * @return
   * @throws InterruptedException
   */
  protected int readInTime(Index command, int timeout) throws InterruptedException {
    return read(command, 0, timeout);
  }

  protected int read(Index command, int index) throws InterruptedException {
    return read(command, index, getTimeout());
  }

  /**
   * Each attempt sends the query and waits the given timeout; only an ERROR_TIMEOUT result leads
   * to another attempt. Whether a timer produces ERROR_TIMEOUT depends on mCurrentStep, as
   * handleMessage shows.
   */
  protected int read(Index command, int index, int timeout) throws InterruptedException {
    int tryCount = getRetryCount();
    while (tryCount > 0) {
      mHasResult = false;
      if(index == 0){
        mDevice.query(command);
      } else {
        mDevice.query(command,null,index);
      }
      waitIAP(timeout);
      if (mIAPResult != IAPResponseCode.ERROR_TIMEOUT) {
        break;
      }
      tryCount--;
    }
    return mIAPResult;
  }

  /**
   * 等待
   *
   * @param timeout
   * @throws InterruptedException
   */
  protected void waitIAP(int timeout) throws InterruptedException {
    // mIsWaiting is set while mLocker is held, so a notify from activeIAP cannot land between
    // setting the flag and calling wait(). A result that activeIAP stored and no wait has taken
    // yet, e.g. a response that came before this wait began, ends it at once; write and read drop
    // one stored before their command was sent. If timeout is 0 or the handler thread is gone, no
    // timeout message is posted. The thread then waits until a response or another activeIAP call
    // arrives.
    synchronized (mLocker) {
      if (!mHasResult) {
        mIsWaiting = true;
        waitTimeout(timeout);
        mLocker.wait();
        mIsWaiting = false;
      }
      mHasResult = false;
    }
  }

  //开始等待超时
  private void waitTimeout(int timeout) {
    // Clearing everything first leaves at most one timeout pending, and it also drops runnables
    // posted through startTimer.
    cancelWaitTimeout();
    if (timeout > 0 && mHandlerThread != null && mHandlerThread.isAlive()) {
      mTimeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout);
    }
  }

  //开始取消超时,避免夹杂
  private void cancelWaitTimeout() {
    // The handler exists only after the first startUpdate.
    if (mTimeoutHandler != null) {
      mTimeoutHandler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Runs on the handler thread and needs startUpdate to have created it; any later waitTimeout,
   * cancelWaitTimeout or woken activeIAP removes the runnable.
   */
  public void startTimer(Runnable runnable, long time) {
    mTimeoutHandler.postDelayed(runnable, time);
  }

  public void stopTimer(Runnable runnable) {
    mTimeoutHandler.removeCallbacks(runnable);
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Runs on the handler thread. A timeout while sending the body in TRANS_MODE_LARGE becomes
    // 106, and a step outside length, body and CRC becomes ERROR_TIMEOUT; activeIAP then wakes the
    // worker with that code.
    switch (msg.what) {
      case MSG_TIMEOUT:
        saveLog("ERROR_TIMEOUT");
        int result;
        switch (mCurrentStep) {
          case State.STATE_SEND_LENGTH:
            result = IAPERROR_BEGIN_TIMEOUT;
            break;
          case State.STATE_SEND_BIN:
            switch (currentTransMode) {
              case Firmware.TRANS_MODE_NO_MAKE_UP:
                result = IAPERROR_WRITE_OLD_TIMEOUT;
                break;
              case Firmware.TRANS_MODE_MAKE_UP:
                result = IAPERROR_WRITE_TIMEOUT;
                break;
              case Firmware.TRANS_MODE_INDEX_CHECK:
                result = IAPERROR_WRITE_CHECK_INDEX_TIMEOUT;
                break;
              case Firmware.TRANS_MODE_LARGE:
                result = IAPERROR_WRITE_LONG_PACKAGE_4K_TIMEOUT;
                break;
              case Firmware.TRANS_MODE_LARGE_3:
              case Firmware.TRANS_MODE_LARGE_3_1:
                result = IAPERROR_WRITE_LONG_PACKAGE_TIMEOUT;
                break;
              default:
                result = IAPResponseCode.ERROR_TIMEOUT;
                break;

            }
            break;
          case State.STATE_SEND_CRC:
            result = IAPERROR_CHECK_TIMEOUT;
            break;
          default:
            result = IAPResponseCode.ERROR_TIMEOUT;
            break;
        }
        activeIAP(result);
        break;
      case MSG_WAIT_LOCK_TIMEOUT:
        activeIAP(IAPResponseCode.ERROR_LOCK_WAIT_PERMISSION_TIMEOUT);
        break;
    }
    return true;
  }

  /**
   * The per-firmware percentage is 1 for the length, 1 + value × 98 / total for the body, 99 for
   * the CRC and 100 for completed or skipped; other states give 0. A value of 5000 out of 10000
   * gives 50. At 100 the firmware's total is added to the updated size and copied to the bundle,
   * and the overall percentage is updatedSize × 100 divided by the bundle's total size.
   */
  public void onProgressChanged(int state, int value, int total) {
    int temp = 0;
    switch (state) {
      case State.STATE_STATED:
        temp = 0;
        break;
      case State.STATE_SEND_LENGTH:
        temp = 1;
        break;
      case State.STATE_SEND_BIN:
        temp = (int) (value * 98f / total);
        temp += 1;
        break;
      case State.STATE_SEND_CRC:
        temp = 99;
        break;
      case State.STATE_COMPLETED:
        temp = 100;
        break;
      case State.STATE_SKIP:
        temp = 100;
        break;
    }
    long updateSize;
    if (temp == 100) {
      mUpdateState.appendSize(total);
      updateSize = mUpdateState.getUpdatedSize();
      mFirmwareBundle.setUpdatedSize(updateSize);
    } else {
      if (state == State.STATE_SEND_BIN) {
        // One byte is taken off during the body, with a floor of zero, so the overall figure
        // reaches a firmware's end only when it completes.
        updateSize = Math.max(0, mUpdateState.getUpdatedSize() + value - 1);
      } else {
        updateSize = mUpdateState.getUpdatedSize() + value;
      }
    }
    updateState(OnUpdateListener.STATE_UPDATING, temp, (int) (updateSize * 100f / mFirmwareBundle.getTotalSize()), 0);
  }

  /**
   * Reports STATE_COMPLETED with the code and tracks it as the iap_result event for the current
   * firmware.
   */
  protected void onUpdateError(int result) {
    updateState(OnUpdateListener.STATE_COMPLETED, result);
    track("iap_result", mUpdatingFirmware, result);
  }

  protected void updateState(int state) {
    updateState(state, 0);
  }

  /**
   * Before the first startUpdate there is no state object and nothing is reported.
   */
  protected void updateState(int state, int result) {
    if (mUpdateState == null) return;
    updateState(state, mUpdateState.getCurrentProgress(), mUpdateState.getTotalProgress(), result);
  }

  /**
   * START and COMPLETED set and clear mIsUpdating at once on the calling thread; all other fields
   * of the shared state are written later on the main thread.
   */
  protected void updateState(final int state, final int progress, final int totalProgress, final int result) {
    if (state == OnUpdateListener.STATE_START) {
      mIsUpdating = true;
    } //升级结束
    else if (state == OnUpdateListener.STATE_COMPLETED) {
      mIsUpdating = false;
    }
    final Firmware firmware = mUpdatingFirmware;
    // An UPDATING report equal to the progress pair last applied on the main thread is dropped.
    if (state == OnUpdateListener.STATE_UPDATING &&
        mUpdateState.getCurrentProgress() == progress &&
        mUpdateState.getTotalProgress() == totalProgress) {
      return;
    }
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        mUpdateState.setState(state);
        mUpdateState.setCurrentFirmware(firmware);
        mUpdateState.setCurrentProgress(progress);
        mUpdateState.setTotalProgress(totalProgress);
        mUpdateState.setResult(result);
        if (mUpdateListener != null) {
          mUpdateListener.onUpdate(mUpdateState);
        }
      }
    });
  }

  /**
   * Reports whether the worker thread is alive, which can differ from mIsUpdating, the flag set by
   * START and COMPLETED.
   */
  public boolean isUpdating() {
    boolean result = false;
    try {
      result = mUpdateThread != null && mUpdateThread.isAlive();
    } catch (Exception e) {
    }
    return result;
  }

  public boolean isWaiting() {
    return mIsWaiting;
  }

  @Override
  public void onResponse(NbBluetoothDevice device, NbFrame frame) {
    // Only frames the device protocol marks as IAP responses are handled; all others are ignored.
    if (frame == null) return;
    if (device.getProtocol().isIAPResponseCMD(frame.getCmd())) {
      onIAPResponse(frame);
    }
  }

  @Override
  public void onTimeout(NbBluetoothDevice device, Command command) {

  }

  /**
   * The frame's index field is passed to activeIAP as the result, so an index of 0 counts as
   * IAP_OK. The new protocol reads the acknowledged position as an int at the start of the data;
   * otherwise it is a short. A V2 frame combines two index bytes with the second as the high byte
   * and casts the result to short, so {0x05, 0x00} gives 5, which is IAPERROR_INDEX.
   */
  protected void onIAPResponse(NbFrame frame) {
    int index;
    mSuccessData = frame.getData();
    if (updateInfo != null && updateInfo.newProtocol) {
      index = frame.getIndex() & 0xff;
      saveLog("onIAPResponse: newProtocol mSuccessData = " + FormatUtilsKt.hexString(mSuccessData, " ")
          + ", result = " + index);
      mSuccessIndex = FormatUtilsKt.getIntAt(mSuccessData, 0);
    } else {
      if (frame instanceof NbFrameV2) {
        byte[] intlist = ((NbFrameV2) frame).getIndexV2();
        index = (short) ((intlist[1] & 0xff) << 8 | intlist[0] & 0xff);
      } else {
        index = frame.getIndex() & 0xff;
      }
      mSuccessIndex = FormatUtilsKt.getShortAt(mSuccessData, 0);
    }
    analyzeData(frame);
    activeIAP(index);
  }

  /**
   * Called before activeIAP, so a subclass sees the frame before the worker wakes.
   */
  protected void analyzeData(NbFrame frame) {
    //override
  }

  /**
   * Stores the result first, then wakes the update thread only if it has already set mIsWaiting
   * inside waitIAP or waitLockPermission. If no thread is waiting, the value stays in mIAPResult
   * and the next waitIAP returns with it at once, unless write or read sends a command first.
   * Every pending timer on the timeout handler is dropped as well.
   */
  public void activeIAP(int result) {
    synchronized (mLocker) {
      mIAPResult = result;
      mHasResult = true;
      if (mIsWaiting) {
        cancelWaitTimeout();
        mLocker.notify();
      }
    }
  }

  public void setUpdatingFirmware(Firmware firmware) {
    this.mUpdatingFirmware = firmware;
  }

  /**
   * 仅仅尝试去解锁固件，其他事情不做
   */
  protected void unlock() {
    mDevice.lock(false);
  }

  /**
   * 终止升级
   */
  public void release() {
    // Interrupts the worker without joining it, drops pending timers, quits the handler thread,
    // releases the sender and stops both the response listener and the update listener.
    cancelUpdate();
    cancelWaitTimeout();
    reset();
    mUpdateListener = null;
  }

  private void releaseHandlerThread() {
    if (mHandlerThread != null) {
      // quitSafely still handles messages already due but discards those scheduled for later.
      mHandlerThread.quitSafely();
      mHandlerThread = null;
    }
  }

  /**
   * Also run at the end of each UpdateRunnable, so a later startUpdate creates a new handler
   * thread and registers the listener again.
   */
  private void reset() {
    releaseHandlerThread();
    releaseDataSender();
    mDevice.removeResponseListener(this);
  }

  /**
   * Applies only while an update is reported as running, and not when the data sender does not
   * depend on Bluetooth. The error is reported as ERROR_TIMEOUT, already negative, and the release
   * is posted to the main thread.
   */
  public void onBtDisconnected() {
    if (!mIsUpdating) return;
    if (dataSender != null && !dataSender.dependentBluetooth()) {
      return;
    }
    onUpdateError(this.getIAPResult(IAPResponseCode.ERROR_TIMEOUT));
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        release();
      }
    });
  }

  private void releaseDataSender() {
    if (dataSender != null) {
      try {
        // Waits 200 ms before releasing; an interruption during the pause is swallowed and the
        // release still happens.
        Thread.sleep(200);
      } catch (InterruptedException e) {
      }
      dataSender.release();
    }
  }

  /**
   * 解析错误码
   *
   * @param result
   * @return
   */
  protected int getIAPResult(int result) {
    // Positive codes become negative, so 8 gives -8 and 102 gives -102; zero and negative codes
    // are returned unchanged.
    if (result > 0) result = -result;
    return result;
  }

  public int getCurrentStep() {
    return mCurrentStep;
  }

  public interface State {
    int STATE_STATED = 0x00;
    int STATE_SEND_LENGTH = 0x01;
    int STATE_SEND_BIN = 0x02;
    int STATE_SEND_CRC = 0x03;
    int STATE_REBOOT = 0x04;
    int STATE_COMPLETED = 0x05;
    int STATE_SKIP = 0x06;

    int STATE_SEND_LENGTH_COMPLETE = 0x0B;

  }

  /**
   * One instance per run; updatedSize grows through appendSize, and the progress, state and result
   * are set from updateState's main-thread runnable.
   */
  public static class FirmwareUpdateState {
    private int state;
    private Firmware currentFirmware;
    private int currentProgress;
    private int totalProgress;
    private int result;
    private int stateTemp;//lockState
    /**
     * 升级过的文件大小
     */
    private long updatedSize;

    public int getState() {
      return state;
    }

    public void setState(int state) {
      this.state = state;
    }

    public Firmware getCurrentFirmware() {
      return currentFirmware;
    }

    public void setCurrentFirmware(Firmware currentFirmware) {
      this.currentFirmware = currentFirmware;
    }

    public int getCurrentProgress() {
      return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
      this.currentProgress = currentProgress;
    }

    public int getTotalProgress() {
      return totalProgress;
    }

    public void setTotalProgress(int totalProgress) {
      this.totalProgress = totalProgress;
    }

    public void setUpdatedSize(long updatedSize) {
      this.updatedSize = updatedSize;
    }

    public long getUpdatedSize() {
      return updatedSize;
    }

    public void appendSize(long size) {
      this.updatedSize += size;
    }

    public int getResult() {
      return result;
    }

    public void setResult(int result) {
      this.result = result;
    }

    public int getStateTemp() {
      return stateTemp;
    }

    public void setStateTemp(int stateTemp) {
      this.stateTemp = stateTemp;
    }

    @Override
    public String toString() {
      return "FirmwareUpdateState{" +
          "state=" + state +
          ", currentFirmware=" + currentFirmware +
          ", currentProgress=" + currentProgress +
          ", totalProgress=" + totalProgress +
          ", result=" + result +
          ", updatedSize=" + updatedSize +
          '}';
    }
  }

  /**
   * onUpdate runs on the main thread; these state values are also what updateState receives.
   */
  public interface OnUpdateListener {

    int STATE_START = 0x01;//开始

    int STATE_WAITING_LOCKED = 0x02;//等待锁车完成

    int STATE_UPDATING = 0x03;//升级中
    int STATE_COMPLETED = 0x04;//升级结束

    int STATE_WAITING_READ_TAG = 0x05;//等待2a ==1
    int STATE_WAITING_LOCK_PERMISSION = 0x06; //等待锁车权限
    int STATE_WAITING_READ_TAG_SKIP = 0x07; //tag状态已经被跳过
    int STATE_WAITING_READ_PTZ = 0x08; //读取摄像头状态
    int STATE_WAITING_READ_PTZ_OFF = 0x09; //摄像头离线
    int STATE_CHECK_LOCK = 0x0A; //检测是否需要锁车

    void onUpdate(FirmwareUpdateState state);
  }

  /**
   * Negative codes reported to the listener; the ones from -1 to -11 are the device codes after
   * getIAPResult.
   */
  public interface IAPResponseCode {
    /**
     * ERROR CODE
     */

    int ERROR_TIMEOUT = -1000; //超时

    int ERROR_FIRMWARE_INVALID = -1002; //固件无效

    int ERROR_LOCKED_FAILURE = -1003;//锁车失败

    int ERROR_LOCK_NO_PERMISSION = -1004;//没有锁车权限

    int ERROR_LOCK_WAIT_PERMISSION_TIMEOUT = -1005;//等待锁车权限超时

    int ERROR_LOCK_FAILURE_MENON = -1007;// Menon控制失败

    int ERROR_UNLOCK = -4;
    int ERROR_CAMERA_ON = -1103;//抢锁失败-摄像头开启

    // 写操作未完成状态
    int ERROR_LOCK = -1106;

    /**
     * ERROR CODE
     */
    int OK = 0;
    int ERROR_SIZE = -1;//固件大小错误
    int ERROR_ERASE = -2;//擦出错误
    int ERROR_WRITE_FLASH = -3;//写flash错误

    int ERROR_INDEX = -5;//index序列号不对
    int ERROR_BUSY = -6;//设备正在执行其它操作
    int ERROR_FORM = -7;//升级固件形式错误
    int ERROR_CRC = -8;//固件不完整,CRC校验错误
    int ERROR_OTHER = -9;//其它错误
    int ERROR_RUNNING = -10;// 发退出IAP命令时
    int ERROR_ENTER_IAP = -11;// 下发index 01，跳转iap状态前（允许超时可读状态）

    //BLE SDK超时
    int ERROR_BLE_SDK_BEGIN_TIMEOUT = 6000;
    int ERROR_BLE_SDK_WRITE_TIMEOUT = 6002;
    int ERROR_BLE_SDK_WRITE_CHECK_INDEX_TIMEOUT = 6003;
    int ERROR_BLE_SDK_WRITE_LONG_PACKAGE_TIMEOUT = 6004;  //大包写入超时
    int ERROR_BLE_SDK_CHECK_TIMEOUT = 6005;   //CRC校验超时
    int ERROR_BLE_SDK_WRITE_LONG_PACKAGE_4K_TIMEOUT = 6006;  //4K大包写入超时


    int ERROR_READ_PTZ_ONLINE = -1102;//摄像头在线
    int ERROR_TAG_OFFLINE = -1101;//状态盒子离线
    int ERROR_READ_TAG_ONLINE_FAILURE = -1100;//状态盒子在线
    int ERROR_TAG_UPDATE_SKIP = -1104;//升级跳过
    int ERROR_UPDATE_RECHECK = -1105;//升级再次检测
  }

  public interface IAPAudioResponseCode {
    /**
     * ERROR CODE
     */
    int OK = 0;
    int ERROR_FAILURE = 1;
    int ERROR_INDEX = 2;
    int ERROR_SAVE_FAILURE = 3;
  }

  /**
   * An interruption ends updateProcess early and is only printed; reset runs in either case and
   * ends the handler thread and the listener registration.
   */
  private class UpdateRunnable implements Runnable {
    @Override
    public void run() {
      try {
        updateProcess();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      reset();
    }
  }

  private void debugUpdateMessage(String message) {
  }


  private static void logd(String message) {
  }

  /**
   * Forwards to the client's logger; any exception from it is swallowed.
   */
  public static void saveLog(String msg) {
    try {
      NbBluetoothClient.INSTANCE.getLogger().invoke(TAG, msg);
    } catch (Exception e) {

    }
  }


  /**
   * Does nothing when tracking is off or the firmware is null. iap_send_begin and iap_send_finish
   * only record times and send no event. iap_result adds the duration and the speed in KB/s once,
   * then clears both times, so 204800 bytes over 4000 ms give 50.00. The channel is "ble" without
   * a data sender and "wifi" with one.
   */
  public void track(String event, Firmware firmware, int result) {
    if (!BleAnalyticsManager.getInstance().isEnableTrack()) {
      return;
    }
    if (firmware == null) return;
    try {
      HashMap<String, Object> params = new HashMap<>();
      params.put("part_type", firmware.getBoardId());
      params.put("channel", this.dataSender == null ? "ble" : "wifi");
      params.put("trans_mode", firmware.getTranslateMode());
      switch (event) {
        case "iap_click":
          params.put("aim_version", firmware.getNetVersion());
          break;
        case "iap_send_begin":
          startTransferTime = System.currentTimeMillis();
          return;
        case "iap_send_finish":
          transferDuration = System.currentTimeMillis() - startTransferTime;
          return;
        case "iap_begin":
          params.put("size", firmware.getSize());
          break;
        case "iap_begin_received":
          params.put("resume_index", this.mSuccessIndex);
          params.put("data", FormatUtilsKt.hexString(this.mSuccessData, " "));
          break;
        case "iap_crc_received":
          params.put("result", result == IAP_OK);
          break;
        case "iap_result":
          params.put("result", result == IAP_OK);
          params.put("code", result);
          if (transferDuration > 0) {
            params.put("duration", transferDuration);
            float speed = firmware.getSize() / 1024f / (transferDuration * 1.0f / 1000);
            params.put("speed", String.format(Locale.US, "%.2f", speed));
            startTransferTime = 0;
            transferDuration = 0;
          }
          break;
      }
      BleAnalyticsManager.getInstance().track(event, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the body in packets of getIapLength bytes, starting after the resume position from
   * updateInfo; 10000 bytes in 244-byte packets make 41 packets. A start index below zero or past
   * the count returns -7. Each packet waits only when updateInfo asks for a reply or it is the
   * last one. An index error rewinds to the acknowledged position up to three times in a row, and
   * a waited success resets that count.
   */
  private int transMode3(Firmware firmware, int length, int netTimeOutTemp) throws InterruptedException {
    IBoard board = mDevice.getBoard(firmware.getBoardId());
    // 设备断点续传位置，设备支持重发
    mSuccessIndex = updateInfo.mSuccessIndex;
    debugUpdateMessage("3.0协议," + updateInfo.responsePackCount + "包一回复" + (updateInfo.mSuccessIndex == 0 ? "" : ",断点续传"));

    int maxPackageSize = firmware.getIapLength(); // 小包最大长度
    int i = 0;// 首次为0，其他为设备续传位置
    int retryCount = 0;
    if (updateInfo.newProtocol && mSuccessIndex != 0) {
      i = mSuccessIndex + 1;
      saveLog("IAPUpdate: 断点重传，index = " + String.format("0x%X", i));
    }
    int packageCount = length / maxPackageSize;
    if (length % maxPackageSize != 0) {
      packageCount += 1;
    }
    saveLog("IAPUpdate : total package count=" + packageCount + " - 0x" + Integer.toHexString(packageCount));
    if (i < 0 || i > packageCount) { //安全拦截
      saveLog("IAPUpdate: [安全拦截] 初始索引异常 index=" + i + ", totalCount=" + packageCount);
      return -7;
    }
    byte[] data = firmware.getData();
    while (i < packageCount) {
      int offset = i * maxPackageSize;
      int len = length - offset;
      if (len > maxPackageSize) len = maxPackageSize;
      byte[] body = new byte[len];
      System.arraycopy(data, offset, body, 0, len);
      debugSendBinProgress(length, offset);
      int netTimeOutTemp1;
      if (i == 0 && netTimeOutTemp > getTimeout()) {
        netTimeOutTemp1 = netTimeOutTemp;
      } else {
        netTimeOutTemp1 = getTimeout();
      }
      // Packets that need no reply are written with timeout 0, so write returns without waiting.
      boolean waitIAPResponse = updateInfo.isNeedResponse(i) || i == packageCount - 1;
      // 无需等待回复的小包不设超时
      netTimeOutTemp1 = waitIAPResponse ? netTimeOutTemp1 : 0;
      if (waitIAPResponse) {
        // A positive big-package timeout replaces the wait when it is larger than the firstTimeout
        // argument.
        int timeout = firmware.getBigPackageTimeout();
        if (timeout > 0 && netTimeOutTemp < timeout) {
          netTimeOutTemp1 = firmware.getBigPackageTimeout();
        }
      }

      // 发送数据
      int indexSend = (i & 0xff);
      if (updateInfo.newProtocol) {
        // The sent index wraps at responsePackCount, so with 16 packet 35 goes out as 3; a count
        // of 0 sends every packet as index 0.
        indexSend = updateInfo.responsePackCount > 0 ? i % updateInfo.responsePackCount : 0;
      }
      if (waitIAPResponse) saveLog("等待回复");
      int result1 = write(board, indexSend, body, (byte) 8, netTimeOutTemp1, firmware.getSmallPackInterval());/*IAP写固件命令*/
      if (updateInfo.newProtocol) {
        if (waitIAPResponse && result1 == IAP_OK) {
          retryCount = 0;
        }
        if (result1 == IAPERROR_INDEX) { // 写入错误
          retryCount += 1;
          if (retryCount <= 3) {// Index 5的时候尝试重传，只重传三次
            i = mSuccessIndex + 1;
            // mIAPResult is cleared so a following write with timeout 0 does not return the stale
            // index error.
            mIAPResult = 0;
            saveLog("IAPUpdate: 重试，index = " + String.format("0x%X", i));
            debugUpdateMessage(String.format("重试第%d包,第%d次", i, retryCount));
            continue;
          }
        }
      }
      if (result1 != IAP_OK) {
        saveLog("IAPUpdate: 升级错误, result = " + result1);
        return result1;
      }

      i++;
      if (updateInfo.newProtocol) {
        // Progress follows the acknowledged position and is capped at length − 1, so 100 percent
        // comes only from the completed state.
        onProgressChanged(State.STATE_SEND_BIN, Math.min(mSuccessIndex * maxPackageSize, length - 1), length);
      } else {
        onProgressChanged(State.STATE_SEND_BIN, offset, length);
      }
    }

    // Returns the last stored result after clearing updateInfo's transfer state.
    updateInfo.reset();
    return mIAPResult;
  }

  public NbBluetoothDevice getDevice() {
    return mDevice;
  }

  /**
   * 将Rust SDK的错误码转换为Java版本的错误码，未识别的错误码视为其它错误
   *
   * @param rustErrorCode
   * @return
   */
  private int convertRustErrorToJavaError(int rustErrorCode) {
    // Known device and timeout codes pass through still positive; every other code,
    // IAPERROR_WRITE_OLD_TIMEOUT (101) included, becomes ERROR_OTHER.
    switch (rustErrorCode) {
      case IAPERROR_SIZE:
      case IAPERROR_ERASE:
      case IAPERROR_WRITEFLASH:
      case IAPERROR_UNLOCK:
      case IAPERROR_INDEX:
      case IAPERROR_BUSY:
      case IAPERROR_FORM:
      case IAPERROR_CRC:
      case IAPERROR_RUNNING:
      case IAPERROR_ENTER_IAP:
      case IAPERROR_BEGIN_TIMEOUT:
      case IAPERROR_WRITE_TIMEOUT:
      case IAPERROR_WRITE_CHECK_INDEX_TIMEOUT:
      case IAPERROR_WRITE_LONG_PACKAGE_TIMEOUT:
      case IAPERROR_CHECK_TIMEOUT:
      case IAPERROR_WRITE_LONG_PACKAGE_4K_TIMEOUT:
        return rustErrorCode;
      default:
        return IAPResponseCode.ERROR_OTHER;
    }
  }
}
