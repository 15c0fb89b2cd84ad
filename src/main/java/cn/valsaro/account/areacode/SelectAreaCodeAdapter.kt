/*
 * Binds a mixed list of country rows and letter header rows, telling them apart by whether
 * firstWord is empty. A tapped country either becomes the current choice and the list redraws,
 * when isShowSelectedState is on, or is returned to the calling activity as its result. Countries
 * with limit text are dimmed, show their warning and ignore taps unless selection mode or password
 * login is on. convert reads the public flags on every bind, so set them before the list draws.
 */
package cn.valsaro.account.areacode

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import cn.valsaro.account.R
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.lib.passport.account.beans.CountryInfoBean
import cn.valsaro.tools.util.DisplayUtils

import com.bytedance.applog.tracker.Tracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SelectAreaCodeAdapter(data: MutableList<CountryInfoBean>) :
    BaseQuickAdapter<CountryInfoBean, BaseViewHolder>(
        R.layout.item_area_code, data
    ) {
    /**
     * Read once at construction, so a language switch while the adapter lives does not change
     * which name is shown.
     */
    private val isZh: Boolean = LanguageManager.getInstance().isCurrentChinese

    /**
     * Optional; a tap in selection mode posts true here, but select(countryName) does not post.
     */
    var isSelectChanged: MutableLiveData<Boolean>? = null


    /**
     * Selection mode: a check mark replaces the area code, and taps stay inside the list.
     */
    var isShowSelectedState: Boolean = false

    // 标记header是否是选中状态 false->未选中 true->选中
    var isHeaderSelected: Boolean = false

    /**
     * Compared with == against each bound item, so the bean's equals decides which row gets the
     * check mark.
     */
    var curSelectCountry: CountryInfoBean? = null

    var isPwdLogin:Boolean=false

    override fun convert(holder: BaseViewHolder, item: CountryInfoBean) {
        if (TextUtils.isEmpty(item.firstWord)) {
            holder.setText(R.id.tvCountry, if (this.isZh) item.zhName else item.enName)
            holder.setTextColor(R.id.tvCountry, ContextCompat.getColor(context, R.color.color_primary))
            holder.setText(R.id.tvAreaCode, "+" + item.areaCode)
            holder.setVisible(R.id.tvAreaCode, !isShowSelectedState)
            // The check shows only in selection mode, on the chosen country, and only while the
            // header is not the selected one.
            holder.setVisible(R.id.iv_select, isShowSelectedState && curSelectCountry == item && !isHeaderSelected)
            holder.setVisible(R.id.split, true)
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.account_list_item_bg))
            // Each bind sets a fresh listener on the recycled row; a limited row outside selection
            // mode and password login does nothing on tap.
            holder.itemView.setOnClickListener { v: View? ->
                Tracker.onClick(v)
                //判断是否展示警告Tip，以此为选中条件
                if (shouldHideLimitWarning(item)) {
                    select(holder, item)
                }
            }

            holder.getView<TextView>(R.id.tvCountry).alpha = if (shouldApplyLimitStyle(item)) 0.5f else 1.0f
            holder.getView<TextView>(R.id.tvWarning).alpha = if (shouldApplyLimitStyle(item)) 0.5f else 1.0f

            holder.getView<TextView>(R.id.tvAreaCode).alpha = if (shouldApplyLimitStyle(item)) 0.5f else 1.0f

            holder.setText(R.id.tvWarning, item.limit ?: "")
            holder.setGone(R.id.tvWarning, shouldHideLimitWarning(item))
            // Limited rows get 15dp above and below the inner layout and a wrap-content height so
            // the warning fits; other rows get no margin and a fixed 50dp height.
            val topPadding = if (shouldApplyLimitStyle(item)) DisplayUtils.dp2px(15) else 0
            val layoutParams =
                holder.getView<LinearLayout>(R.id.ll_layout).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = topPadding
            layoutParams.bottomMargin = topPadding
            holder.getView<LinearLayout>(R.id.ll_layout).layoutParams = layoutParams
            val itemLayoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            itemLayoutParams.topMargin = 0
            itemLayoutParams.height =
                if (shouldApplyLimitStyle(item)) ViewGroup.LayoutParams.WRAP_CONTENT
                    else DisplayUtils.dp2px(50f).toInt()
            holder.itemView.layoutParams = itemLayoutParams
        } else {
            // Header rows hide or reset the views the country branch shows, since row views are
            // recycled between both kinds.
            holder.setText(R.id.tvCountry, item.firstWord)
            holder.setTextColor(R.id.tvCountry, ContextCompat.getColor(context, R.color.account_list_text_minor_color))
            holder.setVisible(R.id.tvAreaCode, false)
            holder.setVisible(R.id.split, false)
            holder.setVisible(R.id.iv_select, false)
            holder.setGone(R.id.tvWarning, true)
            holder.getView<TextView>(R.id.tvCountry).alpha = 1.0f
            holder.itemView.setOnClickListener(null)
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.account_list_minor_bg))
            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // A negative one-pixel top margin pulls the header up over the row above it.
            layoutParams.topMargin = -1
            layoutParams.height = DisplayUtils.dp2px(41f).toInt()
            holder.itemView.layoutParams = layoutParams
        }
    }

    /**
     * 国家有登录限制，且既不是选择状态也不是密码登录时，使用限制样式
     */
    private fun shouldApplyLimitStyle(item: CountryInfoBean): Boolean =
        !TextUtils.isEmpty(item.limit) && !isShowSelectedState && !isPwdLogin

    /**
     * Exact negation of shouldApplyLimitStyle: limit set, not selecting and not password login
     * gives style true and hide false.
     */
    private fun shouldHideLimitWarning(item: CountryInfoBean): Boolean =
        TextUtils.isEmpty(item.limit) || isShowSelectedState || isPwdLogin

    private fun select(viewHolder: BaseViewHolder, item: CountryInfoBean) {
        if (!TextUtils.isEmpty(item.firstWord)) {
            return
        }

        if (isShowSelectedState){
            curSelectCountry = item
            isSelectChanged?.value = true
            isHeaderSelected = false
            this.notifyDataSetChanged()
        } else {
            // The extra key matches GetCountryInfoContract.parseResult; the context must be an
            // Activity or the cast fails.
            val intent = Intent()
            intent.putExtra("extra_bean", item)
            (context as Activity?)!!.setResult(Activity.RESULT_OK, intent)
            (context as Activity?)!!.finish()
        }
    }

    /**
     * Selects by name through the provider lookup; nothing changes when the name is not found or
     * selection mode is off.
     */
    fun select(countryName: String) {
        val countryInfo = AreaCodeBeanProvider.countryBy(countryName)
        if (countryInfo != null && isShowSelectedState) {
            curSelectCountry = countryInfo
            isHeaderSelected = false
            this.notifyDataSetChanged()
        }
    }
}
