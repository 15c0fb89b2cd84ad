/*
 * Reads the styleable type attribute and passes it to the replaceable clientProvider to get an
 * NBMapClient. It then adds that client's map view to fill this layout, and the base class
 * forwards host lifecycle events to it.
 */
package cn.valsaro.library.map.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.R
import cn.valsaro.library.map.base.NBMapClient

class ValsaroMapView(
    context: Context, attrs: AttributeSet? = null
) : ValsaroBaseMapView(context, attrs) {

    companion object {
        /**
         * The default ignores the type and uses NBMap.mapClient, throwing if that is null.
         * Reassign it before inflation to pick a client by type.
         */
        var clientProvider: (type: String?) -> NBMapClient = {
            NBMap.mapClient!!
        }
    }

    override val map: IValsaroMapView

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ValsaroMapView
        )
        val type = typedArray.getString(R.styleable.ValsaroMapView_type)
        typedArray.recycle()
        // Throws if the client returns no map view.
        map = clientProvider(type).mapView(context)!!
        // The map fills this view.
        addView(map.getMapView(), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
