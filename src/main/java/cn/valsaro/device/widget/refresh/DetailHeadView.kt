/*
 * Declares DetailHeadView as an empty class with no members, constructor or supertype.
 */
package cn.valsaro.device.widget.refresh

class DetailHeadView
