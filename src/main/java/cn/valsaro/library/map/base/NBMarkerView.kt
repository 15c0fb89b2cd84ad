package cn.valsaro.library.map.base

interface NBMarkerView {

    fun setRotation(rotation: Float)

    fun getLatLng(): Pair<Double,Double>

    fun setLatLng(latLng: Pair<Double, Double>)

    /**
     * 移除图标
     */
    fun remove()

    /**
     * 显示infoWindow
     */
    fun showInfoWindow();

    /**
     * 更新infoWindow
     */
    fun updateInfoWindow();

    /**
     * 隐藏infoWindow
     */
    fun hideInfoWindow();

    /**
     * 设置item元数据(key-value)
     *
     * @param key
     * @param value
     */
    fun setTag(key: String, value: Any);

    /**
     * 获取item元数据
     *
     * @param key
     * @return
     */
    fun getTag(key: String): Any?;
}
