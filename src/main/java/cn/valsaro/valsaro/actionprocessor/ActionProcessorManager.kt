/*
 * Keeps one process-wide list of link processors, seeded with the navigation processor, and hands
 * out copies.
 */
package cn.valsaro.valsaro.actionprocessor

object ActionProcessorManager {
    private val processors = mutableListOf<ActionProcessor>()

    init {
        addProcessor(NaviProcessor())
    }

    fun addProcessor(processor: ActionProcessor) {
        if (!processors.contains(processor)) {
            processors.add(processor)
        }
    }

    /**
     * Callers get a copy, so they cannot change the registry.
     */
    fun processors(): List<ActionProcessor> = processors.toList()
}
