/*
 * Two view roles accepted by IValsaroMapView.setViewType, whose default body ignores them.
 */
package cn.valsaro.library.map.view

enum class MapViewType {
    main,
    sub
}
