/*
 * Int constants naming three setting row kinds, held as an annotation class.
 */
package cn.valsaro.commonres.widget

@Retention(AnnotationRetention.RUNTIME)
annotation class SettingType{
    companion object{
        const val ENTRANCE: Int = 1
        const val SWITCH = 2
        const val INFO = 3
    }
}
