/*
 * Runs a three-page handlebar calibration wizard for the connected DynamicDevice over Bluetooth.
 * It polls a boolean status until the P bit is set, then keeps sending start or check commands and
 * moves the ViewPager according to the status byte in each reply. The pages are PageViewHolder
 * objects built once in initView and shared by the adapter and the page listener, and
 * currentPageHolder follows the selected page. Response and timeout callbacks resend commands,
 * which forms a polling loop that stops once mState becomes STATE_FINISH. A result dialog then
 * appears, and cancel sends the end command.
 */
package cn.valsaro.device.motor.setting

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityHandlerCalibrateBinding
import cn.valsaro.device.databinding.LayoutPageHandlerCalibrateBinding
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * initView must run before anything else, because it fills pages and sets dynamicDevice before
 * start() registers this activity as a response listener. The class is open so that subclasses can
 * override initPages.
 */
open class HandlebarCalibrateActivity : BaseActivity<ActivityHandlerCalibrateBinding>(), ViewPager.OnPageChangeListener,
    NbBluetoothDevice.OnResponseListener {
    /**
     * These are the status codes read from the first byte of start and check replies. A value with
     * no case here, such as 5, only resets the current page and is stored in flag.
     */
    private val STT_START_CALIBRATE = 1
    private val STT_HOLDED = 2
    private val STT_H_SAMPLED = 3
    private val STT_RELEASE = 4
    private val STT_SUCCESSFUL = 6
    private val STT_FAILED = 7
    private var dynamicDevice: DynamicDevice? = null

    /**
     * onResponse drops start and check replies whose frame index is above this value. For example,
     * index 3 is ignored and index 2 is handled.
     */
    private val CMD_BREAK: Byte = 2

    /**
     * mState decides which command onResponse sends next. STATE_NONE during the one-second delay
     * means incoming replies trigger no resend.
     */
    private var mState = -1
    val STATE_NONE = -1
    val STATE_QUERY_PARK = 1
    val STATE_START_CALIBRATE = 2
    val STATE_CHECKING = 3
    val STATE_FINISH = 4

    /**
     * Each tag is used both as the command name for sendCommand and to route replies and timeouts
     * by comparing it with the command tag.
     */
    private val queryBool = "rInfoBool2"
    private val calibrateStart = "handleCalibrateStart"
    private val calibrateCheck = "handleCalibrateCheck"
    private val calibrateCancel = "handleCalibrateEnd"
    private val pages = arrayListOf<PageViewHolder>()

    /**
     * This holds the delayed job that advances to page 1, so that cancel() can stop it if the
     * screen closes during the delay.
     */
    private var loop: Job? = null
    /**
     * This is the last status byte seen. -1 matches no code, so the first reply always counts as a
     * change.
     */
    private var flag = -1


    private var currentPageHolder: PageViewHolder? = null
    override fun getTitleViewId(): Int = R.layout.common_title_layout

    override fun getContentViewId(): Int = cn.valsaro.device.R.layout.activity_handler_calibrate
    override fun initView() {
        val device = NbBluetoothClient.getConnectedDevice()
        if (device !is DynamicDevice) {
            finish()
            return
        }
        CommonTitleLayoutBinding.bind(mTitleView!!).imgBack.setOnClickListener {
            finish()
        }
        dynamicDevice = device
        mBinding = ActivityHandlerCalibrateBinding.bind(mContentView)
        pages.addAll(initPages())
        val viewPager = mBinding.viewPager
        // Users cannot swipe. Pages change only through setCurrentItem when a status arrives.
        viewPager.setAllowUserScrollable(false)
        viewPager.setPageChangeDuration(500)
        viewPager.addOnPageChangeListener(this)
        viewPager.setAdapter(MyAdapter())
        // The first page is assigned directly because onPageSelected updates this field only when
        // the page changes.
        currentPageHolder = pages[0]

        start()
    }

    /**
     * The order is fixed: index 0 is the park page, 1 the hold page and 2 the release page,
     * because onResponse jumps to items 1 and 2 by number.
     */
    protected open fun initPages(): List<PageViewHolder> {
        val pages = arrayListOf<PageViewHolder>()
        // "kickstand" takes its header from a string resource. Any other value, including a
        // missing extra, uses the bundled handlebar asset.
        val type = intent.getStringExtra("type")
        pages.add(
            when (type) {
                "kickstand" -> {
                    PageViewHolder(
                        getString(R.string.handlebar_kickstand_step1),
                        R.string.handlebar_calibrate_step_0_tip,
                        getString(R.string.svga_p_success),
                        "P",
                        play = true
                    )
                }
                else -> {
                    PageViewHolder(
                        "handlebar/handlebar_step1.svga",
                        R.string.parking_tip,
                        getString(R.string.svga_p_success),
                        "P",
                        play = true
                    )
                }
            }
        )
        pages.add(createHoldPage())
        pages.add(createReleasePage())
        return pages
    }

    /**
     * The "5s" footer equals countDownTimes - 1, the first value the countdown shows.
     */
    fun createHoldPage(): PageViewHolder = PageViewHolder(
        "handlebar/handlebar_step2.svga",
        R.string.handle_bar_to_end_tip,
        getString(R.string.svga_handle_success),
        "5s"
    )

    fun createReleasePage(): PageViewHolder = PageViewHolder(
        "handlebar/handlebar_step3.svga",
        R.string.handle_bar_to_origin_tip,
        getString(R.string.svga_handle_success),
        "5s"
    )

    /**
     * The state is set before the listener is added and the query is sent, so the first reply is
     * treated as the park query.
     */
    private fun start() {
        mState = STATE_QUERY_PARK
        dynamicDevice?.addUIThreadResponseListener(this)
        dynamicDevice?.sendCommand(queryBool)
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        val tag = frame.command?.tag
        if (tag == queryBool) {
            // If the P bit is clear, the query is sent again, so polling continues until the
            // vehicle reports P. Query replies in any other state are ignored.
            val value = frame.getShort()
            if (mState == STATE_QUERY_PARK) {
                if (MotorBoolMark.P.bool(value)) {
                    mState = STATE_NONE
                    currentPageHolder?.startSecondAnim()
                    // The success animation plays on page 0, then after one second the wizard
                    // moves to the hold page and starts calibration.
                    loop = lifecycleScope.launch {
                        delay(1000)
                        mState = STATE_START_CALIBRATE
                        mBinding.viewPager.setCurrentItem(1)
                        dynamicDevice?.sendCommand(calibrateStart)
                    }
                } else {
                    dynamicDevice?.sendCommand(queryBool)
                }
            }
            return
        }

        if (tag == calibrateStart || tag == calibrateCheck) {
            val data = frame.data ?: return
            val index = frame.index
            if (index.toInt() > CMD_BREAK) {
                return
            }
            if (data.size < 1) {
                return
            }
            // First byte is the calibration status reported by the vehicle; only react when it changes
            val flag = data[0].toInt()
            // Replies repeat while the loop resends commands, so page actions run only when the
            // status changes. For example, status 2 arriving three times starts the countdown
            // once.
            if (flag != this.flag) {
                // reset cancels any running countdown and rewinds the footer before the new status
                // is applied.
                currentPageHolder?.reset()
                this.flag = flag
                when (flag) {
                    STT_START_CALIBRATE -> {
                        // Later resends switch from the start command to the check command.
                        mState = STATE_CHECKING
                    }
                    STT_HOLDED -> {
                        currentPageHolder?.apply {
                            // This runs on page 1. Status 3 then moves to page 2, so the same
                            // actions for status 4 run on the release page.
                            startSecondAnim()
                            startCountDown()
                        }
                    }
                    STT_H_SAMPLED -> {
                        mBinding.viewPager.setCurrentItem(2)
                    }
                    STT_RELEASE -> {
                        currentPageHolder?.apply {
                            startSecondAnim()
                            startCountDown()
                        }
                    }
                    STT_SUCCESSFUL -> {
                        mState = STATE_FINISH
                        success()
                    }
                    STT_FAILED -> {
                        mState = STATE_FINISH
                        failed()
                    }
                }
            }
            // This drives the polling loop: the start command is resent until status 1 arrives,
            // then the check command is resent. STATE_FINISH or STATE_NONE sends nothing, which
            // ends the loop.
            when (mState) {
                STATE_START_CALIBRATE -> {
                    dynamicDevice?.sendCommand(calibrateStart)
                }
                STATE_CHECKING -> {
                    dynamicDevice?.sendCommand(calibrateCheck)
                }
            }
        }
    }

    private fun success() {
        // The end command is sent on success too, and again from onDestroy when the activity is
        // destroyed.
        cancel()
        val builder = CommonDialog.Builder(mContext, getString(R.string.source_svga_success))
        builder.setButtonText(getString(R.string.complete))
        builder.setTitle(getString(R.string.handle_bar_calibrate_success))
        builder.setShowClose(false)
        builder.setClickListener { _, _ ->
            finish()
        }
        val dialog = builder.build()
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun failed() {
        cancel()
        val builder = CommonDialog.Builder(mContext, getString(R.string.source_svga_failed))
        builder.setButtonText(getString(R.string.back))
        builder.setMessage(getString(R.string.handle_bar_calibrate_help))
        builder.setTitle(getString(R.string.handle_bar_calibrate_fail))
        builder.setShowClose(false)
        builder.setClickListener { _, _ ->
            finish()
        }
        // The span covers the whole help message. It is shown blue with no underline, and a tap
        // opens the web page for the "handlebar_href" key.
        val span = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(mContext, R.color.color_blue)
            }

            override fun onClick(widget: View) {
                NbH5UrlHelper.toWeb("handlebar_href")
            }
        }
        val spannable = SpannableStringBuilder(builder.message)
        spannable.setSpan(span, 0, builder.message.length, spannable.getSpanFlags(span))
        builder.setMessage(spannable)
        val dialog = builder.build()
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * A missed reply gets the same command again, so polling survives timeouts. Commands with
     * other tags, such as the end command, are not retried.
     */
    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
        val tag = command.tag
        if (tag == queryBool) {
            dynamicDevice?.sendCommand(queryBool)
        } else if (tag == calibrateStart || tag == calibrateCheck) {
            dynamicDevice?.sendCommand(tag)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // setSelected plays the animations of the chosen page and pauses those of every other
        // page.
        currentPageHolder = pages[position]
        pages.forEachIndexed { index, pageHolder ->
            pageHolder.setSelected(index == position)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * This is called from success, failed and onDestroy. It stops the delayed job and tells the
     * device to end calibration.
     */
    private fun cancel() {
        loop?.cancel()
        dynamicDevice?.sendCommand(calibrateCancel)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
        dynamicDevice?.removeResponseListener(this)
    }

    /**
     * Each page view is created once inside PageViewHolder, so instantiateItem adds that same view
     * again. Because the view itself is returned as the key, isViewFromObject only compares
     * identity.
     */
    private inner class MyAdapter : PagerAdapter() {
        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, any: Any): Boolean = view == any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = pages[position].getView()
            container.addView(item)
            return item
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }

    open inner class PageViewHolder(
        svgaHeader: String,
        desc: Int,
        val svgaSecond: String,
        text: String,
        play: Boolean = false
    ) {
        /**
         * The view is inflated with the ViewPager as parent for layout parameters but not
         * attached, and the adapter attaches it later.
         */
        internal val binding = LayoutPageHandlerCalibrateBinding.bind(
            LayoutInflater.from(mContext).inflate(
                R.layout.layout_page_handler_calibrate,
                mBinding.viewPager as ViewGroup,
                false
            )
        )
        private var countDownJob: Job? = null
        /**
         * The countdown loop shows 5s, 4s, 3s, 2s, 1s and 0s, one second apart: i=0 gives 5 and
         * i=5 gives 0, about six seconds in all.
         */
        internal val countDownTimes: Int = 6

        init {
            binding.svgaHeader.load(svgaHeader, play)
            binding.tvDesc.setText(desc)
            binding.tvFooter.text = text
        }

        fun getView(): View = binding.root

        fun setSelected(selected: Boolean) {
            // The start or pause is posted to the header view's message queue rather than run
            // right away.
            binding.svgaHeader.post {
                if (selected) {
                    binding.svgaHeader.startAnimation()
                    binding.svgaFooter.startAnimation()
                } else {
                    binding.svgaHeader.pauseAnimation()
                    binding.svgaFooter.pauseAnimation()
                }
            }
        }

        fun startSecondAnim() {
            binding.svgaFooter.load(svgaSecond, true)
        }

        fun startCountDown() {
            // Each call replaces the stored job. Only reset cancels the previous one, and
            // onResponse calls reset before every status change.
            countDownJob = lifecycleScope.launch {
                // The footer animation plays only once while the numbers count down.
                binding.svgaFooter.loops = 1
                for (i in 0 until countDownTimes) {
                    binding.tvFooter.text = String.format("%ds", countDownTimes - i - 1)
                    delay(1000L)
                }
            }
        }

        /**
         * This restores the footer text to "5s" and shows the footer animation's first frame
         * without playing it.
         */
        fun reset() {
            countDownJob?.cancel()
            binding.tvFooter.text = String.format("%ds", countDownTimes - 1)
            binding.svgaFooter.stepToFrame(0, false)
        }
    }
}
