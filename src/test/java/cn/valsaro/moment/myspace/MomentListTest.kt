package cn.valsaro.moment.myspace

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.R
import cn.valsaro.moment.myspace.viewmodel.MomentListModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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

    @Test
    fun anEmptyFirstPageEmptiesTheListAndALaterPostEndsTheEmptyState() {
        MomentBackend.circle("1", "ride 1", uid = "20001")
        val model = MomentListModel()
        model.loadData("20001", 1)
        MomentBackend.waitFor { model.getCircleById("1") != null }

        // the post is deleted, then a new one is posted; the first page is loaded again each time
        LocalBackend.rows("circle").clear()
        model.loadData("20001", 1)
        MomentBackend.waitFor { model.isEmpty.value == true }
        assertNull(model.getCircleById("1"))
        MomentBackend.circle("2", "ride 2", uid = "20001")
        model.loadData("20001", 1)
        MomentBackend.waitFor { model.getCircleById("2") != null }

        assertEquals(false, model.isEmpty.value)
    }

    @Test
    fun aPostAfterTheListWasEmptiedShows() {
        (1..2).forEach { MomentBackend.circle("$it", "ride $it", uid = "20001") }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MomentListFragment().apply { arguments = Bundle().apply { putString("key_user_id", "20001") } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvMoment)
        MomentBackend.waitFor { list.adapter!!.itemCount == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        // the posts are deleted, then a new one is posted; the list reloads its first page each time, as on resume
        val model = ViewModelProvider(activity)[MomentListModel::class.java]
        LocalBackend.rows("circle").clear()
        model.loadData("20001", 1)
        MomentBackend.waitFor { model.isEmpty.value == true }
        MomentBackend.circle("3", "ride 3", uid = "20001")
        model.loadData("20001", 1)
        MomentBackend.waitFor { list.adapter!!.itemCount == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        assertEquals(1, list.childCount)
    }

    @Test
    fun theNextPageIsAnnouncedAsRowsAddedAtTheEnd() {
        (1..12).forEach { MomentBackend.circle("$it", "ride $it", uid = "20001") }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MomentListFragment().apply { arguments = Bundle().apply { putString("key_user_id", "20001") } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvMoment)
        MomentBackend.waitFor { list.adapter!!.itemCount == 10 }

        val inserted = mutableListOf<Pair<Int, Int>>()
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (itemCount > 0) inserted += positionStart to itemCount
            }
        })
        // as the list's load-more does when scrolled to its end
        ViewModelProvider(activity)[MomentListModel::class.java].loadMore("20001")
        MomentBackend.waitFor { list.adapter!!.itemCount == 12 }

        assertEquals(listOf(10 to 2), inserted)
    }
}
