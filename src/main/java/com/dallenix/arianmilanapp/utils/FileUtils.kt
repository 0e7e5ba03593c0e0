package com.dallenix.arianmilanapp.utils

import android.content.Context
import okhttp3.ResponseBody
import java.io.File

/**
 * Streams a downloaded body into the app's cache dir under fileName and returns the file. An
 * existing file of that name is overwritten. IO errors are thrown to the caller.
 */
fun savePdfToCache(context: Context, body: ResponseBody, fileName: String): File {
    val file = File(context.cacheDir, fileName)
    // The use blocks close both streams even when the copy throws, so no handle is left open.
    body.byteStream().use { input ->
        file.outputStream().use { output -> input.copyTo(output) }
    }
    return file
}
