/*
 * Tests the daily currency list twice over: through DailyCurrencyActivity, and through
 * DailyCurrencyViewModel instances built directly, whose construction alone starts an unfiltered
 * load. The stub holds 6 rows. Each test signs in and clears the recorded requests first, so the
 * asserts only see calls made during the test. closeLaunched runs after each test.
 */
package com.dallenix.arianmilanapp.dailyCurrency

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dallenix.arianmilanapp.DefaultResourceProvider
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.dailyCurrency.ui.DailyCurrencyActivity
import com.dallenix.arianmilanapp.testing.awaitCallsAnswered
import com.dallenix.arianmilanapp.testing.loadMoreTwiceOnAFailingPageThenAgain
import com.dallenix.arianmilanapp.testing.signInWhereTheAppReads
import com.dallenix.arianmilanapp.testing.waitFor
import com.dallenix.arianmilanapp.testing.waitForText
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
import com.dallenix.arianmilanapp.testing.closeLaunched
import com.dallenix.arianmilanapp.testing.launch

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class DailyCurrencyActivityTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @After
    fun close() = closeLaunched()

    /**
     * Set in signIn before every test.
     */
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built like the screen's total text, with no space after the colon.
     */
    private fun total(n: Int) = app.getString(R.string.total_items) + ":" + n
    /**
     * The dateShamsi of the last list call. It throws if no list call was recorded.
     */
    private fun lastDateAsked() =
        server.requests.last { it.first == "/data/api/v1/daily-currency-list" }.second["dateShamsi"]

    @Before
    fun signIn() {
        server = signInWhereTheAppReads()
        // Drops calls made during sign-in, so later lookups see only this test's traffic.
        server.requests.clear()
    }

    /**
     * A typed date of year 1402, month 5, day 7 leaves 1 row. The list shows the padded
     * 1402/05/07, while the query sends the unpadded 1402/5/7. Clearing the filter sends an empty
     * date and brings back all 6 rows.
     */
    @Test
    fun typedDateFiltersTheListAndClearingShowsAllAgain() {
        launch(DailyCurrencyActivity::class.java)
        composeRule.waitForText(total(6))
        composeRule.onNodeWithText("1403/05/09").assertIsDisplayed()

        composeRule.onNodeWithText("سال").performTextInput("1402")
        composeRule.onNodeWithText("ماه").performTextInput("5")
        composeRule.onNodeWithText("روز").performTextInput("7")
        composeRule.onNodeWithText("جستجو").performClick()
        composeRule.waitForText(total(1))
        composeRule.onNodeWithText("1402/05/07").assertIsDisplayed()
        composeRule.onNodeWithText("1403/05/09").assertDoesNotExist()
        assertEquals("1402/5/7", lastDateAsked())

        composeRule.onNodeWithText("حذف فیلتر").performClick()
        composeRule.waitForText(total(6))
        composeRule.onNodeWithText("1403/05/09").assertIsDisplayed()
        assertEquals("", lastDateAsked())
    }

    @Test
    fun scrollingDownShowsTheButtonThatTakesTheListBackToTheTop() {
        launch(DailyCurrencyActivity::class.java)
        composeRule.waitForText(total(6))
        composeRule.onNode(hasScrollToIndexAction()).performScrollToIndex(8)
        // The scroll-to-top button only appears once the list has left its start.
        composeRule.waitFor { composeRule.onAllNodesWithContentDescription("Scroll to Top").fetchSemanticsNodes().isNotEmpty() }

        composeRule.onNodeWithContentDescription("Scroll to Top").performClick()
        composeRule.waitFor { composeRule.onAllNodesWithContentDescription("Scroll to Top").fetchSemanticsNodes().isEmpty() }
        // The year field is on screen again, so the list truly went back to its start.
        composeRule.onNodeWithText("سال").assertIsDisplayed()
    }

    @Test
    fun aNewDateDropsTheAnswerOfTheLoadBefore() {
        // The constructor has already started the unfiltered first page.
        val model = DailyCurrencyViewModel(DefaultResourceProvider(app))
        // The unfiltered first page is still on its way when the date is searched.
        model.clearStateAndLoad("1403/5/")
        awaitCallsAnswered()
        composeRule.waitFor { !model.isLoading.value }
        // 4 rows means only the 1403/5/ answer was kept; the earlier unfiltered answer was not
        // shown or merged.
        assertEquals(4, model.dailyCurrencyList.value.size)
    }

    @Test
    fun loadMoreAsksEachPageOnceAndAsksAFailedPageAgain() {
        val model = DailyCurrencyViewModel(DefaultResourceProvider(app))
        // Waits for the constructor's load to finish, so the helper's calls are the only ones
        // after the clear.
        composeRule.waitFor { model.totalItems.value == 6 && !model.isLoading.value }
        server.requests.clear()
        composeRule.loadMoreTwiceOnAFailingPageThenAgain({ model.loadMore() }, { model.isLoading.value })
        // Exactly two calls, both for page 2: the page is asked once, asked again after its
        // failure, and paging never reaches page 3.
        assertEquals(listOf("2", "2"), server.requests.map { it.second["page"] })
    }

    /** The data has one page per date, so the model's own loadMore stands in for the button. */
    @Test
    fun loadMoreAsksForTheNextPageOfTheSameDate() {
        val model = DailyCurrencyViewModel(DefaultResourceProvider(app))
        composeRule.waitFor { model.totalItems.value == 6 }
        // Narrows the list to the 1403/5/ date, which has 4 rows, before asking for more.
        model.clearStateAndLoad("1403/5/")
        composeRule.waitFor { model.totalItems.value == 4 }

        model.loadMore()
        composeRule.waitFor { server.requests.any { it.second["page"] == "2" } }
        // single also fails if page 2 was asked more than once.
        assertEquals("1403/5/", server.requests.single { it.second["page"] == "2" }.second["dateShamsi"])
    }
}
