package cn.valsaro.commonres

import android.app.Activity

object AppManagerAgent {
    /**
     * Null until setAppAgent runs, and getCurrentValsaroActivity returns null until then.
     */
    private var mAgent: IAppAgent? = null

    fun setAppAgent(agent: IAppAgent) {
        // A later call replaces the earlier agent.
        mAgent = agent
    }

    fun getCurrentValsaroActivity(): Activity? {
        return mAgent?.getCurValsaroActivity()
    }
}
