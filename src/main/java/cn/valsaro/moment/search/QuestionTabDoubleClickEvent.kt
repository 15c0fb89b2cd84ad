package cn.valsaro.moment.search

/**
 * Search event sent when a question-page tab is tapped twice; key names the tab's list, so only
 * the list with that key scrolls back and refreshes.
 */
data class QuestionTabDoubleClickEvent(val key: String) : ISearchEvent
