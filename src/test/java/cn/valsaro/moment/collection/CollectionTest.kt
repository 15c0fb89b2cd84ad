package cn.valsaro.moment.collection

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The user's collected posts. */
@RunWith(RobolectricTestRunner::class)
class CollectionTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun aPageOfCollectedPostsIsAnnouncedRowByRow() {
        listOf("1", "2").forEach {
            MomentBackend.circle(it, "ride $it")
            LocalBackend.insert("collection", JSONObject().put("circle_id", it).put("type", "1").put("uid", "10086"))
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MyCollectionFragment.newInstance(CollectionType.ALL)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_collection)
        val inserted = mutableListOf<Pair<Int, Int>>()
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted += positionStart to itemCount
            }
        })

        MomentBackend.waitFor { list.adapter!!.itemCount == 2 }

        assertEquals(listOf(0 to 2), inserted)
    }
}
