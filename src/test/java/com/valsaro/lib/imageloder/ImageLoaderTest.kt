package com.valsaro.lib.imageloder

import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    @Test
    fun aBuiltRequestReachesTheAppsLoader() {
        val requests = mutableListOf<ImageController>()
        ImageManager.instance().init(object : ILoader {
            override fun clear(view: View) {}
            override fun load(imageController: ImageController) {
                requests += imageController
            }

            override fun setVerifyImageListener(verifyImageListener: VerifyImageListener) {}
        })
        val view = ImageView(RuntimeEnvironment.getApplication())

        ImageLoader.with(view.context).load("https://img.example/a.png").placeHolder(7).asCircle().into(view)

        assertEquals(1, requests.size)
        assertEquals("https://img.example/a.png", requests[0].source)
        assertSame(view, requests[0].view)
        assertEquals(7, requests[0].placeHolder)
        assertEquals(ShapeMode.OVAL, requests[0].shapeMode)
    }
}
