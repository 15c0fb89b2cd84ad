package cn.valsaro.me.myspace

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.MeProvider
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentMySpaceTopBinding
import cn.valsaro.moment.myspace.MySpaceFragment
import cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.valsaro.lib.imageloder.ILoader
import com.valsaro.lib.imageloder.ImageController
import com.valsaro.lib.imageloder.ImageManager
import com.valsaro.lib.imageloder.VerifyImageListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MySpaceActivityTest {

    @Test
    fun theUsersSpaceOpensItsRoutedFragment() {
        ARouter.init(RuntimeEnvironment.getApplication()) // done by the application at start
        val activity = Robolectric.buildActivity(MySpaceActivity::class.java).create().get()

        val shown = activity.supportFragmentManager.also { it.executePendingTransactions() }.fragments.single()
        assertTrue(shown is MySpaceFragment)
    }

    @Test
    fun aUsersSpaceShowsTheCountOfTheirPosts() {
        MomentBackend.start()
        try {
            MomentBackend.circle("1", "first ride", uid = "20001")
            MomentBackend.circle("2", "night ride", uid = "20001")
            MomentBackend.circle("3", "not theirs", uid = "20002")
            LocalBackend.insert("user", JSONObject().put("uid", "20001").put("nickname", "Rider 20001"))
            // as the feed's avatar opens it: the user's id and name
            val intent = Intent(RuntimeEnvironment.getApplication(), MySpaceActivity::class.java)
                .putExtra(MeProvider.EXTRA_USER_ID, "20001").putExtra(MeProvider.EXTRA_USER_NAME, "Rider 20001")
            val activity = Robolectric.buildActivity(MySpaceActivity::class.java, intent).setup().get()
            val title = activity.findViewById<TextView>(R.id.tv_creation_title)!!

            MomentBackend.waitFor { title.text.endsWith("）") }
            assertEquals(activity.getString(R.string.all_creations_other) + "（2）", title.text.toString())
        } finally {
            MomentBackend.stop()
            TestProviders.unregister("/account/provider/account")
            TestProviders.unregister("/device/provider")
        }
    }

    @Test
    fun aSpaceMadeByItsFactoryShowsThatUsersPosts() {
        MomentBackend.start()
        try {
            MomentBackend.circle("1", "first ride", uid = "20001")
            MomentBackend.circle("3", "not theirs", uid = "20002")
            LocalBackend.insert("user", JSONObject().put("uid", "20001").put("nickname", "Rider 20001"))
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
                get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            }.setup().get()
            host.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, MySpaceFragment.newInstance("20001")).commitNow()
            val title = host.findViewById<TextView>(R.id.tv_creation_title)!!

            MomentBackend.waitFor { title.text.endsWith("）") }
            assertEquals(host.getString(R.string.all_creations_other) + "（1）", title.text.toString())
        } finally {
            MomentBackend.stop()
            TestProviders.unregister("/account/provider/account")
            TestProviders.unregister("/device/provider")
        }
    }

    @Test
    fun theSpaceHeadShowsTheAvatarItsModelHolds() {
        MomentBackend.start()
        val appLoader = ImageManager.instance().loader
        try {
            LocalBackend.insert("user", JSONObject().put("uid", "20001").put("nickname", "Rider 20001")
                .put("avatar", "https://img.example/20001.png"))
            val model = MySpaceViewModel()
            model.getUserDetail("20001", true)
            MomentBackend.waitFor { model.mUserAvatar.value != null }
            // a loader that has the avatar at hand (as from its memory cache) shows it at once
            val avatar = ColorDrawable(Color.RED)
            ImageManager.instance().init(object : ILoader {
                override fun clear(view: View) {}
                override fun load(imageController: ImageController) {
                    (imageController.view as ImageView).setImageDrawable(avatar)
                }

                override fun setVerifyImageListener(verifyImageListener: VerifyImageListener) {}
            })

            val head = FragmentMySpaceTopBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
            head.mySpaceViewModel = model
            head.executePendingBindings()

            assertSame(avatar, head.ivUserIcon.drawable)
        } finally {
            ImageManager.instance().init(appLoader)
            MomentBackend.stop()
            TestProviders.unregister("/account/provider/account")
            TestProviders.unregister("/device/provider")
        }
    }
}
