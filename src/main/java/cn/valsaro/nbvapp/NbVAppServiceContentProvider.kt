/*
 * Runs SDK startup from a ContentProvider, which Android creates before Application.onCreate.
 * onCreate discovers every IVAppServiceLoader through java.util.ServiceLoader, registers each
 * service under its name along with each unified method name it exposes, and then builds the
 * dependency order. The dependency walk is depth-first and records a service only after its
 * resolvable dependencies. A shared set of names on the current path is used to detect cycles. The
 * data methods are stubs.
 */
package cn.valsaro.nbvapp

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

    private var nbVAppTrace: NbVAppTrace? = null

    init {
        nbVAppTrace?.enableTrace()
        NbVAppLogger.enableDebug()
    }

    override fun onCreate(): Boolean {
        nbVAppTrace?.beginSection("NbVAppInit")
        // ServiceLoader caches the providers it creates, so count() and the loop below both walk
        // the same instances.
        val loader = ServiceLoader.load(IVAppServiceLoader::class.java)
        if (loader.count() <= 0) {
            NbVAppLogger.error(javaClass, "注意：未找到任何 SDK 服务，请使用./gradlew clean清除缓存后再次编译！！！！")
            NbVAppLogger.error(javaClass, "注意：未找到任何 SDK 服务，请使用./gradlew clean清除缓存后再次编译！！！！")
            NbVAppLogger.error(javaClass, "注意：未找到任何 SDK 服务，请使用./gradlew clean清除缓存后再次编译！！！！")
        }
        for (item in loader) {
            item.loadInto().run {
                NbVAppLogger.info(this@NbVAppServiceContentProvider.javaClass, "inject Service $this")
                NbVAppServiceWarehouse.injectClass(serviceName, service)

                // Maps each method name to the service name, which is what
                // NbVApp.callUnifiedMethod looks up.
                unifiedMethodNames.forEach {
                    NbVAppServiceWarehouse.injectUnifiedMethod(it, serviceName)
                }
            }
        }

        // This runs only after every loader has been injected, so findServiceByName can resolve a
        // dependency regardless of which loader came first.
        generateDependencyGraph()
        nbVAppTrace?.endSection("NbVAppInit")
        nbVAppTrace?.printTrace()
        return true
    }

    /**
     * 生成调用依赖关系拓扑
     * 由于已经生成了明确的对象实例，故直接存储
     * 与调用顺序无关
     * 依赖层级的子层级服务依赖于其父级服务，所以循环遍历执行依赖即可
     */
    fun generateDependencyGraph() {
        nbVAppTrace?.beginSection("generateDependencyGraph")
        // One set is shared across all root walks; it holds only the names on the path currently
        // being expanded.
        val dependencySet = mutableSetOf<String>()
        NbVAppServiceWarehouse.getALlService().let { services ->
            services.forEach {
                handleDependencies(it.key, it.value, dependencySet)
            }
        }

        nbVAppTrace?.endSection("generateDependencyGraph")
    }

    private fun handleDependencies(
        serviceName: String,
        service: IVAppInitializer,
        initializing: MutableSet<String>
    ) {
        nbVAppTrace?.beginSection("handleDependencies::$serviceName")
        // Being in the set means this service is already an ancestor on the current path; for
        // A→B→A the inner visit of A logs here and returns, then B is recorded, then A.
        if (initializing.contains(serviceName)) {
            NbVAppLogger.error(
                javaClass,
                String.format(
                    " Cannot initialize %s. Cycle detected. initializing service list: %s",
                    serviceName, initializing.toString()
                )
            )
            return
        }
        // Services that are already recorded are skipped, so each service is expanded at most once
        // across the whole graph.
        if (!NbVAppServiceWarehouse.containsDependency(serviceName)) {
            initializing.add(serviceName)
            service.dependsOn().let { dependencies ->
                if (dependencies.isEmpty()) {
                    // Leaves only the let block, so a service with no dependencies is still
                    // recorded below.
                    return@let
                }

                dependencies.let {
                    for (dependency in it) {
                        if (NbVAppServiceWarehouse.containsDependency(dependency)) {
                            continue
                        }

                        // Dependency names with no registered service are skipped without any
                        // error.
                        NbVAppServiceWarehouse.findServiceByName(dependency)?.let {
                            handleDependencies(dependency, it, initializing)
                        }
                    }
                }
            }

            // Recording happens after the dependencies are visited, so for A→B→C the calls come in
            // the order C, B, A.
            NbVAppServiceWarehouse.addDependency(serviceName)
            // Taking the name off the path stops a later, unrelated walk that reaches this service
            // from being reported as a cycle.
            initializing.remove(serviceName)
        }
        nbVAppTrace?.endSection("handleDependencies::$serviceName")
    }

    //下面的代码，可忽略
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    /**
     * This provider exposes no data: query, getType and insert return null, and delete and update
     * report 0 rows.
     */
    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

}
