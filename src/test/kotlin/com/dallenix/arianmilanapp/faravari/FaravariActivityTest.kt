/*
 * Tests the processing-orders screen and FaravariViewModel against the stub server, which holds 3
 * orders. A sign-in rule wraps the rule that launches FaravariActivity, so each test starts signed
 * in on an open screen. The view-model tests build their own instance with the activity as
 * context. Its construction starts an unfiltered load, and its calls show up in
 * TestServer.server.requests beside the screen's own.
 */
package com.dallenix.arianmilanapp.faravari

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dallenix.arianmilanapp.DefaultResourceProvider
import com.dallenix.arianmilanapp.testing.signedInAroundActivity
import com.dallenix.arianmilanapp.testing.waitFor
import com.dallenix.arianmilanapp.testing.waitForText
import com.dallenix.arianmilanapp.faravari.ui.FaravariActivity
import com.dallenix.arianmilanapp.faravari.ui.loadMore
import com.dallenix.arianmilanapp.testing.TestServer
import com.dallenix.arianmilanapp.testing.awaitCallsAnswered
import com.dallenix.arianmilanapp.testing.loadMoreTwiceOnAFailingPageThenAgain
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Processing orders: FaravariActivity's list and five dialogs against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FaravariActivityTest {

    /**
     * The lower order is the outer rule, so sign-in is done before the activity starts and undone
     * after it closes.
     */
    @get:Rule(order = 0)
    val signedIn = signedInAroundActivity()

    /**
     * Launches FaravariActivity before each test body, so rule.activity is ready at once.
     */
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<FaravariActivity>()

    /**
     * A title filter leaves 1 of 3 orders. Each of the five icons then opens a dialog that must
     * show a known row of that order and close with its close button.
     */
    @Test
    fun listFiltersByTitleAndTheFiveDialogsShowTheOrdersRows() {
        // Substring matching, because the total is only part of the node's text.
        rule.waitForText("تعداد کل:3", substring = true)
        rule.onNodeWithText("عنوان سفارش").performTextInput("اکبری")
        rule.onNodeWithText("جستجو").performClick()
        rule.waitForText("تعداد کل:1", substring = true)
        rule.waitForText("2050.5", substring = true)
        for ((icon, row) in listOf(
            "rcodeIn" to "R-1004", "rcodeOut" to "P-5002", "pd" to "1,990.5",
            "اطلاعات" to "فرآوری پسته خندان اکبری برای صادرات", "pdf doc" to "2001-weights.pdf"
        )) {
            rule.onNodeWithContentDescription(icon).performClick()
            rule.waitForText(row, substring = true)
            rule.onNodeWithText("بستن").performClick()
            rule.waitForIdle()
        }
    }

    @Test
    fun loadMoreAsksForTheNextPageWithTheTypedFilters() {
        val viewModel = FaravariViewModel(DefaultResourceProvider(rule.activity))
        viewModel.clearStateAndLoad(scode = "200", title = "پسته")
        rule.waitFor { viewModel.totalItems.value == 3 && !viewModel.isLoading.value }
        // What the list's "load more" button runs, with the filter fields' states.
        loadMore(viewModel, mutableStateOf("200"), mutableStateOf("پسته"))
        // The page-2 query must equal this map as a whole: no key may be missing or extra, and
        // page_size stays 50.
        val page2 = mapOf("page" to "2", "page_size" to "50", "scode" to "200", "title" to "پسته")
        rule.waitFor { TestServer.server.requests.any { it.first.contains("faravari-list") && it.second == page2 } }
    }

    @Test
    fun aNewSearchDropsTheAnswerOfTheLoadBefore() {
        val viewModel = FaravariViewModel(DefaultResourceProvider(rule.activity))
        // The unfiltered first page is still on its way when the search starts.
        viewModel.clearStateAndLoad(title = "اکبری")
        // After both the constructor's call and the search have been answered, only the search's
        // answer may remain.
        awaitCallsAnswered()
        rule.waitFor { !viewModel.isLoading.value }
        assertEquals(listOf("2001"), viewModel.faravariList.value.map { it.scode })
    }

    @Test
    fun loadMoreAsksEachPageOnceAndAsksAFailedPageAgain() {
        // Waits for the screen's own load first, so its calls end before the requests are cleared.
        rule.waitForText("تعداد کل:3", substring = true)
        val viewModel = FaravariViewModel(DefaultResourceProvider(rule.activity))
        rule.waitFor { viewModel.totalItems.value == 3 && !viewModel.isLoading.value }
        TestServer.server.requests.clear()
        rule.loadMoreTwiceOnAFailingPageThenAgain({ viewModel.loadMore() }, { viewModel.isLoading.value })
        // Only faravari-list calls are counted. Exactly two page-2 calls means no duplicate and no
        // skip to page 3.
        assertEquals(listOf("2", "2"), TestServer.server.requests.filter { it.first.contains("faravari-list") }.map { it.second["page"] })
    }

    @Test
    fun openingADialogLeavesTheListsLoadMoreInPlace() = runBlocking {
        val viewModel = FaravariViewModel(DefaultResourceProvider(rule.activity))
        rule.waitFor { viewModel.totalItems.value == 3 && !viewModel.isLoading.value }
        // A list with a next page, as a long list would leave it; every dialog answer has next=false.
        (viewModel.hasNextPage as MutableStateFlow<Boolean>).value = true
        // Each fetch below fills its own dialog state. None of them may touch the list's paging or
        // loading flags.
        assertEquals("مغزگیری پسته دهن‌بست", viewModel.fetchFaravariDescription("2002"))
        viewModel.fetchFaravariPDList("2002")
        viewModel.fetchFaravariRCodeInList("2002")
        viewModel.fetchFaravariRCodeOutList("2002")
        // The fetches did fill their dialog states, so the paging check below follows real dialog
        // answers.
        assertTrue(viewModel.faravariPDList.value.isNotEmpty() && viewModel.faravariRCodeOutList.value.size == 2)
        // The list's "load more" shows while !isLoading && hasNextPage.
        assertTrue(viewModel.hasNextPage.value && !viewModel.isLoading.value)
    }
}
