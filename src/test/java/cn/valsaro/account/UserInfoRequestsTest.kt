package cn.valsaro.account

import cn.valsaro.account.data.AccountApiClient
import cn.valsaro.commonlibs.nbnet.NBFailure
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserInfoRequestsTest {

    @After
    fun tearDown() {
        LocalBackend.stop()
    }

    @Test
    fun anEditOfNoKnownFieldAnswersWithoutSuccess() {
        AccountTestEnv.setUp()

        val unknown = GlobalScope.async(Dispatchers.Unconfined) {
            AccountManager.editUserInfo(JSONObject().put("nickname", "rider"))
        }
        val empty = GlobalScope.async(Dispatchers.Unconfined) {
            AccountManager.editUserInfo(JSONObject())
        }
        AccountTestEnv.awaitMain(5_000) { unknown.isCompleted && empty.isCompleted }

        assertTrue(unknown.isCompleted && empty.isCompleted)
        assertEquals(false, unknown.getCompleted().getBoolean("isSuccess"))
        assertEquals(false, empty.getCompleted().getBoolean("isSuccess"))
    }

    @Test
    fun anUpdateThatCannotReachTheServerAnswersWithAFailure() {
        AccountTestEnv.setUp()
        AccountTestEnv.usePassportStandIn()
        // the app's server is down
        LocalBackend.stop()

        val update = GlobalScope.async(Dispatchers.Unconfined) {
            AccountApiClient.updateUserInfo(hashMapOf("country" to "Japan"))
        }
        AccountTestEnv.awaitMain { update.isCompleted }

        assertTrue(update.isCompleted)
        assertTrue(update.getCompleted() is NBFailure)
    }
}
