package cn.valsaro.valsaro

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import cn.valsaro.commonlibs.databinding.CommonActivitySimpleFragmentBinding
import cn.valsaro.commonres.databinding.LayoutSettingItemBinding
import cn.valsaro.device.databinding.LayoutRideModeItemBinding
import cn.valsaro.library.screencast.view.databinding.LayoutNaviInfo1Binding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceBindingsTest {

    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar_Day)
    )

    @Test
    fun layoutsOfSeveralPartsInflateThroughTheirBindings() {
        assertNotNull(CommonActivitySimpleFragmentBinding.inflate(inflater).flFragmentContainer)
        assertNotNull(LayoutSettingItemBinding.inflate(inflater).root)
        assertNotNull(LayoutRideModeItemBinding.inflate(inflater).tvTitle)
    }

    @Test
    fun resourcesKeepTheIdsOfTheRClassesInTheSources() {
        val binding = LayoutNaviInfo1Binding.inflate(inflater)
        // the R.java in the sources gives tvDistance the id 2131367279
        assertEquals(2131367279, binding.tvDistance.id)
        assertNotNull(AnimationUtils.loadAnimation(inflater.context, cn.valsaro.library.screencast.view.R.anim.navi_bottom_in))
    }
}
