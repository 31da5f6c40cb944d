/*
 * Compresses the bitmap to a PNG in the cache's shared-images folder, then wraps a FileProvider
 * content URI for that file in an ACTION_SEND intent that grants read access; it throws if no URI
 * is produced.
 */
package com.weldaza.fma.core.compose.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

suspend fun Bitmap.createShareIntent(
    context: Context,
    filename: String = "image.png",
    quality: Int = 100
): Intent = withContext(coroutineContext) {
    val cachePath = File(context.cacheDir, "shared-images").apply { mkdirs() }

    // FileOutputStream replaces any earlier file with the same name, so shares using the default
    // filename overwrite each other. PNG is lossless, so quality has no effect.
    val stream = FileOutputStream("$cachePath/$filename")
    compress(Bitmap.CompressFormat.PNG, quality, stream)
    stream.close()

    val shareableFile = File(File(context.cacheDir, "shared-images"), filename)
    val contentUri: Uri? = FileProvider.getUriForFile(
        context,
        "com.weldaza.f45training.fileprovider",
        shareableFile
    )

    if (contentUri != null) {
        Intent(Intent.ACTION_SEND).apply {

            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, contentUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // This runs after the type is set because setType clears the data URI; this call sets
            // both, taking the type from the resolver.
            setDataAndType(contentUri, context.contentResolver.getType(contentUri))
        }
    } else {
        throw Exception("File could not be saved")
    }
}
