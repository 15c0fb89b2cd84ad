/*
 * Serves as the base for a settings row with an icon, title, content, explanation, link, switch,
 * go arrow and loading indicator, and subclasses supply the layout and may supply the view holder.
 * Construction reads the SettingItem attributes, inflates layoutResultId into this view, binds it
 * through getViewBinding and then pushes the stored values through the public setters. The setting
 * type decides which of the switch, content text and go arrow are shown. A shared loading flag
 * keeps content hidden while a load is showing.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.commonres.R

abstract class BaseSettingItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LinkView {

    private var iconResId = 0
    private var title: String? = null
    private var content: String? = null
    private var explain: String? = null
    private var settingType = 0
    private var mContext: Context? = null
    /**
     * Assigned by setViewBinding during construction, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var mBinding: BaseSettingItemViewHolder
    open var loading = false
    private var isShowGoIcon = true

    init {
        // Runs inside the superclass constructor, so subclass overrides of layoutResultId,
        // getViewBinding and the setters execute before the subclass's own fields are initialized
        // and must not depend on them.
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        mContext = context
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItem)
        iconResId = typedArray.getResourceId(R.styleable.SettingItem_setting_icon, iconResId)
        settingType = typedArray.getInt(R.styleable.SettingItem_setting_type, settingType)
        title = typedArray.getString(R.styleable.SettingItem_setting_title)
        content = typedArray.getString(R.styleable.SettingItem_setting_content)
        explain = typedArray.getString(R.styleable.SettingItem_setting_explain)
        isShowGoIcon = typedArray.getBoolean(R.styleable.SettingItem_setting_iconGoVisible, isShowGoIcon)
        typedArray.recycle()
        setViewBinding()
        initView(context)
    }

    fun setViewBinding() {
        val view = LayoutInflater.from(context).inflate(layoutResultId(), this)
        mBinding = getViewBinding(view)
    }

    open fun getViewBinding(view: View): BaseSettingItemViewHolder {
        return BaseSettingItemViewHolder(view)
    }

    fun getTvTitle(): TextView = mBinding.tvTitle

    fun getSwitchView(): SwitchView = mBinding.switchView

    fun getTvContentView(): TextView = mBinding.tvContentView

    fun getTvExplain(): TextView = mBinding.tvExplain

    fun getIconView(): ImageView = mBinding.iconView

    fun getIvGo(): ImageView = mBinding.ivGo

    fun getTvLink(): TextView = mBinding.tvLink

    fun getSwitchLoading(): ImageView = mBinding.switchLoading

    fun initView(context: Context) {
        setTitle(title)
        setContent(content)
        setExplain(explain)
        setIcon(iconResId)
        // Because it is called last, the type can override what setContent chose. With type 1 and
        // no content, setContent hides the text and this call shows it again, and type 2 hides it
        // even when content is set.
        setSettingType(settingType)
    }

    fun getSettingType(): Int = settingType

    abstract fun layoutResultId(): Int

    open fun setIcon(resId: Int) {
        if (resId != 0) {
            getIconView().visibility = View.VISIBLE
            getIconView().setImageResource(resId)
        } else {
            getIconView().visibility = View.GONE
        }
    }

    open fun setTitle(resId: Int) {
        setTitle(context.getString(resId))
    }

    open fun setTitle(title: CharSequence?) {
        getTvTitle().text = title
    }

    open fun setContent(resId: Int) {
        setContent(context.getString(resId))
    }

    open fun setContent(content: CharSequence?) {
        if (TextUtils.isEmpty(content)) {
            getTvContentView().visibility = View.GONE
        } else {
            // While loading, the text stays INVISIBLE so it keeps its space until
            // setContentLoading(false) makes it visible.
            val visible = if (loading) View.INVISIBLE else View.VISIBLE
            getTvContentView().visibility = visible
            getTvContentView().text = content
        }
    }

    open fun setExplain(resId: Int) {
        setExplain(context.getString(resId))
    }

    open fun setExplain(explain: CharSequence?) {
        if (TextUtils.isEmpty(explain)) {
            getTvExplain().visibility = View.GONE
        } else {
            getTvExplain().visibility = View.VISIBLE
            getTvExplain().text = explain
        }
    }

    override fun setLink(link: CharSequence?, listener: OnClickListener?) {
        if (TextUtils.isEmpty(link)) {
            getTvLink().visibility = View.GONE
        } else {
            getTvLink().visibility = View.VISIBLE
            getTvLink().text = link
        }
        // The listener is attached even when the link is hidden, and passing null removes a
        // previous one.
        getTvLink().setOnClickListener(listener)
    }

    // 1: content with go arrow, 2: switch, 3: content only
    open fun setSettingType(@SettingType settingType: Int) {
        this.settingType = settingType
        // Any other value, such as the default 0, matches no branch and leaves the switch and
        // content as they are, and the arrow follows the setting_iconGoVisible attribute.
        when (settingType) {
            2 -> {
                getSwitchView().visibility = View.VISIBLE
                getTvContentView().visibility = View.GONE
                isShowGoIcon = false
            }

            3 -> {
                getSwitchView().visibility = View.GONE
                getTvContentView().visibility = View.VISIBLE
                isShowGoIcon = false
            }

            1 -> {
                getSwitchView().visibility = View.GONE
                getTvContentView().visibility = View.VISIBLE
                isShowGoIcon = true
            }
        }
        getIvGo().visibility = if (isShowGoIcon) View.VISIBLE else View.GONE
    }

    open fun setSwitchLoading(loading: Boolean) {
        this.loading = loading
        val visible = if (loading) View.VISIBLE else View.GONE
        getSwitchLoading().visibility = visible
        val invisible = if (loading) View.INVISIBLE else View.VISIBLE
        // INVISIBLE keeps the switch's space, so the row does not shift while the spinner shows.
        getSwitchView().visibility = invisible
    }

    open fun setContentLoading(loading: Boolean) {
        // Shares the loading flag and spinner with setSwitchLoading, so whichever was called last
        // decides both.
        this.loading = loading
        val visible = if (loading) View.VISIBLE else View.GONE
        getSwitchLoading().visibility = visible
        val invisible = if (loading) View.INVISIBLE else View.VISIBLE
        getTvContentView().visibility = invisible
        // The arrow is changed only for rows that show it, so types 2 and 3 keep it GONE.
        if (isShowGoIcon) {
            getIvGo().visibility = invisible
        }
    }

}
