/*
 * Shows a ban form built on BaseReasonActivity. A header holds one radio button per BanType to
 * pick the duration. commit asks for confirmation and then sends the ban for the user named in the
 * passed BanData. The checked button's position is kept in mCheckIndex and mapped back to BanType
 * by index, so the header order has to follow BanType.values(). The request outcome is kept in
 * resultCode and handed to the caller's MomentResultReceiver when the activity finishes.
 */
package cn.valsaro.moment.manager.ban

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.core.content.ContextCompat

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.Reason
import cn.valsaro.moment.databinding.LayoutBanHeaderBinding
import cn.valsaro.moment.manager.MomentResultReceiver
import cn.valsaro.moment.manager.reason.BaseReasonActivity
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.isNetworkAvailable

import com.bytedance.applog.tracker.Tracker

class BanActivity : BaseReasonActivity() {

    /**
     * Filled from the intent extras in initData; reading it before that throws.
     */
    private lateinit var mBanData: BanData
    /**
     * Index into BanType.values(); it starts at 0 to match the first button, which is checked by
     * default.
     */
    private var mCheckIndex: Int = 0
    private var mCallback: MomentResultReceiver? = null
    /**
     * Stays 0 until a request completes, then becomes 1 on success or -1 on failure; it is sent
     * both as the code and as the "data" extra.
     */
    private var resultCode = 0

    override fun initData() {
        intent.extras?.apply {
            mCallback = getParcelable("callback")
            mBanData = getSerializable(ITEM_DATA) as BanData
        }
    }

    override val pageTitle: String get() = getString(R.string.ban)

    override val reasonId: Int get() = 4

    override val headerView: View get() {
        val headerBinding = LayoutBanHeaderBinding.inflate(LayoutInflater.from(this))
        // rb.id is read after addView, because RadioGroup gives a generated id to any child added
        // without one.
        var initCheckId = -1
        BanType.values().forEach {
            val rb = RadioButton(this).apply {
                setBackgroundResource(R.color.transparent)
                setButtonDrawable(R.drawable.single_check_selector)
                setPadding(DisplayUtils.dp2px(10f).toInt(), 0, 0, 0)
                setTextColor(ContextCompat.getColor(this@BanActivity, R.color.color_primary))
                text = getString(it.desRes)
            }
            // Zero width with weight 1 splits the row equally among the three buttons.
            headerBinding.rgBan.addView(rb, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            if (initCheckId == -1) {
                initCheckId = rb.id
            }
        }
        // Only the first button is checked, so the default matches mCheckIndex 0. The listener is
        // attached afterwards, so this initial check does not trigger it.
        headerBinding.rgBan.check(initCheckId)
        headerBinding.rgBan.setOnCheckedChangeListener { group, checkedId ->
            Tracker.onCheckedChanged(group, checkedId)
            // Turns the checked id back into a position; for example, picking the second button
            // gives 1, which commit reads as SEVEN_DAYS.
            mCheckIndex = group.indexOfChild(group.findViewById(checkedId))
            Log.e(TAG, "select index $mCheckIndex")
        }
        return headerBinding.root
    }

    override val editHintRes: Int get() {
        return R.string.moment_ban_reason_hint
    }

    override fun commit(reasonItem: Reason, text: String) {
        // Checked before any dialog opens, so a tap while offline only shows a toast.
        if (!isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable)
            return
        }
        val banType = BanType.values()[mCheckIndex]
        val time = banType.time
        // A time of 0 (ALWAYS) uses the message without a day count; any other value is formatted
        // in, for example 7 for SEVEN_DAYS.
        val msg = if (time == 0) getString(R.string.ban_always_dlg_msg) else getString(R.string.ban_dlg_msg, time)
        // Text the user typed replaces the preset reason's text, but the preset's id is still
        // sent.
        val rs = if (text.isEmpty()) reasonItem.reason else text
        confirmDialog(getString(R.string.ban), msg, getString(R.string.confirm)) { dialog, which ->
            Tracker.onClick(dialog, which)
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ban(time, reasonItem, rs)
            }
        }
    }

    private fun ban(time: Int, reasonItem: Reason, otherReason: String) {
        // The unchecked cast throws if the lookup returns null or a type other than
        // AccountProvider.
        val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
        request(
            MomentApiSource.setBan(uid, mBanData.targetUid, time, reasonItem.id, otherReason),
            { resp ->
                resultCode = 1
                ToastUtils.showToast(this, resp.getDesc())
                finish()
            }, {
                // On failure the activity stays open so the user can try again, and -1 is reported
                // later at finish.
                resultCode = -1
                ToastUtils.showToast(this, it.message ?: getString(R.string.moment_operation_failed))
            })
    }

    override fun finish() {
        super.finish()
        val bundle = Bundle().apply { putInt("data", resultCode) }
        // Runs after super.finish and reports whatever resultCode holds at that point, then
        // releases the receiver.
        mCallback?.send(resultCode, bundle)
        mCallback?.releaseReceiver()
    }

    companion object {

        const val TAG = "BanActivity"

        const val ITEM_DATA = "item_data"

        fun open(context: Context, banData: BanData, receiver: MomentResultReceiver?) {
            // NEW_TASK lets open be called from a context that is not an activity.
            val intent = Intent(context, BanActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("callback", receiver)
            intent.putExtra(ITEM_DATA, banData)
            context.startActivity(intent)
        }
    }

}
