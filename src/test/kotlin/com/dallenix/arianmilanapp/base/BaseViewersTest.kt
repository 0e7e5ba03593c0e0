/*
 * Tests the shared viewers by launching them directly: the PDF viewer through an intent,
 * InfoDialog through setContent on a plain ComponentActivity, and the full-screen image from a QC
 * card. Results are read from Robolectric shadows (started intents, the loaded WebView URL, the
 * latest dialog) and from the Compose semantics tree. closeLaunched runs after each test.
 */
package com.dallenix.arianmilanapp.base

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.children
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dallenix.arianmilanapp.qc.ui.QCActivity
import com.dallenix.arianmilanapp.testing.closeLaunched
import com.dallenix.arianmilanapp.testing.launch
import com.dallenix.arianmilanapp.testing.signInWhereTheAppReads
import com.dallenix.arianmilanapp.testing.waitForText
import com.dallenix.arianmilanapp.ui.base.InfoDialog
import com.dallenix.arianmilanapp.ui.base.BasePdfViewerActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The PDF viewer, the description dialog and the full-screen image, as the list screens open them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class BaseViewersTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun close() = closeLaunched()

    /**
     * A getter, so each use reads the application context of the current Robolectric sandbox.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * A cached file given as pdfUrl is not shown in place. The viewer starts an ACTION_VIEW intent
     * for a FileProvider content uri under the pdfs path, grants read access and finishes.
     */
    @Test
    fun pdfViewerHandsACachedFileToAPdfAppAndFinishes() {
        // Only a PDF header line is written; it is enough for a file to exist under the cache dir.
        val file = File(context.cacheDir, "QC-1001-report.pdf").apply { writeText("%PDF-1.4") }
        val scenario = launch<BasePdfViewerActivity>(
            Intent(context, BasePdfViewerActivity::class.java).putExtra("pdfUrl", file.absolutePath).putExtra("pdfTitle", file.name)
        )
        rule.waitForIdle()
        scenario.onActivity { activity ->
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals("application/pdf", view.type)
            assertEquals("content://${context.packageName}.fileprovider/pdfs/QC-1001-report.pdf", view.data.toString())
            // Kotlin's infix and binds tighter than !=, so this checks the masked flag bits.
            assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun pdfViewerLetsNoScriptOfALocalPageReadOtherFiles() {
        val path = File(context.cacheDir, "missing.pdf").absolutePath
        val scenario = launch<BasePdfViewerActivity>(Intent(context, BasePdfViewerActivity::class.java).putExtra("pdfUrl", path))
        rule.waitForIdle()
        scenario.onActivity { activity ->
            fun View.webView(): WebView? = this as? WebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.webView() }
            // The !! fails the test if the viewer put no WebView on screen.
            val webView = activity.window.decorView.webView()!!
            assertEquals("file://$path", shadowOf(webView).lastLoadedUrl)
            assertFalse(webView.settings.allowFileAccessFromFileURLs)
            assertFalse(webView.settings.allowUniversalAccessFromFileURLs)
        }
    }

    @Test
    fun infoDialogWithoutAnOrderCodeSaysNothingWasFound() {
        // No activity of the app is needed: InfoDialog is composed alone on a plain
        // ComponentActivity.
        launch(ComponentActivity::class.java).get().setContent { InfoDialog(scode = null, onDismiss = {}) { "-" } }
        rule.waitForText("اطلاعاتی یافت نشد")
    }

    @Test
    fun aCardsImageOpensFullScreenAndClosesOnTapAndBack() {
        // The QC screen loads its cards from the stub server, so a sign-in is needed first.
        signInWhereTheAppReads()
        launch<QCActivity>(
            Intent(context, QCActivity::class.java).putExtra("rcode", "R-1001").putExtra("openTab1", true)
        )
        rule.waitUntil(10_000) { rule.onAllNodesWithText("پسته خندان اکبری").fetchSemanticsNodes().isNotEmpty() }
        // The card's image is the clickable node that shares a parent with the goods-description
        // label.
        val image = rule.onNode(hasClickAction() and hasAnySibling(hasText("شرح کالا:")))
        // Matching only inside a dialog keeps the card's own image out of this match.
        val viewer = rule.onNode(hasContentDescription("Image") and hasAnyAncestor(isDialog()))
        image.performClick()
        viewer.assertExists()
        // Tapping the full-screen image must close its dialog.
        viewer.performClick()
        rule.onNode(isDialog()).assertDoesNotExist()

        image.performClick()
        viewer.assertExists()
        // Runs on the main thread once composition is idle, then presses back on the dialog
        // Robolectric saw open last.
        rule.runOnIdle { ShadowDialog.getLatestDialog().onBackPressed() }
        rule.onNode(isDialog()).assertDoesNotExist()
    }
}
