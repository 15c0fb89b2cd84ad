/*
 * A settings row view that inflates one of two row layouts into itself and binds it. It shows a
 * title with optional content, explain, link and icon text, plus one control chosen by type.
 * Construction runs initAttrs, which copies the SettingItem XML attributes into fields, and then
 * initView, which inflates the layout and pushes those fields through the public setters. Every
 * setter and view getter goes through mBinding, which each constructor sets before it returns.
 * setSettingType resets the shared views, then turns on the parts for one SubSettingType,
 * inflating a seek-bar or handlebar child into subLayout for those two types.
 */
package cn.valsaro.commonres.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import cn.valsaro.commonres.R
import cn.valsaro.commonres.databinding.LayoutSubSettingItemBinding

class SubSettingItem : ConstraintLayout, LinkView {

    private var title: String? = null
    private var content: String? = null
    private var explain: String? = null
    /**
     * Last applied type; setSettingType reads it to know whether the button must be hidden again.
     * The default 0 matches no SubSettingType constant.
     */
    private var settingType = 0
    private var buttonText: String? = null
    private var switchOn = false
    private var mContext: Context? = null
    private lateinit var mBinding: LayoutSubSettingItemBinding
    /**
     * Both stay null until setSettingType is given SEEK_BAR or HANDLEBAR. Each such call replaces
     * them with a freshly inflated view, and they keep their last value after the type changes to
     * another one.
     */
    var seekBarLayout: NbSeekBarLayout? = null
    var handlebarLayout: Handlebar? = null
    /**
     * setSettingType overwrites this, setting it true only for ENTRANCE, before applying it to
     * ivGo.
     */
    private var isShowGoIcon = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors pass null attrs and 0 defStyleAttr down to this one.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        mContext = context
        // Each read falls back to the field's current value or the given literal when the
        // attribute has no value, so a row built from code gets null texts, type 0, style 0,
        // switch off and a bottom line.
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SettingItem)
        settingType = obtainStyledAttributes.getInt(R.styleable.SettingItem_setting_type, settingType)
        title = obtainStyledAttributes.getString(R.styleable.SettingItem_setting_title)
        content = obtainStyledAttributes.getString(R.styleable.SettingItem_setting_content)
        explain = obtainStyledAttributes.getString(R.styleable.SettingItem_setting_explain)
        isShowGoIcon = obtainStyledAttributes.getBoolean(R.styleable.SettingItem_setting_iconGoVisible, isShowGoIcon)
        buttonText = obtainStyledAttributes.getString(R.styleable.SettingItem_setting_button_text)
        switchOn = obtainStyledAttributes.getBoolean(R.styleable.SettingItem_setting_switch_on, false)
        val layoutStyle: Int = obtainStyledAttributes.getInt(R.styleable.SettingItem_style, 0)
        val showBottomLine: Boolean = obtainStyledAttributes.getBoolean(R.styleable.SettingItem_setting_bottom_line, true)
        // The array is recycled once all values are copied out; initView comes after so its
        // setters see the fields just read.
        obtainStyledAttributes.recycle()
        initView(context, layoutStyle)
        if (!showBottomLine) {
            // 底部分割线
            mBinding!!.dividerLine.visibility = GONE
        }
    }

    @SuppressLint("ResourceType")
    private fun initView(context: Context, style: Int) {
        // Style 0 picks the first layout and any other value the second. Both are bound with
        // LayoutSubSettingItemBinding, which looks views up by id, so the second layout needs the
        // same ids.
        val layoutId = if (style == 0) {
            R.layout.layout_sub_setting_item
        } else {
            R.layout.layout_sub_setting_item2
        }
        val view = LayoutInflater.from(context).inflate(layoutId, this, false)
        addView(view)
        mBinding = LayoutSubSettingItemBinding.bind(view)
        // Order matters here: setSettingType runs after setContent and can hide tvContent again,
        // e.g. a SWITCH row with content text ends with tvContent GONE and the switch shown.
        setTitle(title)
        setContent(content)
        setExplain(explain)
        setSettingType(settingType)
        setButtonText(buttonText)
        setSwitchState(switchOn)
    }

    fun setTitle(@StringRes resId: Int) {
        setTitle(context.getString(resId))
    }

    fun setTitle(title: CharSequence?) {
        mBinding!!.tvTitle.text = title
    }

    fun setIconText(text: String?) {
        mBinding!!.tvIcon.text = text
        // Null or empty text hides the icon badge; any other text shows it.
        mBinding!!.tvIcon.visibility = if (TextUtils.isEmpty(text)) GONE else VISIBLE
    }

    fun setIconTextBackgroundColor(@ColorInt color: Int) {
        val drawable = mBinding!!.tvIcon.background
        // Only a GradientDrawable background is recolored; any other background leaves the call
        // without effect.
        if (drawable is GradientDrawable) {
            (drawable as GradientDrawable).setColor(color)
        }
    }

    fun setContent(@StringRes resId: Int) {
        setContent(context.getString(resId))
    }

    fun setContent(@StringRes resId: Int, listener: OnClickListener?) {
        setContent(context.getString(resId))
        // The listener is attached even when the string is empty and tvContent is hidden.
        mBinding!!.tvContent.setOnClickListener(listener)
    }

    fun setContent(content: CharSequence?) {
        // Empty input only hides the view; the previous text stays set on it.
        if (TextUtils.isEmpty(content)) {
            mBinding!!.tvContent.visibility = GONE
        } else {
            mBinding!!.tvContent.visibility = VISIBLE
            mBinding!!.tvContent.text = content
        }
    }

    fun setExplain(@StringRes resId: Int) {
        setExplain(context.getString(resId))
    }

    /**
     * 次级信息右边的链接会跟content一样使用gone
     * @param text
     * @param listener
     */
    fun setExplain(text: CharSequence?, listener: OnClickListener?) {
        setExplain(text)
        mBinding.tvExplain.setOnClickListener(listener)
    }

    fun setExplain(text: CharSequence?) {
        if (TextUtils.isEmpty(text)) {
            mBinding.tvExplain.visibility = GONE
        } else {
            mBinding.tvExplain.visibility = VISIBLE
            mBinding!!.tvExplain.text = text
        }
    }

    fun setButtonText(@StringRes resId: Int) {
        setButtonText(context.getString(resId))
    }

    fun setButtonText(buttonText: String?) {
        // Null or empty text keeps whatever the button already shows.
        if (!TextUtils.isEmpty(buttonText)) {
            button.text = buttonText
        }
    }

    /**
     * Used only from initView for the XML value; callers change the state through switchView.
     */
    private fun setSwitchState(switchOn: Boolean) {
        switchView.isChecked = switchOn
    }

    override fun setLink(content: CharSequence?, listener: OnClickListener?) {
        if (TextUtils.isEmpty(content)) {
            mBinding.tvLink.visibility = GONE
        } else {
            mBinding.tvLink.visibility = VISIBLE
            mBinding!!.tvLink.text = content
        }
        mBinding.tvLink.setOnClickListener(listener)
    }

    fun setSettingType(@SubSettingType type: Int) {
        // Shared state is reset first, so a later call replaces the previous type instead of
        // adding to it. The button is hidden again only when the previous type showed it.
        if (settingType == SubSettingType.BUTTON_ENTER) {
            mBinding.button.visibility = GONE
        }
        settingType = type
        mBinding.tvContent.visibility = VISIBLE
        // Only ENTRANCE turns the go icon back on, and the flag is applied to ivGo at the end. For
        // type 0 or an unknown value the else branch leaves content visible and the go icon,
        // switch and subLayout hidden.
        isShowGoIcon = false
        mBinding.switchView.visibility = GONE
        mBinding.subLayout.visibility = GONE
        when (settingType) {
            SubSettingType.ENTRANCE -> {
                isShowGoIcon = true
            }
            SubSettingType.INFO -> {
            }
            SubSettingType.SWITCH -> {
                mBinding.tvContent.visibility = GONE
                mBinding.switchView.visibility = VISIBLE
            }
            SubSettingType.SEEK_BAR -> {
                mBinding.subLayout.visibility = VISIBLE
                // Inflated with no parent, so the root's XML layout params are dropped and addView
                // gives it subLayout's defaults. removeAllViews first keeps a single child across
                // repeated calls.
                val seekBarView: View = inflate(context, R.layout.sub_setting_seekbar, null)
                seekBarLayout = seekBarView.findViewById<View>(R.id.seekBarLayout) as NbSeekBarLayout
                mBinding.subLayout.removeAllViews()
                mBinding.subLayout.addView(seekBarView)
            }
            SubSettingType.HANDLEBAR -> {
                mBinding.subLayout.visibility = VISIBLE
                val handlebarView: View = inflate(context, R.layout.sub_setting_handlebar, null)
                handlebarLayout = handlebarView.findViewById<View>(R.id.handlebar) as Handlebar
                mBinding.subLayout.removeAllViews()
                mBinding.subLayout.addView(handlebarView)
            }
            SubSettingType.BUTTON_ENTER -> {
                mBinding.subLayout.visibility = GONE
                // The button shown here is the one hidden again at the top of the next
                // setSettingType call.
                mBinding.button.visibility = VISIBLE
                mBinding.tvContent.visibility = GONE
            }
            else -> {
            }
        }
        setShowGoIcon(isShowGoIcon)
    }

    /**
     * These getters read mBinding on each access; divider and dividerLine return the same view.
     */
    val switchView: SwitchView
        get() = mBinding.switchView

    val tvLink: TextView
        get() = mBinding.tvLink

    val button: TextView
        get() = mBinding.button

    /**
     * Returns the inflated layout root added as this view's child, not the SubSettingItem itself.
     */
    val contentLayout: ConstraintLayout
        get() = mBinding!!.root

    val tvContent: TextView
        get() = mBinding.tvContent

    val ivGo: ImageView
        get() = mBinding.ivGo

    val divider: View
        get() = mBinding.dividerLine

    val ivReddot: ImageView
        get() = mBinding.ivReddot

    val dividerLine: View
        get() = mBinding.dividerLine

    val tvIcon: TextView
        get() = mBinding.tvIcon

    fun setShowGoIcon(isShowGoIcon: Boolean) {
        // Changes only ivGo's visibility; tvContent's end constraint is left alone, and
        // updateContentEndConstraint handles that separately.
        mBinding.ivGo.visibility = if (isShowGoIcon) VISIBLE else GONE
    }

    fun updateContentEndConstraint(showGoIcon: Boolean) {
        val layoutParams = mBinding.tvContent.layoutParams as ConstraintLayout.LayoutParams
        // Each branch clears the other end anchor, so tvContent ends either at iv_go's start or at
        // the parent's end, never both.
        if (showGoIcon) {
            layoutParams.endToStart = R.id.iv_go // 设置 endToStart 到 iv_go
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
        } else {
            layoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        mBinding.tvContent.layoutParams = layoutParams // 更新布局参数
    }
}
