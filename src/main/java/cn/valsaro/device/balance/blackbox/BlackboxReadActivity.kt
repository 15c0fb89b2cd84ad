/*
 * Drives the screen that reads a connected vehicle's black box over Bluetooth, saves the records
 * to a file and uploads it with a user note. The work moves through ReadingStatus stages: INIT
 * checks manual-open and lock state, INFO collects device info lines, READING_1 and READING_2 walk
 * two address halves of each module, EOF unlocks, and FINISH allows upload. Every device reply
 * arrives through onResponse or onTimeout, which route by the current stage, so each step must set
 * readingStatus before sending the commands whose replies it expects. All collected lines build up
 * in blackboxData until writeDataToFile turns them into rows.
 */
package cn.valsaro.device.balance.blackbox

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.app.UploadEvent
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityBlackboxReadBinding
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.device.util.versionToString
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommandConfig
import cn.valsaro.library.cloudstorage.CloudStorageClient
import cn.valsaro.library.cloudstorage.NBCloudStorage
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.TimeUtils
import cn.valsaro.tools.util.isNetworkAvailable
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Registers itself as a response listener on the connected device in initData and removes itself
 * in onDestroy, so replies only reach it while the screen lives.
 */
class BlackboxReadActivity: BaseActivity<ActivityBlackboxReadBinding>(), NbBluetoothDevice.OnResponseListener {
    private lateinit var mTitleBinding: CommonTitleLayoutBinding
    private var mBluetoothDevice: NbBluetoothDevice? = null
    private var mAlertDialog: NbAlertDialog? = null

    private var configName: String? = null
    private var mBlackboxReadConfig: BlackboxReadConfig? = null

    private var blackboxFilePath: String? = null

    /**
     * Chooses how onResponse and onTimeout treat each frame; changing the order of assignments
     * below changes which parser sees the next reply.
     */
    private var readingStatus = ReadingStatus.INIT
    private var blackboxData = BlackboxData()
    /**
     * Set true once the lock status query parses true, and kept true if unlocking fails; onDestroy
     * relies on it to send the off command before leaving.
     */
    private var isLocked = false
    /**
     * Starts at Int.MAX_VALUE so an INFO reply can never count it down to zero before
     * readInfosData sets the real number of pending queries.
     */
    private var infoRemainCount = Int.MAX_VALUE
    /**
     * Index of the next module to read, not the one being read: readModulesData increments it
     * right after sending the first block request.
     */
    private var currentModulePosition = 0
    private var currentModuleTitle = ""
    private var currentCommandConfig: CommandConfig? = null
    /**
     * Counts unlock retries; reset only when a read starts, and capped by MAX_RETRY_COUNT in
     * retryUnlock.
     */
    private var mTryCount = 0

    /**
     * Message of the dialog now shown, used by showDialog to skip a repeat of the same text.
     */
    private var tempMessage: String? = null

    /*寄存器范围 0x400-0xbff*/
    private var mAddressStart: Short = 0x400
    /**
     * End is exclusive for reads: readNextBlock stops at 0xc00, so the last record address is
     * 0xbfc, and 0x800 splits the range into two halves of 256 four-byte steps.
     */
    private var mAddressEnd: Short = 0xc00
    private var mAddressOffset: Short = 0x800

    /**
     * Address of the block last requested; parseModules drops any frame whose decoded address
     * differs from it.
     */
    private var mAddress: Short = 0

    private val mCompositeDisposable = CompositeDisposable()

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_blackbox_read
    }

    override fun immersionBarEnable() = true

    override fun initView() {
        mTitleBinding = CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            tvTitle.text = getString(R.string.setting_read_black_box)

            imgRight.setImageResource(R.drawable.ic_title_upload)
            // The upload button stays disabled until reading reaches FINISH and the note is not
            // empty.
            imgRight.isEnabled = false
            imgRight.visibility = View.VISIBLE
            imgRight.setOnClickListener {
                uploadData()
            }

            imgBack.setOnClickListener {
                finish()
            }
        }

        // The note typed here is sent with the upload in uploadRequest and is capped at
        // getMaxTextLength characters.
        mBinding = ActivityBlackboxReadBinding.bind(mContentView).apply {
            edtContent.hint = getString(R.string.black_box_hint)
            /*设置字数限制*/
            edtContent.filters = arrayOf(InputFilter.LengthFilter(getMaxTextLength()))
            edtContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateTextStatistic()

                    // Re-evaluated on every edit so clearing the note disables upload again, even
                    // after reading finished.
                    mTitleBinding.imgRight.isEnabled =
                        readingStatus == ReadingStatus.FINISH && edtContent.length() > 0
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })
        }
        updateTextStatistic()

        // Optional config name passed on to getBlackboxReadConfig together with the device serial
        // number.
        configName = intent.getStringExtra("config_name")

        initData()
    }

    private fun updateTextStatistic() {
        mBinding.tvTextCount.text =
            getString(R.string.blackbox_input_statistics,
                mBinding.edtContent.length().toString(),
                getMaxTextLength().toString())
    }

    private fun initData() {
        // Needs a device already connected; without one there is nothing to read, so the screen
        // closes at once.
        mBluetoothDevice = NbBluetoothClient.getConnectedDevice()
        if(mBluetoothDevice == null) {
            // 应该不会出现的情况
            finish()
            return
        }
        mBluetoothDevice?.addResponseListener(this)

        // Four column headers, matching the four fields written per record row in writeDataToFile.
        with(blackboxData.dataHeaders) {
            add(getString(R.string.black_box_title_from))
            add(getString(R.string.black_box_title_time))
            add(getString(R.string.black_box_title_code))
            add(getString(R.string.black_box_title_addition))
        }

        // Config lookup suspends in the lifecycle scope; a null result stops the flow and leaves
        // the screen idle with no read started.
        lifecycleScope.launch {
            val sn = mBluetoothDevice?.sn!!
            mBlackboxReadConfig = getBlackboxReadConfig(sn, configName) ?: return@launch
            mBlackboxReadConfig?.let {
                // With no lock section the read starts straight away; otherwise prepare asks for
                // the manual-open and lock state first and parsePrepare decides.
                if (it.lock == null) {
                    startRead()
                } else {
                    prepare()
                }
            }
        }

    }

    private fun startRead() {
        Log.d(TAG, "start to read info")

        // Posted to the main dispatcher because startRead is also reached from device reply
        // callbacks.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
        }
        readInfosData()
    }

    private fun prepare() {
        // A set, so when the lock and manual-open status share one command name it is sent only
        // once.
        var commands = mutableSetOf<String>()
        mBlackboxReadConfig?.let {
            it.lock?.let { lock ->
                commands.add(lock.value?.command.toString())
            }
            it.manOn?.let { manOn ->
                commands.add(manOn.value?.command.toString())
            }
        }

        commands.forEach {
            sendCommand(it)
        }
    }

    private fun readInfosData() {
        mTryCount = 0

        // Collects only the info queries whose values are not already cached for this device.
        val commands = ArrayList<String>()
        val deviceTag = mBluetoothDevice?.getDeviceTag()
        mBlackboxReadConfig?.infos?.forEach {
            val cacheKey = it?.value?.cacheKey
            // A cached value is used directly as an info line, so no command is sent for it.
            val value = if (it != null && it.value != null && cacheKey != null && deviceTag != null) {
                DeviceDataManager.getValue(deviceTag, cacheKey).toString()
            } else {
                null
            }
            if(!value.isNullOrEmpty()) {
                blackboxData.infos.add("${getStringFromDynamic(mBluetoothDevice?.sn, it?.title)}:," + value)
            } else {
                it?.value?.command?.let { cmd ->
                    commands.add(cmd)
                }
            }
        }
        // Replies in INFO stage count this down in onResponse; at zero the module read begins.
        infoRemainCount = commands.size

        // Every info already cached: skip the INFO stage and go straight to module reading.
        if(infoRemainCount == 0) {
            readingStatus = ReadingStatus.READING_1
            readModulesData()
            return
        }
        readingStatus = ReadingStatus.INFO

        commands.forEach {
            sendCommand(it)
        }
    }

    private fun readModulesData() {
        Log.d(TAG, "start to read module")
        // A missing modules list counts as zero modules, so reading ends at once.
        val moduleSize = mBlackboxReadConfig?.modules?.size ?: 0

        // Reached after the last module, or immediately with none; moves to EOF so later replies
        // go to the unlock handler.
        if (currentModulePosition >= moduleSize) {
            readingStatus = ReadingStatus.EOF
            readFinish()
            return
        }

        // Picks the command config of the module whose name titles its rows; r_cmd of that config
        // becomes the read command in currentCmd.
        mBlackboxReadConfig?.modules?.get(currentModulePosition)?.let {
            currentModuleTitle = it.name
            val commandName = it.command
            currentCommandConfig = getDevice()?.getCommandConfig(commandName)
        }

        // Each module starts at 0x400 in READING_1; offset 0 makes readNextBlock request 0x400
        // itself rather than 0x404.
        mAddress = mAddressStart
        readingStatus = ReadingStatus.READING_1
        readNextBlock(0)

        // Incremented after the request is sent, so the next readModulesData call already points
        // at the following module.
        currentModulePosition++
    }

    private fun readFinish() {
        writeDataToFile()

        // An empty path means no records were written; onUnlocked(true) then shows the no-data
        // dialog and closes the screen.
        if (blackboxFilePath.isNullOrEmpty()) {
            if(mBlackboxReadConfig?.lock == null) {
                onUnlocked(true)
            } else {
                unlock()
            }
        } else {
            dismissLoadingDialog()

            val sn = mBluetoothDevice?.sn

            // With data saved, the user must confirm the finish tip before unlocking starts; the
            // string "unlock" is shown if no tip text resolves.
            showDialog(getStringFromDynamic(sn, mBlackboxReadConfig?.finishTip)
                ?: "unlock") {
                if(mBlackboxReadConfig?.lock == null) {
                    onUnlocked(true)
                } else {
                    showLoadingDialog()
                    unlock()
                }
            }
        }
    }

    private fun onUnlocked(success: Boolean) {
        // A failed unlock leaves isLocked true so onDestroy still tries to open the lock.
        isLocked = !success
        lifecycleScope.launch(Dispatchers.Main) {
            dismissLoadingDialog()

            if (!success) {
                return@launch
            }

            // Only a written file moves the screen to FINISH and can enable upload; otherwise the
            // screen closes after the dialog.
            if (blackboxFilePath.isNullOrEmpty()) {
                showDialog(getStringFromDynamic(mBluetoothDevice?.sn, mBlackboxReadConfig?.finishNoDataTip)
                    ?: getString(R.string.black_box_dlg_no_data)) {
                    finish()
                }
            } else {
                readingStatus = ReadingStatus.FINISH
                mTitleBinding.imgRight.isEnabled = mBinding.edtContent.length() > 0
            }
        }
    }

    private fun writeDataToFile() {
        Log.d(TAG, "blackbox data size=${blackboxData.dataList.size}")
        // No records means no file and blackboxFilePath stays null, which readFinish treats as the
        // no-data case.
        if (blackboxData.dataList.size == 0) {
            return
        }

        val device = getDevice()
        val fileName = getBlackboxDataFileName(device?.sn)

        lifecycleScope.launch(Dispatchers.Main) {
            mBinding.run {
                layoutFileContainer.visibility = View.VISIBLE
                layoutFile.tvFileName.text = fileName
            }
        }

        // File name comes from the device serial; the path is set only after all rows are written,
        // so readFinish sees it in the same call.
        val path = getBlackboxDataDir(this) + fileName
        val file = File(path).apply {
            createNewFile()
            // writeBytes replaces any earlier content of a file with the same name, so the file
            // always starts with these three bytes followed by the text.
            writeBytes(byteArrayOf(0xef.toByte(),
                0xbb.toByte(),
                0xbf.toByte()))
            // Info lines come first, each as "title:,value" so title and value fall into two
            // comma-separated columns, then a blank line, the header row and one row per record.
            appendText(blackboxData.infos.joinToString("\n", postfix = "\n\n"))
            appendText(blackboxData.dataHeaders.joinToString(",", postfix = "\n"))
            blackboxData.dataList.forEach {
                appendText("${it.from},${it.time},${it.code},${it.info}\n")
            }
        }

        blackboxFilePath = path
    }

    private fun uploadData() {
        if(!isNetworkAvailable(this)) {
            onUploadFailed()
            return
        }

        showLoadingDialog()

        // Returns when no file was written.
        val path = blackboxFilePath ?: return
        val file = File(path)
        val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
        // Prefixing the account UID keeps uploads of files with the same name from different users
        // apart in storage.
        val newName = "${uid}_${file.name}"

        lifecycleScope.launch {
            NBlog.i(TAG, "NBCloudStorage uploadFile 黑匣子")
            NBCloudStorage.getClient()?.uploadFile("file",
                "vehicle",
                file,
                newName,
                null,
                object : CloudStorageClient.IUploadCb {
                    override fun onError(message: String) {
                        onUploadFailed()
                    }

                    override fun onInfoError(message: String) {
                        Log.e(TAG, message ?: "uploadFile onInfoError")
                        onUploadFailed()
                    }

                    override fun onSuccess(
                        url: String,
                        attachId: String
                    ) {
                        // Only the single-file success callback continues the flow; the cloud URL
                        // is then reported to the backend with the note.
                        uploadRequest(url)
                    }

                    override fun onSuccess(files: List<CloudStorageClient.UploadFile>,
                                           attachId: String) {
                    }

                    override fun onProgress(progress: Int) {
                    }
                })

            UploadEvent("BlackboxReadActivity -> uploadData", listOf(file)).track()
        }
    }

    private fun uploadRequest(url: String) {
        val sn = getDevice()?.sn ?: "unknown"
        // Network work runs on the io scheduler and results return on the main thread, since both
        // handlers show dialogs.
        val request = DeviceApiSource.uploadBlackbox(sn, mBinding.edtContent.text.toString(), url)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (NbResponseCode.SUCCESS == it.code) {
                    onUploadSuccess()
                } else {
                    onUploadFailed(it.desc)
                }
            }, {
                onUploadFailed(it.message)
            })
        // Kept so onDestroy can dispose the request if the screen closes while it is pending.
        mCompositeDisposable.add(request)
    }

    private fun onUploadSuccess() {
        // The local file is removed only after the backend accepted the report; on failure it
        // stays for another try.
        blackboxFilePath?.let {
            File(it).delete()
        }

        dismissLoadingDialog()
        CommonDialog.Builder(this, getString(R.string.source_svga_success)).run {
            setTitle(getString(R.string.black_box_success_dlg_title))
            setMessage(getString(R.string.black_box_success_dlg_msg))
            setButtonText(this@BlackboxReadActivity.getText(R.string.ok))
            setClickListener { _, _ ->
                finish()
            }
            build()
        }.show()
    }

    private fun onUploadFailed(desc: String? = null) {
        dismissLoadingDialog()
        val msg = desc ?: getString(R.string.black_box_failed_dlg_msg)
        CommonDialog.Builder(this, getString(R.string.source_svga_failed)).run {
            setTitle(getString(R.string.black_box_failed_dlg_title))
            setMessage(msg)
            setButtonText(this@BlackboxReadActivity.getText(R.string.confirm))
            setClickListener { dialog, _ ->
                dialog.dismiss()
            }
            build()
        }.show()
    }

    private fun onReadTimeout() {
        Log.d(TAG, "Read data timeout.")
        readModulesData()
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        Log.d(TAG, "blackbox: frame = $frame, status: $readingStatus")
        // Frames without data are ignored in every stage.
        val data = frame.data ?: return
        when (readingStatus) {
            ReadingStatus.INIT -> {
                parsePrepare(frame)
            }
            ReadingStatus.INFO -> {
                // Frames that match no info command are ignored and do not count down the pending
                // queries.
                if (!parseInfos(frame.command?.tag, data)) {
                    return
                }

                infoRemainCount--

                if (infoRemainCount == 0) {
                    readingStatus = ReadingStatus.READING_1
                    readModulesData()
                }
            }
            ReadingStatus.READING_1, ReadingStatus.READING_2 -> {
                parseModules(frame)
            }
            // In EOF the only expected replies are lock status queries sent by unlock.
            ReadingStatus.EOF -> {
                resoleUnlock(frame.command, data)
            }
            ReadingStatus.FINISH -> {

            }
        }
    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
        when(readingStatus) {
            // A timed-out read is skipped by moving to the next module; in INFO this also abandons
            // the remaining info queries and starts module reading.
            ReadingStatus.INFO, ReadingStatus.READING_1, ReadingStatus.READING_2 -> {
                onReadTimeout()
            }
            ReadingStatus.EOF, ReadingStatus.FINISH -> {
                // Only a timed-out lock status query is retried; other timeouts after reading are
                // ignored.
                if (command.tag == mBlackboxReadConfig?.lock?.value?.command) {
                    retryUnlock()
                }
            }
            else -> {}
        }
    }

    private fun parsePrepare(frame: NbFrame) {
        val data = frame.data ?: return
        val tag = frame.command?.tag ?: return

        // A manual-open state blocks the read: the user sees the tip and the screen closes.
        if(tag == mBlackboxReadConfig?.manOn?.value?.command) {
            // 手动开箱状态
            if(mBlackboxReadConfig?.manOn?.value?.transform?.parse(data) == true) {
                showDialog(getStringFromDynamic(mBluetoothDevice?.sn, mBlackboxReadConfig?.manOn?.tips)
                    ?: getString(R.string.blackbox_manon_msg)) {
                    finish()
                }
                return
            }

        }

        // Lock status reply: true starts reading; false asks the user to lock, and confirming
        // sends the on command and queries the status again, which comes back here.
        if (tag == mBlackboxReadConfig?.lock?.value?.command) {
            isLocked = mBlackboxReadConfig?.lock?.value?.transform?.parse(data) == true

            // 锁车命令已发送
            if(isLocked){
                startRead()
                return
            } else {
                // Non-recyclable frames with this tag come from elsewhere, per the log message,
                // and must not trigger the lock dialog.
                if (frame.command?.recyclable == false) {
                    Log.d(TAG, "Command can't be recycle, so it's not blackbox command.")
                    return
                }

                // 锁车命令未发送
                showDialog(getStringFromDynamic(mBluetoothDevice?.sn, mBlackboxReadConfig?.lock?.tips)
                    ?: getString(R.string.blackbox_lock_msg),
                        { finish() },
                        { lock() })
                return
            }
        }
    }

    private fun parseInfos(tag: String?, data: ByteArray): Boolean {
        mBlackboxReadConfig?.infos?.forEach {
            // Matches the reply tag against each configured info command; the first match is
            // parsed and appended.
            if(it?.value != null && tag == it.value?.command.toString()) {
                val parserStr = it.value?.transform?.parse
                var value = it.value?.transform?.parse(data)

                // Parsers whose text contains "toFwVersion" produce an Int that is shown as a
                // version string instead of a raw number.
                toVersionName(parserStr, value)?.let {
                    value = it
                }

                // Metric unit is appended to the value without a separator, and an empty string is
                // used when none is configured.
                val unit = it.unitConfig?.metric?.unit ?: ""
                blackboxData.infos.add("${getStringFromDynamic(mBluetoothDevice?.sn, it.title)}:," + value + unit)
                return true
            }
        }

        return false
    }

    private fun toVersionName(parserStr: String?, data: Any?): String? {
        // Both conditions are needed: a non-Int result or another parser keeps the parsed value as
        // it is.
        return if(data is Int && parserStr?.contains("toFwVersion") == true) {
            versionToString(data)
        } else {
            null
        }
    }

    private fun parseModules(frame: NbFrame) {
        val cmd = currentCmd()
        // Frames from another command, for example late replies after switching modules, are
        // dropped.
        if (null == cmd || frame.cmd != cmd.toByte()) {
            return
        }

        val index = frame.index
        // A frame of two bytes or less carries no record; its index is handed to parseError as the
        // error code.
        if (frame.length <= 2) {
            parseError(index.toInt())
        } else {
            val data = frame.data ?: return
            // Address low byte travels in the frame index and the high byte in data[0]; index 0x10
            // with data[0] 0x05 gives 0x510.
            val currentAddress = (index.toInt() and 0xff) + (data[0].toInt() and 0xff shl 8)

            // Only the address just requested is accepted, so duplicate or late frames cannot add
            // records twice.
            if (currentAddress != (mAddress.toInt() and 0xffff)) {
                // 地址不匹配，忽略该帧
                Log.d(TAG, "ignore not match address: 0x${Integer.toHexString(currentAddress)}")
                return
            }

            // Inclusive range 0x400..0xc00; any other address ends the whole read through
            // readFinish.
            if (currentAddress in mAddressStart..mAddressEnd) {
                // Record fields follow the address byte: time from byte 1, code from byte 5,
                // addition from byte 7, with code and addition masked to 0..0xffff.
                val time = data.toInt(1)
                val code: Int = data.toShort(5).toInt() and 0xffff
                val addition = data.toShort(7).toInt() and 0xffff

                // A record whose fields are all ones ends the current half: READING_1 jumps to
                // 0x800, READING_2 moves to the next module; the record is not stored.
                if (time == -1 && code == 0xffff && addition == 0xffff) {
                    when (readingStatus) {
                        ReadingStatus.READING_1 -> {
                            /*读取前2k数据完成，跳转到起始地址重新读取*/
                            mAddress = mAddressOffset
                            readingStatus = ReadingStatus.READING_2
                            readNextBlock(0)
                            return
                        }
                        ReadingStatus.READING_2 -> {
                            readModulesData()
                            return
                        }
                        else -> return
                    }
                }

                // Time becomes text such as hours, minutes and seconds through the given format;
                // the row carries the module title, time, code and addition.
                val data = BlackboxBoardData(getStringFromDynamic(mBluetoothDevice?.sn, currentModuleTitle),
                    with(TimeUtils) { time.toTimeHMS("%dh %dm %s") },
                    code,
                    addition)
                blackboxData.dataList.add(data)

                Log.d(TAG, "$readingStatus read line data is $data")

                /*跳转到起始地址重新读取*/
                if (currentAddress == (mAddressOffset - 4) && readingStatus == ReadingStatus.READING_1) {
                    // 0x7fc is the last address of the first half (0x800 - 4); after it the second
                    // half starts at 0x800 with offset 0.
                    mAddress = mAddressOffset
                    readingStatus = ReadingStatus.READING_2
                    readNextBlock(0)
                    return
                }

                /*读取后2k数据完成，跳转到下一模块*/
                if (currentAddress == (mAddressEnd - 4)) {
                    // 0xbfc (0xc00 - 4) is the last record of the module, so the next module
                    // starts instead of stepping past the end.
                    readModulesData()
                } else {
                    readNextBlock()
                }
            } else {
                /*地址不在区间内认为读取完毕*/
                readFinish()
                return
            }

        }
    }

    private fun parseError(error: Int) {
        val codeInfos = mBlackboxReadConfig?.codeInfos

        // With no error table the failing block is skipped and reading goes on at the next
        // address.
        if (codeInfos == null) {
            readNextBlock()
            return
        }

        var msg = ""
        // Scans every entry, so if codes repeat the last match wins; a matching entry with no
        // resolvable text falls back to the retry-later string.
        codeInfos.forEach {
            if (it.code == error) {
                msg = getStringFromDynamic(mBluetoothDevice?.sn, it.message) ?: getString(R.string.blackbox_retry_later)
            }
        }
        // Unlisted codes show a generic message with the number appended, for example "(Error
        // Code:3)".
        if (msg.isEmpty()) {
            msg = getString(R.string.black_box_unknown_error) + " (Error Code:$error)"
        }

        // After an error the read stops: confirming sends unlock and closes the screen.
        showDialog(msg) {
            unlock()
            finish()
        }
    }

    private fun readNextBlock(offset: Int = 4) {
        // Short addition is done as Int and narrowed back; with the default step of 4, 0x7fc
        // becomes 0x800.
        mAddress = (mAddress + offset).toShort()

        /*已读取到本模块末端，下一个模块*/
        if (mAddress >= mAddressEnd) {
            // Reaching 0xc00 ends this module even when no end marker was seen.
            readModulesData()
        } else {
            sendBlackboxCommand(mAddress)
        }
    }

    private fun retryUnlock() {
        // Five retries at most; each waits 200 ms, then unlock sends off and queries the status
        // 200 ms later again.
        if (mTryCount >= MAX_RETRY_COUNT) {
            onUnlocked(false)
        } else {
            // mTryCount is raised inside the delayed block, so the limit counts retries actually
            // sent.
            Handler(Looper.getMainLooper()).postDelayed({
                mTryCount++
                unlock()
            }, 200)
        }
    }

    private fun resoleUnlock(command: Command?, data: ByteArray) {
        // Only lock status replies matter here; a true parse still means locked and leads to
        // another retry.
        if (command?.tag == mBlackboxReadConfig?.lock?.value?.command) {
            if (mBlackboxReadConfig?.lock?.value?.transform?.parse(data) == true) {
                retryUnlock()
            } else {
                onUnlocked(true)
            }
        }
    }

    private fun lock() {
        // The status query follows 200 ms after the on command so its reply reflects the new state
        // and reaches parsePrepare.
        sendCommand(mBlackboxReadConfig?.lock?.on?.command)
        // Delayed the same way as in lock, so resoleUnlock or onTimeout judges the state after the
        // off command.
        sendCommandDelay(mBlackboxReadConfig?.lock?.value?.command)
    }

    private fun unlock() {
        sendCommand(mBlackboxReadConfig?.lock?.off?.command)
        sendCommandDelay(mBlackboxReadConfig?.lock?.value?.command)
    }

    private fun sendCommand(commandName: String?) {
        if(commandName != null) {
            getDevice()?.sendCommand(commandName)
        }
    }

    private fun sendCommandDelay(commandName: String?) {
        // Runs on the main looper; a null name is dropped in sendCommand, and so is any command
        // when the device is not a DynamicDevice.
        Handler(Looper.getMainLooper()).postDelayed({
            sendCommand(commandName)
        }, 200)
    }

    private fun sendBlackboxCommand(address: Short) {
        // Address is split the same way parseModules rebuilds it: 0x7fc sends index 0xfc and data
        // [0x07, 8].
        val index = (address.toInt() and 0xff).toByte()
        // The second data byte is the fixed value 8, sent unchanged with every block request.
        val data = byteArrayOf((address.toInt() shr 8).toByte(), 8)
        getDevice()?.let { device ->
            val board = currentCommandConfig?.module?.let { device.getBoard(it) }
            currentCmd()?.let { cmd ->
                device.writeResponse(board!!, index, cmd.toByte(), cmd.toByte(), data, 500, 10)
            }
        }
    }

    fun getDevice(): DynamicDevice? {
        // Returns null for devices that are not DynamicDevice, and then every command send and
        // block request is skipped.
        return mBluetoothDevice as? DynamicDevice
    }

    /**
     * Read command byte of the module being read; null before the first module is selected.
     */
    private fun currentCmd() = currentCommandConfig?.r_cmd

    private fun showDialog(message: String,
                           cancelCallback: (() -> Unit)? = null,
                           callback: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            // The same message already on screen is not shown again; a different one replaces the
            // open dialog.
            mAlertDialog?.run {
                if (isShowing) {
                    if (tempMessage == message) {
                        return@launch
                    }

                    dismiss()
                }
            }
            // Remembered before showing so a repeat call with this text is skipped while the
            // dialog is open.
            tempMessage = message

            mAlertDialog = NbAlertDialog.Builder(this@BlackboxReadActivity).run {
                setMessage(message)
                // Clearing tempMessage on confirm lets the same message appear again later.
                setPositiveButton(R.string.confirm) { _, _ ->
                    tempMessage = null
                    callback.invoke()
                }
                // A Cancel button appears only when a cancel callback is given, as in the lock
                // prompt.
                if(cancelCallback != null) {
                    setNegativeButton(R.string.cancel) { _, _ ->
                        cancelCallback.invoke()
                    }
                }
                // Not cancelable, so the user must pick a button and the flow always continues
                // through a callback.
                setCancelable(false)
                create()
            }.apply { show() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // 在读取过程中退出，需发送开箱命令以尝试开箱
        if (isLocked) {
            Log.d(TAG, "Deivce is locked before exit, try 3 times")
            // Sends the off command three times straight away, without waiting for replies, since
            // the screen is closing.
            for(i in 1..3) {
                sendCommand(mBlackboxReadConfig?.lock?.off?.command)
            }
        }

        // Disposes any pending upload report so its result handlers no longer run.
        mCompositeDisposable.clear()

        mBluetoothDevice?.removeResponseListener(this)
        mAlertDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Shared by the input filter and the character counter so the two always agree.
     */
    private fun getMaxTextLength() = 500

    /**
     * Ordered as the read proceeds; onResponse and onTimeout branch on these values.
     */
    enum class ReadingStatus { INIT, INFO, READING_1, READING_2, EOF, FINISH }

    companion object {
        /**
         * Limits unlock retries in retryUnlock before onUnlocked(false) is called.
         */
        private const val MAX_RETRY_COUNT = 5
        private const val TAG = "BlackboxReadActivity"
    }
}
