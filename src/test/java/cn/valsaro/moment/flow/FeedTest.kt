package cn.valsaro.moment.flow

import cn.valsaro.moment.MomentBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun theFeedPagesThroughThePosts() = runBlocking {
        (1..25).forEach { MomentBackend.circle("$it", "post $it") }

        val first = FlowRepository.loadCircleList("latest").first()
        assertEquals((1..20).map { "$it" }, first.circleList.map { it.circleId })
        assertTrue(first.hasNextPage)
        val second = FlowRepository.loadCircleList("latest", page = 2).first()
        assertEquals((21..25).map { "$it" }, second.circleList.map { it.circleId })
        assertFalse(second.hasNextPage)
    }
}
