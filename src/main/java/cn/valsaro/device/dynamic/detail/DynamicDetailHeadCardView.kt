/*
 * Base FrameLayout for detail header cards: it inflates a subclass layout in its constructor,
 * binds it to the subclass's ViewBinding type by reflection, then lets the subclass set up its
 * views. It also formats battery and distance text using the current unit setting, and listens for
 * unit changes only while attached to a window.
 */
package cn.valsaro.device.dynamic.detail

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding

import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.device.R
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.DisplayUtils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class DynamicDetailHeadCardView<VB : ViewBinding> : FrameLayout, IDynamicDetailHeadCardView, UnitManager.UnitListener {

    private var _binding: VB? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context,set, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Runs inside the superclass constructor, so subclass property initializers have not run
        // yet when getViewId and initView are called.
        getContentView()
    }

    abstract fun getViewId(): Int

    abstract fun initView()

    // Inflates the layout and binds it through the static bind(View) method of the VB type argument
    private fun getContentView() {
        val layoutId = getViewId()
        // A layout id of 0 skips inflation, leaving the binding null so mBinding and binding
        // throw.
        if (layoutId != 0) {
            val rootView = LayoutInflater.from(context).inflate(layoutId, this, false)
            // The runtime class's direct superclass must carry a concrete VB type, otherwise the
            // cast or the bind lookup fails.
            val type: Type? = javaClass.genericSuperclass
            val aClass: Class<*> = (type as ParameterizedType).actualTypeArguments[0] as Class<*>
            val method = aClass.getMethod("bind", View::class.java)
            _binding = method.invoke(null, rootView) as VB
            addView(rootView)
            initView()
        }
    }

    // 设备剩余电量，使用 SpannableString 可设置"%"字号大小
    fun getBatterySpannable(percent: Int): Spannable {
        return CustomSpan(context)
                .append(if (percent < 0) DEFAULT_BATTERY_MILEAGE else percent.toString())
            .size("%", DisplayUtils.sp2px(14f).toInt())
            .color(ContextCompat.getColor(context,R.color.color_primary_40))
            .spannable
    }

    fun getDistance(mileage: String): String? {
        // Text that does not parse as a number returns null instead of a formatted value.
        val number = mileage.toFloatOrNull()
        return if (number != null) {
            getDistance(number)
        } else {
            null
        }
    }

    fun getDistance(number: Float):String{
        // Inch units get two decimals and others one; for example a converted 3.46 with one
        // decimal formats as "3.5", and any negative result becomes the placeholder.
        val defaultPrecision = if (UnitManager.getUnit() == Unit.INCH){
            2
        }else{
            1
        }
        val distanceNumber: Float =
            UnitManager.convertDistance(
                number,
                defaultPrecision
            )
        val distance = if (distanceNumber < 0) {
            DEFAULT_BATTERY_MILEAGE
        } else {
            String.format("%." + defaultPrecision + "f", distanceNumber)
        }
        return distance
    }

    fun getDistanceUnit(): String {
        return  UnitManager.getDistanceUnit()
    }

    val mBinding get() = _binding!!

    val binding get() = _binding!!

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        UnitManager.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        UnitManager.removeListener(this)
    }

    /**
     * Empty by default; subclasses override it to refresh their text after a unit change.
     */
    override fun onUnitChanged(unit: Unit) {
    }
}
