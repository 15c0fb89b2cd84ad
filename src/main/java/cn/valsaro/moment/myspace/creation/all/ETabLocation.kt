/*
 * Tab that CreationActivity opens on, with TREND as the default.
 */
package cn.valsaro.moment.myspace.creation.all

enum class ETabLocation {
    TREND, QUESTION, ANSWER
}
