/*
 * Exercises the QC screen and its view model against the stub's four tests: filtering and paging
 * the list, dropping stale or failed pages, and looking up one test with its PDF reports. UI tests
 * either launch QCActivity through an intent, or host Tab2Screen on a bare ComponentActivity with
 * a model whose page size was shrunk by reflection, so paging shows up with four rows. Assertions
 * read the request log through asked(), which takes the query of the last call whose path ends in
 * the given segment. They read the screen through shown() and await(), which match exact node
 * text.
 */
package com.dallenix.arianmilanapp.qc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.dallenix.arianmilanapp.DefaultResourceProvider
import com.dallenix.arianmilanapp.qc.ui.QCActivity
import com.dallenix.arianmilanapp.qc.ui.Tab2Screen
import com.dallenix.arianmilanapp.testing.closeLaunched
import com.dallenix.arianmilanapp.testing.launch
import com.dallenix.arianmilanapp.testing.signInWhereTheAppReads
import com.dallenix.arianmilanapp.testing.TestServer
import com.dallenix.arianmilanapp.testing.awaitCallsAnswered
import com.dallenix.arianmilanapp.testing.waitFor
import com.dallenix.arianmilanapp.ui.base.BasePdfViewerActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** QC tests (QCActivity): the list of tab "1" and the lookup of tab "0", against the stub's four tests. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class QCActivityTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun close() = closeLaunched()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        signInWhereTheAppReads()
    }

    /** The query of the last call to [path]. */
    private fun asked(path: String) = TestServer.server.requests.last { it.first.endsWith(path) }.second

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls for up to 10 seconds through the compose rule alone, without idling the main looper as
     * waitFor does.
     */
    private fun await(text: String) = rule.waitUntil(10_000) { shown(text) }

    /**
     * A text field found by the label it shows; hasSetTextAction keeps the same text elsewhere on
     * screen from matching.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    /**
     * Requiring a click action picks the clickable node over a plain text node with the same
     * words.
     */
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()

    @Test
    fun listFiltersByCodeQcRcodeAndScode_andACardOpensItsTest() {
        launch<QCActivity>(Intent(context, QCActivity::class.java))
        // Four tests show unfiltered before any filter is typed.
        await("تعداد کل: 4")
        field("کد آزمون").performTextInput("QC-100")
        field("کد انبار").performTextInput("R-100")
        field("کد فرستنده").performTextInput("01")
        click("جستجو")
        await("تعداد کل: 2")
        // Map equality means the call carried the three filters, page 1 and 50 a page, and no
        // other parameter.
        assertEquals(mapOf("codeQC" to "QC-100", "rcode" to "R-100", "scode" to "01", "page" to "1", "page_size" to "50"), asked("qc-test"))
        await("QC-1003")
        // With these filters the stub matches QC-1001 and QC-1003 but not QC-1002.
        assertTrue(shown("QC-1001") && !shown("QC-1002"))

        // A card's button selects its test and switches to tab "0", which shows that test's sheet.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasAnySibling(hasText("QC-1003")))
            .performClick()
        // The selected test's sheet is up once its product title shows.
        await("پسته دهن‌بست کله‌قوچی")
        assertTrue(shown("فرم آزمون تجاری پسته") && shown("5.9"))
    }

    /** The stub holds four tests and the app asks for 50 a page: a page of one gives the list a page 2. */
    private fun modelWithPagesOfOne() = QCViewModel(DefaultResourceProvider(context)).also { model ->
        QCViewModel::class.java.getDeclaredField("PAGE_SIZE").apply { isAccessible = true }.setInt(model, 1)
    }

    @Test
    fun loadMoreKeepsTheFilters() {
        val model = modelWithPagesOfOne()
        // ActivityScenario starts only activities the package manager knows, so the bare
        // ComponentActivity is registered first.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        // Hosting Tab2Screen directly makes it run on the page-of-one model instead of the
        // activity's own.
        launch<ComponentActivity>(Intent(context, ComponentActivity::class.java))
            .onActivity { it.setContent { Tab2Screen(model, rememberLazyListState(), onItemClick = {}) } }
        field("کد فرستنده").performTextInput("01")
        click("جستجو")
        await("تعداد کل: 2")
        // At one a page, the two matches span two pages, so the load-more button is there to tap.
        click("بیشتر")
        // Page 2 of scode "01" is QC-1003; page 2 without the filter would be QC-1002.
        await("QC-1003")
        assertEquals("01", asked("qc-test")["scode"])
        assertEquals("2", asked("qc-test")["page"])
        assertTrue(shown("QC-1001") && !shown("QC-1002"))
    }

    @Test
    fun aFailedPageIsAskedAgainByTheNextLoadMore() {
        // Page 1 at one a page holds only QC-1001, so the failure below hits page 2.
        val model = modelWithPagesOfOne()
        model.clearStateAndLoad(QCViewModel.TabType.TAB2)
        rule.waitFor { !model.isLoading.value }
        // Only the next call fails, so the first loadMore's page 2 gets a 500 and the second
        // loadMore's page 2 succeeds.
        TestServer.server.failNextWith = 500
        model.loadMore(QCViewModel.TabType.TAB2)
        rule.waitFor { !model.isLoading.value }
        model.loadMore(QCViewModel.TabType.TAB2)
        rule.waitFor { !model.isLoading.value }
        // QC-1002 after QC-1001 shows that page 2 was asked for again; a skip to page 3 would have
        // brought QC-1003.
        assertEquals(listOf("QC-1001", "QC-1002"), model.qcTestList.value.map { it.codeQC })
    }

    /** The filtered list still on its way when the filters are cleared is dropped, not added to the full list. */
    @Test
    fun aClearWhileTheListLoadsShowsOnlyTheNewList() {
        val model = QCViewModel(DefaultResourceProvider(context))
        // The filtered load and the full load start back to back, before either answer can land.
        model.clearStateAndLoad(QCViewModel.TabType.TAB2, scode = "01")
        model.clearStateAndLoad(QCViewModel.TabType.TAB2)
        // Both answers arrive while the main looper is held, so their resumptions run together in
        // the next waitFor, where the filtered one has to be discarded.
        awaitCallsAnswered()
        rule.waitFor { model.tab2TotalItems.value == 4 }
        // Exactly the four, in order; if the filtered answer were appended, QC-1001 and QC-1003
        // would show twice.
        assertEquals(listOf("QC-1001", "QC-1002", "QC-1003", "QC-1004"), model.qcTestList.value.map { it.codeQC })
    }

    @Test
    fun lookupFromTheWarehouseShowsTheTestAndItsPdfs_aPdfRowOpensTheViewer() {
        // Opened with an rcode extra, the screen looks that code up at once, as the request
        // checked below shows.
        val scenario = launch<QCActivity>(
            Intent(context, QCActivity::class.java).putExtra("rcode", "R-1002").putExtra("openTab1", true)
        )
        await("مغز پسته احمدآقایی")
        assertEquals("R-1002", asked("qc-test")["rcode"])
        assertTrue(shown("فرم آزمون تجاری مغز و محصولات عیاری") && shown("کامل:") && shown("92"))

        // The PDF icon opens the test's report list, fetched by its codeQC.
        rule.onNodeWithContentDescription("PDF Icon").performClick()
        // Substring match, since the row's text may hold more than the file name.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("QC-1002-report.pdf", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        assertEquals("QC-1002", asked("qc-test-pdfs")["codeQC"])
        rule.onNode(hasText("QC-1002-report.pdf", substring = true) and hasClickAction()).performClick()
        var started: Intent? = null
        // The viewer is started from the activity, so its intent is recorded on the activity's
        // shadow; it is read inside onActivity, polling until one appears.
        rule.waitUntil(10_000) { scenario.onActivity { started = shadowOf(it).nextStartedActivity }; started != null }
        assertEquals(BasePdfViewerActivity::class.java.name, started!!.component?.className)
        assertEquals("QC-1002-report.pdf", started!!.getStringExtra("pdfTitle"))
        // pdfUrl holds a local file path, and the saved content must start with the %PDF header,
        // so the report was downloaded before the viewer opened.
        val saved = File(started!!.getStringExtra("pdfUrl")!!)
        assertTrue(saved.readText().startsWith("%PDF"))

        // Lookup by the typed codeQC and rcode.
        click("بستن")
        // Replacement clears whatever each field holds before typing the new code.
        field("کد آزمون").performTextReplacement("QC-1001")
        field("کد انبار").performTextReplacement("R-1001")
        // The search icon looks up the typed pair.
        rule.onNodeWithContentDescription("Search").performClick()
        await("پسته خندان اکبری")
        assertEquals(listOf("QC-1001", "R-1001"), asked("qc-test").let { listOf(it["codeQC"], it["rcode"]) })
        assertTrue(shown("فرم آزمون تجاری پسته") && shown("انس:"))
    }
}
