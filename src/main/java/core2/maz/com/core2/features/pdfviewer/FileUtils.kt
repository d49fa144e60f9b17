/*
 * Writes a bitmap to a file as WEBP at quality 100, then recycles the bitmap even when writing
 * fails, so callers must not reuse it; exceptions are only printed.
 */
package core2.maz.com.core2.features.pdfviewer

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    fun writeImageToFile(file: File, bmp: Bitmap) {
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.WEBP, 100, fos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        bmp.recycle()
    }
}
