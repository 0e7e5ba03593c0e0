package com.dallenix.arianmilanapp.ui.base

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.FileProvider
import java.io.File

class BasePdfViewerActivity: BaseActivity() {
    override val showBackButton: Boolean = true
    override val screenTitle: String
        get()  {
            // The getter runs on every read, so the title always reflects the current intent
            // rather than a cached value.
            val pdfTitle = intent.getStringExtra("pdfTitle")
            return "\u2066" + (pdfTitle ?: "PDF Viewer") + "\u2069" // left-to-right isolate around the title
        }

    @SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
    @Composable
    override fun ContentArea(modifier: Modifier) {
        val pdfUrl = intent.getStringExtra("pdfUrl") ?: ""
        val snackbarHostState = remember { SnackbarHostState() }
        // The Scaffold's inner padding is not applied to the content, which is why the lint
        // warning is suppressed.
        Scaffold(modifier, snackbarHost = {
            SnackbarHost(hostState = snackbarHostState) { data ->
                Snackbar(data)
            }
        }) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = Color.White
            ) {
                PdfWebViewWithLoading(
                    pathOrUrl = pdfUrl,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Composable
    fun PdfWebViewWithLoading(pathOrUrl: String, modifier: Modifier = Modifier) {
        // Starts true so the spinner shows before the first page callback arrives. Writes from the
        // WebViewClient recompose the Box.
        var isLoading by remember { mutableStateOf(true) }
        Box(modifier = modifier) {
            // The factory runs once, when the view is first created, and there is no update block.
            // A later change to pathOrUrl therefore does not reload the page.
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        settings.apply {
                            javaScriptEnabled = true
                            setSupportZoom(true)
                            allowFileAccess = true
                            allowContentAccess = true

                            // script in a local file:// page may neither read other files nor
                            // reach other origins
                            allowFileAccessFromFileURLs = false
                            // The setters are looked up by name with a primitive boolean
                            // parameter. Any reflection failure is caught and printed, which
                            // leaves the settings as they were assigned above.
                            try {
                                val setFileAccess = javaClass.getMethod(
                                    "setAllowFileAccessFromFileURLs",
                                    Boolean::class.javaPrimitiveType
                                )
                                setFileAccess.invoke(this, false)

                                val setUniversalAccess = javaClass.getMethod(
                                    "setAllowUniversalAccessFromFileURLs",
                                    Boolean::class.javaPrimitiveType
                                )
                                setUniversalAccess.invoke(this, false)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // allow insecure resources inside secure pages
                            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

                            // zoom
                            builtInZoomControls = true
                            // Pinch zoom stays enabled while the on-screen zoom buttons are
                            // hidden.
                            displayZoomControls = false
                            // Together with useWideViewPort, this starts the page zoomed out so
                            // its full width fits the view.
                            loadWithOverviewMode = true
                            useWideViewPort = true
                            textZoom = 100
                        }

                        // Each navigation, including redirects inside the online viewer, first
                        // sets isLoading and then clears it, so the spinner follows every load.
                        webViewClient = object : WebViewClient() {
                            override fun onPageFinished(view: WebView?, url: String?) {
                                isLoading = false
                            }

                            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                                isLoading = true
                            }
                        }

                        val file = File(pathOrUrl)
                        if (pathOrUrl.startsWith("http")) {
                            loadUrl("https://docs.google.com/viewer?embedded=true&url=$pathOrUrl")
                        } else {
                            // The spinner is cleared and the activity finishes even when openPdf
                            // could only show its toast.
                            if (file.exists()) {
                                openPdf(context, file)
                                isLoading = false
                                this@BasePdfViewerActivity.finish()
                            } else {
                                // file:// encode URI
                                loadUrl("file://${Uri.encode(pathOrUrl, "/:")}")
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxSize()
            )

            // circuler progress indicator
            if (isLoading) {
                // Placed after the AndroidView in the Box, so it draws on top, centred.
                BaseCircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }

}

/**
 * Opens a local PDF in the user's PDF viewer app through the FileProvider, with a read grant for
 * that app. Without any viewer installed a toast tells the user instead.
 */
fun openPdf(context: Context, file: File) {
    // The authority is the package name plus ".fileprovider". getUriForFile throws
    // IllegalArgumentException for a file outside the provider's configured paths, and that
    // exception is not caught here.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, "application/pdf")
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    try {
        // Only ActivityNotFoundException is caught; any other failure from startActivity
        // propagates to the caller.
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "برنامه‌ای برای نمایش PDF یافت نشد", Toast.LENGTH_LONG).show()
    }
}
