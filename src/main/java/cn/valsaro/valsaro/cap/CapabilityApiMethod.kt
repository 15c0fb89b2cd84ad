package cn.valsaro.valsaro.cap

enum class CapabilityApiMethod(val methodName: String, val interceptBeforeUnified: Boolean = false) {

    /**
     * This is rejected before the unified handling so that capability center methods cannot be
     * called from inside each other.
     */
    InvokeCenterSdk("invokeCenterSDk", interceptBeforeUnified = true) {
        override fun handle(scope: CapabilityApiScope) {
            scope.respond(0 - 1, "禁止嵌套调用能力中心方法", null)
        }
    },
    StartQuickNavigation("startQuickNavigation") {
        override fun handle(scope: CapabilityApiScope) {
            StartQuickNavigationApiHandler.handle(scope)
        }
    },
    ;

    abstract fun handle(scope: CapabilityApiScope)


    companion object {
        // The match is exact and case-sensitive, except that names rejected before the unified
        // handling match in any case; a null or unknown name gives null.
        fun from(methodName: String?): CapabilityApiMethod? {
            return entries.firstOrNull { it.methodName == methodName }
                ?: entries.firstOrNull { it.interceptBeforeUnified && it.methodName.equals(methodName, ignoreCase = true) }
        }
    }
}
