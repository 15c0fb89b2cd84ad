/*
 * Keeps in-memory registries of services: a map from name to initializer, a set of dependency
 * names, and a map from unified method names to service names. A unified-method lookup goes
 * through two maps. The method name yields a service name, and that name then yields the
 * initializer. Both entries must therefore be registered before findServiceByUnifiedMethod returns
 * non-null.
 */
package cn.valsaro.nbvapp.cache

import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.logger.NbVAppLogger

object NbVAppServiceWarehouse {

    // 依赖图，用于记录服务的依赖关系
    private val dependencyGraph = mutableSetOf<String>()

    // 已注入的服务类，key为服务名，value为IVAppInitializer对象
    private val serviceMaps = mutableMapOf<String, IVAppInitializer>()

    // 已注入的统一方法，key为统一方法名，value 为服务名
    private val unifiedMethodServiceMaps = mutableMapOf<String, String>()

    /**
     * 注入服务
     */
    fun injectClass(name: String, service: IVAppInitializer) {
        // Writes the same map as addService, so reusing a name replaces the earlier service. This
        // path also logs the registration.
        serviceMaps[name] = service
        NbVAppLogger.info(this::class.java, "injectClass $name ; clazzMaps.size ${serviceMaps.size}; initialized.size ${dependencyGraph.size};")
    }

    /**
     * 获取依赖关系
     */
    fun getDependencyGraph(): Set<String> = dependencyGraph

    /**
     * Set semantics: adding the same name twice keeps a single entry.
     */
    fun addDependency(depend: String) {
        dependencyGraph.add(depend)
    }

    fun containsDependency(depend: String): Boolean {
        return dependencyGraph.contains(depend)
    }

    /**
     * 添加服务
     */
    fun addService(name: String, service: IVAppInitializer) {
        serviceMaps[name] = service
    }

    fun injectUnifiedMethod(methodName: String, serviceName: String) {
        // putIfAbsent keeps the first mapping. A later, different service name is logged as an
        // error and discarded. Repeating the same pair returns a value equal to serviceName and
        // takes the info branch.
        val existed = unifiedMethodServiceMaps.putIfAbsent(methodName, serviceName)
        if (existed != null && existed != serviceName) {
            NbVAppLogger.error(
                this::class.java,
                "Duplicate unified method mapping: $methodName -> $existed, new -> $serviceName"
            )
        } else {
            NbVAppLogger.info(this::class.java, "injectUnifiedMethod $methodName -> $serviceName")
        }
    }

    /**
     * 获取所有服务
     */
    fun getALlService(): MutableMap<String, IVAppInitializer> {
        // Returns the live map rather than a snapshot, so changes made by callers alter the
        // registry itself.
        return serviceMaps
    }

    /**
     * 通过 Service 名字查询服务
     */
    fun findServiceByName(name: String): IVAppInitializer? {
        NbVAppLogger.info(this::class.java, "withService $name")
        return serviceMaps[name]
    }

    /**
     * 通过统一方法类型查询唯一服务实现
     */
    fun findServiceByUnifiedMethod(methodName: String): IVAppInitializer? {
        val serviceName = unifiedMethodServiceMaps[methodName]
        NbVAppLogger.info(this::class.java, "withUnifiedMethod $methodName -> $serviceName")
        // Null when the method name is unmapped, or when its mapped service name has no entry in
        // serviceMaps.
        return serviceName?.let { serviceMaps[it] }
    }

}
