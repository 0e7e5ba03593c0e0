/*
 * Runs TolidActivity's three tabs against the stub server, checking each tab's totals, one filter
 * and every dialog a card opens. It then calls the view model's paging and dialog loads directly.
 * The signed-in rule has the lower order, so it wraps the compose rule that launches the activity.
 * The paging and dialog tests build a second TolidViewModel on the activity's resources and drive
 * it without the UI, waiting through waitFor so its coroutines resume on the idled main looper.
 */
package com.dallenix.arianmilanapp.tolid

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dallenix.arianmilanapp.DefaultResourceProvider
import com.dallenix.arianmilanapp.testing.signedInAroundActivity
import com.dallenix.arianmilanapp.testing.awaitCallsAnswered
import com.dallenix.arianmilanapp.testing.waitFor
import com.dallenix.arianmilanapp.testing.waitForText
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.testing.TestServer
import com.dallenix.arianmilanapp.tolid.TolidViewModel.TabType
import com.dallenix.arianmilanapp.tolid.ui.TolidActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Production: the three tabs of TolidActivity against the stub server, and their paging rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class TolidActivityTest {

    @get:Rule(order = 0)
    val signedIn = signedInAroundActivity()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<TolidActivity>()

    /**
     * Types into the field with the given label and taps the search button, leaving other fields
     * as they are.
     */
    private fun search(field: String, value: String) {
        rule.onNodeWithText(field).performTextInput(value)
        rule.onNodeWithText("جستجو").performClick()
    }

    /** Opens a card's dialog, waits for one of the server's rows in it and closes it. */
    private fun dialogShows(open: () -> Unit, row: String) {
        open()
        // Substring match, since a dialog's cells can hold more than the value looked for.
        rule.waitForText(row, substring = true)
        rule.onNodeWithText("بستن").performClick()
        // Waits until the dialog is gone, so the next open does not find this one's nodes.
        rule.waitForIdle()
    }

    @Test
    fun tab1ListsFiltersAndEveryDialogShowsTheOrdersRows() {
        // The totals line shows the count and the summed weight; the weight label is followed by
        // two spaces in the matched text.
        rule.waitForText("تعداد کل: 4", substring = true)
        rule.waitForText("وزن کل:  8331.0", substring = true)
        // Filtering by order code 1002 leaves one order, of 1820.0.
        search("کد", "1002")
        rule.waitForText("تعداد کل: 1", substring = true)
        rule.waitForText("وزن کل:  1820.0", substring = true)
        rule.onNodeWithText("بوجاری پسته احمدآقایی").assertExists()
        dialogShows({ rule.onNodeWithContentDescription("R PROD").performClick() }, "R-1002")
        // PD numbers show with a grouping separator, as in 1,760.5.
        dialogShows({ rule.onNodeWithContentDescription("PD PROD").performClick() }, "1,760.5")
        dialogShows({ rule.onNodeWithContentDescription("Products Needed").performClick() }, "بوجاری برای بازار داخلی")
        dialogShows({ rule.onNodeWithContentDescription("Materials Detail").performClick() }, "1002-plan.pdf")
    }

    @Test
    fun tab2ListsFiltersAndItsDialogsUseTheScls() {
        // Tab 2 is chosen through its string resource and loads its own list of three.
        rule.onNodeWithText(rule.activity.getString(R.string.tolid_tab_2)).performClick()
        rule.waitForText("تعداد کل: 3", substring = true)
        rule.waitForText("وزن کل:  4911.0", substring = true)
        search("هدف", "شورکردن")
        rule.waitForText("تعداد کل: 1", substring = true)
        // The single match shows its scls, 1008/2, which the dialogs below are asked about.
        rule.waitForText("1008/2", substring = true)
        // R-code, PD and description ask for the order code before "/", the PDF list for the whole scls.
        dialogShows({ rule.onNodeWithText("R-Code").performClick() }, "R-1020")
        dialogShows({ rule.onNodeWithContentDescription("مشاهده PD").performClick() }, "1,480.0")
        dialogShows({ rule.onNodeWithContentDescription("نمایش هدف").performClick() }, "شورکردن سفارش مشتری")
        dialogShows({ rule.onNodeWithContentDescription("مشاهده جدول PDF").performClick() }, "1008-2-forecast.pdf")
    }

    @Test
    fun tab3ListsFiltersAndItsDialogsShowTheOrdersRows() {
        rule.onNodeWithText(rule.activity.getString(R.string.tolid_tab_3)).performClick()
        rule.waitForText("تعداد کل: 3", substring = true)
        rule.waitForText("وزن کل:  2530.5", substring = true)
        search("کد سفارش", "1005")
        rule.waitForText("تعداد کل: 1", substring = true)
        rule.waitForText("وزن کل:  1340.0", substring = true)
        // RCodeTableDialogV2 shows count and place.
        dialogShows({ rule.onNodeWithContentDescription("rcodeIn").performClick() }, "سوله ۱")
        dialogShows({ rule.onNodeWithContentDescription("اطلاعات").performClick() }, "شستشو پیش از خشک‌کن")
        dialogShows({ rule.onNodeWithContentDescription("pdf doc").performClick() }, "1005-order.pdf")
    }

    @Test
    fun loadMoreAsksForTheNextPageWithTheTabsFilters() {
        // The stub holds fewer than 50 rows a tab, so loadMore is called as the tab's button does.
        val viewModel = TolidViewModel(DefaultResourceProvider(rule.activity))
        val filters = mapOf(
            TabType.TAB1 to mapOf("scode" to "100", "title" to "پسته", "weight" to "0"),
            TabType.TAB2 to mapOf("lineCode" to "L", "scls" to "/", "title" to "پسته", "totalWeight" to "5"),
            TabType.TAB3 to mapOf("scode" to "100", "title" to "پسته", "weight" to "4")
        )
        val paths = mapOf(TabType.TAB1 to "inline-productions", TabType.TAB2 to "iplist-end-prediction", TabType.TAB3 to "undone-pplist")
        for ((tab, f) in filters) {
            // The values go in the order lineCode, scls, scode, title, weight, with tab 2's
            // totalWeight in the weight slot; a key that a tab lacks becomes an empty string.
            viewModel.clearStateAndLoad(tab, f["lineCode"].orEmpty(), f["scls"].orEmpty(), f["scode"].orEmpty(),
                f["title"].orEmpty(), f["weight"] ?: f["totalWeight"].orEmpty())
            // The first page counts as loaded once a call's query equals the tab's filters plus
            // page 1 and 50 a page exactly, so empty filters must be left out. For tab 1, that
            // query is scode=100, the title, weight=0, page=1 and page_size=50.
            rule.waitFor { !viewModel.isLoading.value && TestServer.server.requests.any { it.second == f + page(1) } }
            viewModel.loadMore(tab)
            rule.waitFor {
                // trimEnd matches the path with or without a trailing slash.
                TestServer.server.requests.any { it.first.trimEnd('/').endsWith(paths[tab]!!) && it.second["page"] == "2" }
            }
            val asked = TestServer.server.requests.last { it.first.trimEnd('/').endsWith(paths[tab]!!) && it.second["page"] == "2" }
            // Page 2 must carry exactly the filters of page 1.
            assertEquals(f + page(2), asked.second)
            // Waiting for the load to end keeps isLoading from carrying into the next tab's first
            // wait.
            rule.waitFor { !viewModel.isLoading.value }
        }
    }

    private fun page(n: Int) = mapOf("page" to "$n", "page_size" to "50")

    @Test
    fun openingADialogLeavesTheListsLoadMoreInPlace() = runBlocking {
        val viewModel = TolidViewModel(DefaultResourceProvider(rule.activity))
        // A list with a next page, as a long list would leave it; every dialog answer has next=false.
        (viewModel.hasNextPage as MutableStateFlow<Boolean>).value = true
        // The description comes back as the call's result, while the PD and R-code lists land in
        // their state flows.
        assertEquals("بوجاری برای بازار داخلی", viewModel.fetchTolidDescription("1002"))
        viewModel.fetchTolidPDList("1002")
        viewModel.fetchTolidRCodeInList("1002")
        assertFalse(viewModel.tolidPDList.value.isEmpty() || viewModel.tolidRCodeList.value.isEmpty())
        // The PDF list loads in the background, hence the wait below.
        viewModel.getTolidInlineProductionsPDFList("1002")
        rule.waitFor { viewModel.tolidPDFList.value.pdfFiles.isNotEmpty() && !viewModel.isLoading.value }
        // The list's "load more" shows while !isLoading && hasNextPage.
        assertTrue(viewModel.hasNextPage.value)
    }

    @Test
    fun aPdfListStillLoadingAddsNoFilesToTheNextOrdersList() {
        // The first card's PDF dialog is closed before its list arrives, and the next card's opens.
        val viewModel = TolidViewModel(DefaultResourceProvider(rule.activity))
        // Two PDF loads for different orders, the second started before the first is answered.
        viewModel.getTolidInlineProductionsPDFList("1001")
        viewModel.getTolidInlineProductionsPDFList("1002")
        // Both answers arrive with the main looper held, so the next waitFor runs their
        // resumptions together.
        awaitCallsAnswered()
        rule.waitFor { !viewModel.isLoading.value }
        // Only order 1002's file is listed, with nothing from 1001's answer added to it.
        assertEquals(listOf("1002-plan.pdf"), viewModel.tolidPDFList.value.pdfFiles.map { it.pdfName })
    }
}
