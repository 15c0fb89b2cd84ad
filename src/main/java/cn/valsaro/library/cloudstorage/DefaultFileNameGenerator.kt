/*
 * Builds upload file names from the current time plus a random number, with an extension chosen by
 * data type, and strips directory parts from paths.
 */
package cn.valsaro.library.cloudstorage

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

object DefaultFileNameGenerator : FileNameGenerator {

    override fun generateName(fileType: String, localPath: String): String {
        val time = DATE_FORMAT.format(Date())
        // The number is 0 to 8999 and unpadded: at 14:03:05.123 with 42, an image path ending .PNG
        // gives 14030512342.png, any other non-gif image gets .jpg, and the file type gets no
        // extension.
        val random: String = Random.nextInt(9000).toString()
        return when (fileType) {
            CloudStorageClient.DATA_TYPE_IMAGE -> if (localPath.endsWith(".gif", true)) {
                time + random + ".gif"
            } else if (localPath.endsWith(".png", true)) {
                time + random + ".png"
            } else time + random + ".jpg"
            CloudStorageClient.DATA_TYPE_VIDEO -> time + random + ".mp4"
            else -> time + random
        }
    }

    fun getNameFromPath(name: String): String {
        var name = name
        try {
            if (name.contains('/')) {
                name = name.substring(name.lastIndexOf('/') + 1)
            }
            // Runs after the slash step, so a/b\c.txt becomes b\c.txt and then c.txt.
            if (name.contains('\\')) {
                name = name.substring(name.lastIndexOf('\\') + 1)
            }
        } catch (e: Exception) {
            name = ""
        }
        return name
    }

    private val DATE_FORMAT = SimpleDateFormat("HHmmssSSS", Locale.CHINA)
}
