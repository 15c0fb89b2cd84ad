package cn.valsaro.commonlibs.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageProcessorTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun picture(folder: String, width: Int): String {
        val file = File(tmp.newFolder(folder), "IMG_0001.png")
        val bitmap = Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    @Test
    fun picturesOfOneNameFromTwoFoldersKeepTheirOwnOutput() {
        val camera = picture("camera", 40)
        val downloads = picture("downloads", 20)

        val result = ImageProcessor().transform(RuntimeEnvironment.getApplication(), listOf(camera, downloads))

        assertEquals(2, result.size)
        assertNotEquals(result[0].path, result[1].path)
        assertEquals(40, BitmapFactory.decodeFile(result[0].path).width)
        assertEquals(20, BitmapFactory.decodeFile(result[1].path).width)
    }
}
