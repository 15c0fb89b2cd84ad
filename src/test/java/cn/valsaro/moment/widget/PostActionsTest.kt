package cn.valsaro.moment.widget

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.manager.MomentCallback
import cn.valsaro.moment.manager.MomentResultReceiver
import cn.valsaro.moment.manager.MomentShareActivity
import cn.valsaro.moment.manager.MomentShareData
import cn.valsaro.moment.manager.MoreItemType
import cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel
import cn.valsaro.moment.subject.data.SubjectRepository
import cn.valsaro.support.share.ShareDialog
import cn.valsaro.support.share.ShareManager
import cn.valsaro.support.share.ShareMoreItemModel
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Like, follow and collect a post (comments are written in the post's RN page). */
@RunWith(RobolectricTestRunner::class)
class PostActionsTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun aPostIsLikedOnceAndUnliked() = runBlocking {
        MomentBackend.circle("31", "first snow")

        assertTrue(SubjectRepository.praise("31").first())
        assertEquals("1", LocalBackend.rows("circle")[0].getString("praise_num"))
        // a second like of the same post changes nothing
        assertFalse(SubjectRepository.praise("31").first())
        assertTrue(SubjectRepository.cancelPraise("31").first())
        assertEquals("0", LocalBackend.rows("circle")[0].getString("praise_num"))
    }

    @Test
    fun thePostsAuthorIsFollowedFromTheirPage() {
        MomentBackend.circle("31", "first snow", uid = "20001")
        LocalBackend.insert("user", JSONObject().put("uid", "20001").put("nickname", "Rider 20001").put("follow_status", 0))
        val model = MySpaceViewModel()
        model.getUserDetail("20001", false)
        MomentBackend.waitFor { model.mUserDetailBean.value != null }

        var followed: Pair<Boolean, Int>? = null
        model.onFollowClick("10086", "20001") { isFollow, status -> followed = isFollow to status }
        MomentBackend.waitFor { followed != null }

        assertEquals(true to 1, followed)
        assertEquals("20001", LocalBackend.rows("follow").single().getString("fuid"))
        assertEquals("1", LocalBackend.rows("circle")[0].getString("follwed"))
    }

    @Test
    fun aPostIsCollectedFromItsSharePanel() {
        ShareManager.context = RuntimeEnvironment.getApplication()
        MomentBackend.circle("32", "mountain pass")
        var result: Bundle? = null
        val receiver = object : MomentResultReceiver() {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) { result = resultData }
        }
        val data = MomentShareData().apply { circleId = "32"; uid = "20001" }
        val intent = Intent(RuntimeEnvironment.getApplication(), MomentShareActivity::class.java)
            .putExtra(MomentShareActivity.EXTRA_CALL_BACK, receiver).putExtra(MomentShareActivity.MOMENT_ITEM_DATA, data)
        Robolectric.buildActivity(MomentShareActivity::class.java, intent).setup()

        (ShadowDialog.getLatestDialog() as ShareDialog).builder.shareListener!!.onMore(ShareMoreItemModel.COLLECT)
        MomentBackend.waitFor { result != null }

        assertEquals("COLLECTION", (result!!.getSerializable("data") as MomentCallback).type)
        assertEquals(1, LocalBackend.rows("circle")[0].getInt("collect_status"))
        assertEquals("10086", LocalBackend.rows("collection").single().getString("uid"))
    }

    @Test
    fun aModeratorsSharePanelListsEveryItemWithItsTitle() {
        ShareManager.context = RuntimeEnvironment.getApplication()
        // a moderator (group 1) on another rider's pinned post, which offers every operation
        TestProviders.register("/account/provider/account", TestProviders.fake(AccountProvider::class.java,
            mapOf("getUID" to "10086", "isLogin" to true, "getGroupId" to "1")))
        try {
            val data = MomentShareData().apply {
                circleId = "33"; uid = "20001"; isTop = true; moreItems = MoreItemType.values().toList()
            }
            val intent = Intent(RuntimeEnvironment.getApplication(), MomentShareActivity::class.java)
                .putExtra(MomentShareActivity.MOMENT_ITEM_DATA, data)
            Robolectric.buildActivity(MomentShareActivity::class.java, intent).setup()
            val dialog = ShadowDialog.getLatestDialog() as ShareDialog
            MomentBackend.waitFor { true }

            val panel = dialog.findViewById<RecyclerView>(cn.valsaro.support.R.id.rv_more)
            val titles = (0 until panel.childCount).map {
                panel.getChildAt(it).findViewById<TextView>(cn.valsaro.support.R.id.tv_title).text.toString()
            }
            assertEquals(listOf("Moment best", "Moment remove top", "Moment collect", "Moment hide",
                "Moment delete", "Copy", "More"), titles)
        } finally {
            TestProviders.registerAccount(uid = "10086", isLogin = true)
        }
    }

    @Test
    fun aFollowUndoneDuringItsAnimationStaysUndone() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = FollowStateView(activity)
        activity.setContentView(view)
        var tapped: FollowState? = null
        view.setClickCallback { _, state -> tapped = state }

        view.setFollowState(FollowState.FOLLOWED)
        // the follow is taken back before its animation has finished
        view.setFollowState(FollowState.UNFOLLOW)
        MomentBackend.find(view, SVGAImageView::class.java)!!.callback!!.onFinished()
        view.getChildAt(0).performClick()

        assertEquals(FollowState.UNFOLLOW, tapped)
    }
}
