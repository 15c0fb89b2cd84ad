/*
 * Holds map work until the map reports it has loaded. Before onMapLoaded, withMapAsync queues
 * blocks; after it, blocks run at once on the stored InitializedScope. removeMapView destroys the
 * view and detaches it from its container.
 */
package cn.valsaro.library.baidu.navi

import android.view.ViewGroup

import com.baidu.mapapi.map.MapView

class BaiduMapViewManager(var mapView: MapView?, val mapviewContainer: ViewGroup) {
    private var initScope: InitializedScope? = null
    private var pendingNavActions = mutableListOf<InitializedScope.() -> Unit>()

    fun withMapAsync(block: InitializedScope.() -> Unit) {
        val scope = initScope
        if (scope != null) {
            // 如果已经初始化，立即执行
            block(scope)
        } else {
            // 如果未初始化，加入队列等待
            pendingNavActions.add(block)
        }
    }

    fun onMapLoaded() {
        val scope = InitializedScope().also { initScope = it }
        // Queued blocks run in the order they were added, and all of them receive the same new
        // scope.
        pendingNavActions.forEach { it(scope) }
        pendingNavActions.clear() // 执行后清空队列
    }

    fun removeMapView() {
        mapView?.apply {
            onDestroy()
        }
        this.mapviewContainer.removeView(mapView)
        this.mapView = null
    }
}
