package cn.valsaro.valsaro

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import cn.valsaro.commonlibs.databinding.CommonActivitySimpleFragmentBinding
import cn.valsaro.commonres.databinding.LayoutSettingItemBinding
import cn.valsaro.device.databinding.LayoutRideModeItemBinding
import cn.valsaro.library.screencast.view.databinding.LayoutNaviInfo1Binding
import cn.valsaro.seekbar.ValsaroSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSeekBarTakesItsRangeAndThumbColourFromItsAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.max, "10").addAttribute(R.attr.thumbColor, "#FF112233").build()
        val bar = ValsaroSeekBar(inflater.context, attrs).apply { layout(0, 0, 300, 30); setProgress(5f) }
        val bitmap = Bitmap.createBitmap(300, 30, Bitmap.Config.ARGB_8888)

        bar.draw(Canvas(bitmap))

        assertEquals(10f, bar.max)
        // half of the 0..10 range is filled in the thumb colour
        assertEquals(0xFF112233.toInt(), bitmap.getPixel(120, 15))
    }
}
