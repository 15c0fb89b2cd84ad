package cn.valsaro.commonres.widget

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmptyViewTest {

    private val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

    @Test
    fun loadingAgainAfterTheContentShowsTheView() {
        val view = EmptyView(activity, null)
        view.state = EmptyView.CONTENT
        assertEquals(View.GONE, view.visibility)

        view.state = EmptyView.LOADING
        assertEquals(View.VISIBLE, view.visibility)
    }

    @Test
    fun anEmptyTextSetBeforeTheEmptyStateIsShownInIt() {
        val view = EmptyView(activity, null)
        view.emptyText = "Nothing here"

        view.state = EmptyView.EMPTY
        assertEquals("Nothing here", view.tvEmpty.text.toString())
    }
}
