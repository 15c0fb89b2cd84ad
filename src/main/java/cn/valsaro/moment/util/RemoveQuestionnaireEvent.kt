/*
 * Event with a mutable handled flag that starts false unless passed.
 */
package cn.valsaro.moment.util

class RemoveQuestionnaireEvent(override var handled:Boolean = false) :
    IMomentEvent
