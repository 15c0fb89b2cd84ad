package cn.valsaro.moment.widget

import android.content.Intent
import android.os.Bundle
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.manager.MomentCallback
import cn.valsaro.moment.manager.MomentResultReceiver
import cn.valsaro.moment.manager.MomentShareActivity
import cn.valsaro.moment.manager.MomentShareData
import cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel
import cn.valsaro.moment.subject.data.SubjectRepository
import cn.valsaro.support.share.ShareDialog
import cn.valsaro.support.share.ShareManager
import cn.valsaro.support.share.ShareMoreItemModel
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
}
