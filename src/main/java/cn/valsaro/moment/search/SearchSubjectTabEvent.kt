/*
 * Event for the subject tab that carries no data and is typed as ISearchEvent.
 */
package cn.valsaro.moment.search

class SearchSubjectTabEvent : ISearchEvent
