/*
 * Keeps a process-wide map from names to IDynamicAction implementations, guarded by a lock, so
 * that one module can register an action and others can fetch it by name.
 */
package cn.valsaro.commonlibs.route

object DynamicActionProvider {

    private val actions = mutableMapOf<String, IDynamicAction>()

    fun registerDynamicAction(name: String, action: IDynamicAction) {
        synchronized(DynamicActionProvider::class.java) {
            // Registering a name that already exists replaces the earlier action.
            actions[name] = action
        }
    }

    fun unregisterDynamicAction(name: String) {
        synchronized(DynamicActionProvider::class.java) {
            actions.remove(name)
        }
    }

    fun get(name: String): IDynamicAction? {
        synchronized(DynamicActionProvider::class.java) {
            return actions[name]
        }
    }

    inline fun <reified T: IDynamicAction> getDynamicAction(name: String): T? {
        synchronized(DynamicActionProvider::class.java) {
            // Returns null for a missing name and for a stored action that is not a T. The nested
            // lock taken inside get is reentrant.
            return get(name) as? T
        }
    }

}
