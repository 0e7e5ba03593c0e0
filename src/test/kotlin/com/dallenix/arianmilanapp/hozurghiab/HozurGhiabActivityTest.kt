/*
 * Drives the attendance screen and its view model against the stub server in Robolectric. It
 * checks which people each tab lists, what each filter and page call sends, and how late or failed
 * answers are handled. Before each test, tokens are stored where the app's HTTP client reads them
 * and the server's request log is emptied, so every assertion sees only that test's calls. Some
 * tests launch the activity and read its compose nodes. Others build a view model of their own and
 * drive it directly, idling the main looper through waitFor so its coroutines resume.
 */
package com.dallenix.arianmilanapp.hozurghiab

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.dallenix.arianmilanapp.DefaultResourceProvider
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.testing.awaitCallsAnswered
import com.dallenix.arianmilanapp.testing.signInWhereTheAppReads
import com.dallenix.arianmilanapp.testing.waitFor
import com.dallenix.arianmilanapp.testing.waitForText
import com.dallenix.arianmilanapp.testing.closeLaunched
import com.dallenix.arianmilanapp.testing.launch
import com.dallenix.arianmilanapp.hozurghiab.ui.HozurGhiabActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * The h1600dp qualifier gives a tall screen, so more cards are composed without scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class HozurGhiabActivityTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * Destroys what launch() started and idles the main looper, so nothing posted by the screen
     * carries into the next test.
     */
    @After
    fun close() = closeLaunched()

    private lateinit var server: StubServer

    @Before
    fun signIn() {
        server = signInWhereTheAppReads()
        // Empties whatever the log already holds, so lastListAsked and the page-2 lookups below
        // match only this test's calls.
        server.requests.clear()
    }

    /** Opens the screen and waits for the present list: 5 of the data's 8 people. */
    private fun launch() {
        launch(HozurGhiabActivity::class.java)
        // Waiting for the total keeps later assertions from running against the list before its
        // first page arrives.
        composeRule.waitForText("تعداد کل: 5")
    }

    /** The last list call (the cards' photos are asked for too, under /images/). */
    private fun lastListAsked() = server.requests.last { it.first.startsWith("/data/") }

    @Test
    fun presentTabListsThePresentAndAbsentTabTheAbsent() {
        launch()
        composeRule.onNodeWithText("P-101").assertExists()
        composeRule.onNodeWithText("P-104").assertDoesNotExist()

        // Switching tab issues a new call, to the absent endpoint, which the last /data/ request
        // confirms at the end.
        composeRule.onNodeWithText("غایبین").performClick()
        composeRule.waitForText("تعداد کل: 3")
        composeRule.onNodeWithText("P-104").assertExists()
        composeRule.onNodeWithText("P-101").assertDoesNotExist()
        assertEquals("/data/api/v1/ghiab", lastListAsked().first)
    }

    @Test
    fun theFourFiltersNarrowTheList() {
        launch()
        // Each field is found by its label; all four values typed here must reach the query, which
        // is checked below key by key.
        composeRule.onNodeWithText("کد کارت ساعت").performTextInput("1107")
        composeRule.onNodeWithText("نام").performTextInput("جواد")
        composeRule.onNodeWithText("نام خانوادگی").performTextInput("رضایی")
        composeRule.onNodeWithText("دپارتمان").performTextInput("انبار")
        composeRule.onNodeWithText("جستجو").performClick()

        composeRule.waitForText("تعداد کل: 1")
        // The one scrollable node is scrolled until the single matching card is composed, even if
        // it sits below the visible area.
        composeRule.onNode(hasScrollAction()).performScrollToNode(hasText("P-107"))
        composeRule.onNodeWithText("P-101").assertDoesNotExist()
        val (path, query) = lastListAsked()
        assertEquals("/data/api/v1/hozur", path)
        // Reading the keys in this order lines the values up as pw_code, name, last_name, dep; a
        // missing key shows up as null and fails the comparison.
        assertEquals(listOf("1107", "جواد", "رضایی", "انبار"), listOf("pw_code", "name", "last_name", "dep").map { query[it] })
    }

    /** Three absent people fit on one page, so the model's own loadMore stands in for the button. */
    @Test
    fun loadMoreKeepsTheFiltersAndTheTab() {
        // This view model is not the screen's; constructing it starts its own present-list load,
        // which the next wait sees reach 5.
        val model = HozurGhiabViewModel(DefaultResourceProvider(RuntimeEnvironment.getApplication()))
        composeRule.waitFor { model.totalItems.value == 5 }
        // Switches to the absent tab with all four filters set, which only one absent person
        // matches.
        model.clearStateAndLoad(isPresent = false, pwCode = "1108", name = "عبدالله", lastName = "کریمی", dep = "فرآوری")
        composeRule.waitFor { model.totalItems.value == 1 }

        model.loadMore()
        // Waits until any call with page=2 appears, then requires exactly one such call, so
        // loadMore must send it only once.
        composeRule.waitFor { server.requests.any { it.second["page"] == "2" } }
        val (path, query) = server.requests.single { it.second["page"] == "2" }
        assertEquals("/data/api/v1/ghiab", path)
        assertEquals(listOf("1108", "عبدالله", "کریمی", "فرآوری"), listOf("pw_code", "name", "last_name", "dep").map { query[it] })
    }

    /** The present list still on its way when the absent tab is chosen is dropped, not added to the absent one. */
    @Test
    fun aTabSwitchWhileTheListLoadsShowsOnlyTheNewTab() {
        // Constructing the model starts the present list, and the absent load is asked for at
        // once, before that first answer can land.
        val model = HozurGhiabViewModel(DefaultResourceProvider(RuntimeEnvironment.getApplication()))
        model.clearStateAndLoad(isPresent = false)
        // Both answers arrive while the main looper is held, so both resumptions are queued
        // together and the next waitFor runs them in one go.
        awaitCallsAnswered()
        composeRule.waitFor { model.totalItems.value == 3 }
        // These are the three absent people; any present code here would mean the old present
        // answer was appended.
        assertEquals(listOf("P-104", "P-106", "P-108"), model.hozurGhiab.value.map { it.codePid })
    }

    /** At two a page, a failed page 2 is asked for again, not skipped for page 3. */
    @Test
    fun aFailedPageIsAskedAgainByTheNextLoadMore() {
        val model = HozurGhiabViewModel(DefaultResourceProvider(RuntimeEnvironment.getApplication()))
        // Reflection makes the field writable and sets it on this model only, giving pages of two.
        HozurGhiabViewModel::class.java.getDeclaredField("PAGE_SIZE").apply { isAccessible = true }.setInt(model, 2)
        composeRule.waitFor { model.totalItems.value == 5 }
        // Reloads the present list from page 1 at two a page, which gives P-101 and P-102.
        model.clearStateAndLoad(isPresent = true)
        composeRule.waitFor { !model.isLoading.value }
        // The stub fails only its next call, so the first loadMore's page 2 gets a 500 and the
        // second loadMore's page 2 brings P-103 and P-105.
        server.failNextWith = 500
        model.loadMore()
        composeRule.waitFor { !model.isLoading.value }
        model.loadMore()
        composeRule.waitFor { !model.isLoading.value }
        // A skip to page 3 would have left out P-103 and P-105 and brought P-107 instead.
        assertEquals(listOf("P-101", "P-102", "P-103", "P-105"), model.hozurGhiab.value.map { it.codePid })
    }

    @Test
    fun aServerErrorShowsInTheSnackbar() {
        launch()
        server.failNextWith = 500
        composeRule.onNodeWithText("جستجو").performClick()
        // The snackbar text is the api_error string followed by ": " and the HTTP status.
        composeRule.waitForText(RuntimeEnvironment.getApplication().getString(R.string.api_error) + ": 500")
    }
}
