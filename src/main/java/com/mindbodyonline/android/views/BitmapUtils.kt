package com.mindbodyonline.android.views

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmap helpers of the signature screens.
 */
object BitmapUtils {

    /**
     * Writes [bitmap] as a JPEG of [quality] (0-100) to [fileName] in [directory] and returns the
     * file; [recycle] frees the bitmap once written.
     */
    @JvmStatic
    fun saveBitmap(fileName: String, directory: File, bitmap: Bitmap, recycle: Boolean, quality: Int): File {
        directory.mkdirs()
        val file = File(directory, fileName)
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        if (recycle) bitmap.recycle()
        return file
    }
}
