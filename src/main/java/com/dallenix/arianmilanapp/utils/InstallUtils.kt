package com.dallenix.arianmilanapp.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Hands a downloaded APK to the system installer. A file:// uri is turned into a FileProvider
 * content uri first, because file uris may not leave the app on API 24+.
 */
fun installApk(context: Context, uri: Uri) {
    val apkUri = if (uri.scheme == "file") {
        // The authority has to match the provider declared for this package; a path outside its
        // configured roots makes getUriForFile throw.
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(uri.path!!))
    } else uri
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(apkUri, "application/vnd.android.package-archive")
        // NEW_TASK is needed because the context may be a receiver's, not an activity.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
}
