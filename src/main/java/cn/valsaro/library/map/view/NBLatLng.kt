/*
 * Immutable latitude and longitude pair; as a plain class, equality compares identity, not values.
 */
package cn.valsaro.library.map.view

class NBLatLng(val lat: Double, val lng: Double)
