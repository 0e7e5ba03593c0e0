/*
 * Drives AnbarActivity under Robolectric with an empty Compose rule, against the stub server whose
 * list calls are recorded in server.requests as pairs of path and query map. Before each test a
 * sign-in runs; launch then waits until the unfiltered totals (120 rows, weight 101590.0) are
 * shown, so every test starts from a finished first load. Tests act through nodes found by their
 * shown text, then check both the totals on screen and the query of the last whGeneralFilter call.
 * closeLaunched runs after each test.
 */
package com.dallenix.arianmilanapp.anbar

import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.anbar.ui.AnbarActivity
import com.dallenix.arianmilanapp.qc.ui.QCActivity
import com.dallenix.arianmilanapp.testing.closeLaunched
import com.dallenix.arianmilanapp.testing.launch
import com.dallenix.arianmilanapp.testing.signInWhereTheAppReads
import com.dallenix.arianmilanapp.testing.TestServer
import com.dallenix.arianmilanapp.testing.waitFor
import com.dallenix.arianmilanapp.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The warehouse stock list (AnbarActivity) against the stub server's 120 generated rows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class AnbarActivityTest {

    /**
     * An empty rule starts no activity; launch opens the screen, and the rule only finds nodes in
     * what that screen composes.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun close() = closeLaunched()

    /**
     * A getter, so TestServer.server is read at each use rather than once when the test object is
     * built.
     */
    private val server get() = TestServer.server

    @Before
    fun signIn() {
        // Runs before every test, so it comes before any launch in a test body.
        signInWhereTheAppReads()
    }

    /**
     * Returns only after the first page's totals appear; a wrong stub total makes every test time
     * out here.
     */
    private fun launch(): ActivityScenario<AnbarActivity> =
        launch<AnbarActivity>(Intent(ApplicationProvider.getApplicationContext(), AnbarActivity::class.java))
            .also { awaitTotals(120, "101590.0") }

    /** The query of the last warehouse list call. */
    private fun asked() = server.requests.last { it.first.endsWith("whGeneralFilter") }.second

    /**
     * fetchSemanticsNodes does not throw when nothing matches, so this can be polled inside
     * waitUntil. Without substring matching, a node's text must equal text as a whole.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls for up to 10 seconds. A null weight checks only the count. The two spaces after each
     * colon must match the screen's text exactly.
     */
    private fun awaitTotals(count: Int, weight: String? = null) = rule.waitUntil(10_000) {
        shown("تعداد کل:  $count") && (weight == null || shown("وزن کل:  $weight"))
    }

    /**
     * onNode needs exactly one match; requiring a click action skips plain labels that show the
     * same text.
     */
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()

    /** Opens a picker by its button text and picks an entry in its bottom sheet. */
    private fun pick(button: String, entry: String) {
        click(button)
        // Lets the bottom sheet compose before its entry is searched.
        rule.waitForIdle()
        click(entry)
    }

    /**
     * Each step narrows the list: the owner field gives 60 rows, then type 20, variety 10,
     * warehouse 4, the 22–24 ounce range 2, and an ayar minimum of 95 leaves 1 row weighing 850.0.
     */
    @Test
    fun eachFilterChangesWhatIsAskedAndShown() {
        launch()
        rule.onNode(hasSetTextAction() and hasText("مالک")).performTextInput("آرین")
        click("جستجو")
        awaitTotals(60, "40345.0")
        pick("نوع", "خندان")
        awaitTotals(20)
        pick("رقم", "اکبری")
        awaitTotals(10)
        pick("انبار", "انبار مرکزی")
        awaitTotals(4)
        click("انس")
        rule.waitForIdle()
        click("22–24")
        click("تأیید")
        awaitTotals(2)
        click("عیار")
        rule.waitForIdle()
        // Replaces the minimum field's whole text. Only the minimum is typed, yet 100.0 is
        // expected as ayar_max, so the sheet sends its own maximum too.
        rule.onNode(hasSetTextAction() and hasText("حداقل")).performTextReplacement("95")
        click("تأیید")
        awaitTotals(1, "850.0")
        rule.waitUntil(10_000) { shown("R-1001") }
        // Only the filter keys are compared, so paging keys in the same query do not affect the
        // result.
        assertEquals(
            mapOf("owner" to "آرین", "type" to "خندان", "variety" to "اکبری", "warehouse" to "انبار مرکزی",
                "ounce_min" to "22.0", "ounce_max" to "24.0", "ayar_min" to "95.0", "ayar_max" to "100.0"),
            asked().filterKeys { it in setOf("owner", "type", "variety", "warehouse", "ounce_min", "ounce_max", "ayar_min", "ayar_max") }
        )
    }

    /**
     * Filters by allocation, loads page 2, checks that the filter stays in the page-2 query, then
     * clears it with the picker's first entry.
     */
    @Test
    fun loadMoreKeepsTheFilters_andTheAllEntrySendsNoFilter() {
        launch()
        pick("تخصیص", "تخصیص نیافته")
        awaitTotals(60, "34155.0")
        // Load more sits after the last row, so it must be scrolled into composition before it can
        // be clicked.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("بیشتر"))
        click("بیشتر")
        // Waits on the recorded query, not the screen, so the check below reads the page-2 call.
        rule.waitUntil(10_000) { asked()["page"] == "2" }
        assertEquals("تخصیص نیافته", asked()["ga"])
        // The last filtered row (R-1120) lies on page 2; page 2 without the filter would end at R-1100.
        rule.waitUntil(10_000) {
            // performScrollToNode throws while R-1120 is not in the list yet. runCatching turns
            // that into a retry until page 2 has arrived.
            runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText("R-1120")) }.isSuccess
        }
        // The first entry of a picker ("همه") means no filter: an empty value is sent.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("تخصیص نیافته") and hasClickAction())
        // Once an entry is picked, the picker's button shows that entry, so the button is now
        // found by this text.
        pick("تخصیص نیافته", "همه")
        awaitTotals(120)
        assertEquals("", asked()["ga"])
    }

    /**
     * The first load more fails with 500. Retrying must ask for page 2 again. After recreation,
     * the loaded rows must come back without a new call.
     */
    @Test
    fun aFailedPageIsAskedAgainOnRetry_andRotationKeepsTheLoadedPages() {
        val scenario = launch()
        // Counts every list call so far, including the launch's first page.
        fun calls() = server.requests.count { it.first.endsWith("whGeneralFilter") }
        // A semantics click: the error snackbar may cover the button's place on the screen.
        fun loadMore() {
            rule.onNode(hasScrollAction()).performScrollToNode(hasText("بیشتر"))
            rule.onNode(hasText("بیشتر") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        }
        // Set after launch, so only the load-more call fails and the first page stays intact.
        server.failNextWith = 500
        loadMore()
        rule.waitForText(getApplicationContext<Context>().getString(R.string.api_error) + ": 500")
        val failed = calls()
        loadMore()
        rule.waitFor { calls() == failed + 1 }
        // The failed call did not move paging on: the retry asks for page 2, not page 3.
        assertEquals("2", asked()["page"])
        rule.waitFor { runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText("R-1100")) }.isSuccess }

        val loaded = calls()
        // Destroys and rebuilds the activity as a configuration change would.
        scenario.recreate()
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("R-1100"))
        // An equal count shows that the rows found above came from kept state, not a reload.
        assertEquals(loaded, calls())
    }

    /** Under Persian the sheets still write the ASCII digits and dot that their fields parse. */
    @Test
    @Config(qualifiers = "fa-h1600dp")
    fun rangeSheetsFillTheirFieldsWithReadableNumbersUnderPersian() {
        launch()
        click("انس")
        rule.waitForIdle()
        // The range chip fills both fields. The asserts look for the ASCII text 22.0 and 24.0
        // under the Persian locale.
        click("22–24")
        rule.onNode(hasSetTextAction() and hasText("22.0")).assertExists()
        rule.onNode(hasSetTextAction() and hasText("24.0")).assertExists()
        click("تأیید")
        rule.waitForIdle()
        click("عیار")
        rule.waitForIdle()
        // Takes the first node with range info and sets it to 90 through semantics, as a drag
        // would.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(90f) }
        rule.onNode(hasSetTextAction() and hasText("90.0")).assertExists()
    }

    @Test
    fun aCardsQcButtonOpensQcOnItsRcode() {
        val scenario = launch()
        // The Button-role node beside the R-1001 text is that card's QC button.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasAnySibling(hasText("R-1001")))
            .performClick()
        // Robolectric records started intents instead of opening them, so the next one can be read
        // from the shadow.
        scenario.onActivity { activity ->
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(QCActivity::class.java.name, started.component?.className)
            assertEquals("R-1001", started.getStringExtra("rcode"))
            // Defaults to false, so true proves the extra was set.
            assertEquals(true, started.getBooleanExtra("openTab1", false))
        }
    }

    /**
     * Searches a code the stub has no row for. It expects a zero count, weight 0.0, the code in
     * the query and no card on screen.
     */
    @Test
    fun aCodeNoRowHasShowsNoRowsAndAZeroTotal() {
        launch()
        rule.onNode(hasSetTextAction() and hasText("کد")).performTextInput("R-9999")
        click("جستجو")
        // The weight is not reset before the call, so "0.0" means the server's empty answer arrived.
        awaitTotals(0, "0.0")
        assertEquals("R-9999", asked()["rcode"])
        // Counts nodes whose whole text is the card's code label; none means no card is composed.
        assertEquals(0, rule.onAllNodesWithText("کد:").fetchSemanticsNodes().size)
    }
}
