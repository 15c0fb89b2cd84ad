/*
 * Marker type for events that SearchEventFlow emits and collects.
 */
package cn.valsaro.moment.search

interface ISearchEvent
