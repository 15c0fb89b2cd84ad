/*
 * When the provider is created, discovers each IVAppServiceLoader via ServiceLoader, then
 * registers its service and unified method names in NbVAppServiceWarehouse before ordering
 * dependencies. handleDependencies walks each service depth-first and calls addDependency for it
 * only after its dependencies. A shared initializing set holds the names on the current path and
 * is used to detect cycles. The data operations return null or zero.
 */
package cn.valsaro.nbvapp.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.cache.NbVAppServiceWarehouse
import cn.valsaro.nbvapp.logger.NbVAppLogger
import cn.valsaro.nbvapp.trace.NbVAppTrace

import java.util.ServiceLoader

class NbVAppServiceContentProvider : ContentProvider() {

    private val nbVAppTrace: NbVAppTrace? = null

    /**
     * Runs at construction, before onCreate, so logging is already on for every message below.
     */
    init {
        nbVAppTrace?.enableTrace()
        NbVAppLogger.enableDebug()
    }

    override fun onCreate(): Boolean {
        nbVAppTrace?.beginSection("NbVAppInit")
        val serviceList = ServiceLoader.load(IVAppServiceLoader::class.java)
        // This branch only logs, and the loop below then registers nothing.
        if (serviceList.count() <= 0) {
            NbVAppLogger.error(javaClass,
                "注意：未找到任何 SDK 服务，请使用./gradlew clean清除缓存后再次编译！！！！")
            NbVAppLogger.error(javaClass,
                "注意：未找到任何 SDK 服务，请使用./gradlew clean清除缓存后再次编译！！！！")
            NbVAppLogger.error(javaClass,
                "注意：未找到任何 SDK 服务，请使用./gradlew clean清除缓存后再次编译！！！！")
        }
        // Every loader is registered before graph generation, since handleDependencies resolves
        // dependency names through findServiceByName.
        serviceList.forEach {
                it.loadInto().let { p ->
                    NbVAppLogger.info(javaClass, "inject Service $p")
                    NbVAppServiceWarehouse.injectClass(p.serviceName, p.service)
                    p.unifiedMethodNames.forEach { methodName ->
                        NbVAppServiceWarehouse.injectUnifiedMethod(methodName, p.serviceName)
                    }
                }
        }
        generateDependencyGraph()
        nbVAppTrace?.endSection("NbVAppInit")
        nbVAppTrace?.printTrace()
        return true
    }

    fun generateDependencyGraph() {
        nbVAppTrace?.beginSection("generateDependencyGraph")
        val initializing = mutableSetOf<String>()
        val services = NbVAppServiceWarehouse.getALlService()
        services.forEach { (key, value) ->
            handleDependencies(key, value, initializing)
        }
        nbVAppTrace?.endSection("generateDependencyGraph")
    }

    private fun handleDependencies(serviceName: String, service: IVAppInitializer, initializing: MutableSet<String>) {
        nbVAppTrace?.beginSection("handleDependencies::$serviceName")
        // A name already on the current path closes a cycle. If A depends on B and B on A,
        // visiting A recurses into B, and B's dependency A lands here and is dropped. B is then
        // recorded before A.
        if (initializing.contains(serviceName)) {
            NbVAppLogger.error(javaClass,
                " Cannot initialize %s. Cycle detected. initializing service list: %s"
                    .format(serviceName, initializing.toString()))
            return
        }
        // Services already recorded are skipped, so a service reached from several dependents is
        // processed once.
        if (!NbVAppServiceWarehouse.containsDependency(serviceName)) {
            initializing.add(serviceName)
            val dependencies = service.dependsOn()
            if (dependencies.isNotEmpty())
                dependencies.forEach { depName ->
                    if (!NbVAppServiceWarehouse.containsDependency(depName)) {
                        // Dependency names with no registered service are skipped without a log.
                        NbVAppServiceWarehouse.findServiceByName(depName)?.let {
                            handleDependencies(depName, it, initializing)
                        }
                    }
                }
            NbVAppServiceWarehouse.addDependency(serviceName)
            // Without this removal, the outer loop would reach this recorded service, hit the
            // cycle check above and log a false cycle.
            initializing.remove(serviceName)
        }
        nbVAppTrace?.endSection("handleDependencies::$serviceName")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
    ): Cursor? {
        return null

    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?,
    ): Int {
        return 0
    }

}
