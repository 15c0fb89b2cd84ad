package cn.valsaro.moment.myspace

import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.myspace.viewmodel.MomentListModel
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A user's list of all their posts, a page at a time. */
@RunWith(RobolectricTestRunner::class)
class MomentListTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun aPostOfTheFirstPageIsStillFoundAfterTheNextPageLoads() {
        (1..12).forEach { MomentBackend.circle("$it", "ride $it", uid = "20001") }
        val model = MomentListModel()
        model.loadData("20001", 1)
        MomentBackend.waitFor { model.getCircleById("1") != null }

        model.loadMore("20001")
        MomentBackend.waitFor { model.getCircleById("11") != null }

        // the share panel of a post opens with the post that the model finds by its id
        assertNotNull(model.getCircleById("1"))
    }
}
