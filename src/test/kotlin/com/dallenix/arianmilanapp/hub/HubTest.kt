/*
 * Tests login, token refresh and the main hub against the stub server. Covered are the service
 * menu's launches, the bottom tabs and back handling, logout, and the in-app update through
 * DownloadManager. Started activities are read off the Application's shadow queue, where
 * waitForStarted and nextStartedActivity pop one intent at a time, so each assertion sees the
 * intent its own action produced. Token checks read SharedPreferences through this test's
 * Application or through interceptorContext(), whichever context the code under test writes to.
 * After every test, launched activities are destroyed and fresh tokens are stored, so later tests
 * in the same sandbox start signed in.
 */
package com.dallenix.arianmilanapp.hub

import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.dallenix.arianmilanapp.MainActivity
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.anbar.ui.AnbarActivity
import com.dallenix.arianmilanapp.dailyCurrency.ui.DailyCurrencyActivity
import com.dallenix.arianmilanapp.faravari.ui.FaravariActivity
import com.dallenix.arianmilanapp.hozurghiab.ui.HozurGhiabActivity
import com.dallenix.arianmilanapp.login.LoginActivity
import com.dallenix.arianmilanapp.qc.ui.QCActivity
import com.dallenix.arianmilanapp.testing.TestServer
import com.dallenix.arianmilanapp.tolid.ui.TolidActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.dallenix.arianmilanapp.testing.signInWhereTheAppReads
import com.dallenix.arianmilanapp.testing.waitForText
import com.dallenix.arianmilanapp.testing.interceptorContext
import com.dallenix.arianmilanapp.testing.prefs
import com.dallenix.arianmilanapp.testing.closeLaunched
import com.dallenix.arianmilanapp.testing.launch
import com.dallenix.arianmilanapp.testing.waitFor

/**
 * Polls until the head of the Application's started-activity queue is the given class, then pops
 * and returns that intent. If a different activity sits at the head, peek never moves past it and
 * the wait only ends by timing out after 10 seconds.
 */
internal fun ComposeTestRule.waitForStarted(activity: Class<*>): Intent {
    val app = RuntimeEnvironment.getApplication()
    waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == activity.name }
    return shadowOf(app).nextStartedActivity
}

/**
 * Both flags together: masking an intent's flags with this and comparing checks that each is set,
 * ignoring any other flags.
 */
internal const val NEW_TASK_FLAGS = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

/** Login, the refreshed session, and the hub (services, notifications, logout, update). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class HubTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * Read on each use, since Robolectric gives each test its own Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = TestServer.server

    /** Leaves live tokens where the app reads them, for the tests that run after these in the sandbox. */
    @After
    fun leaveLiveTokens() {
        // Activities are closed first, so their teardown runs before the new tokens are written.
        closeLaunched()
        signInWhereTheAppReads()
    }

    /**
     * Fills the user name and password fields by their labels and taps the login button; the
     * caller waits for the outcome.
     */
    private fun logIn(username: String, password: String) {
        launch(LoginActivity::class.java)
        composeRule.onNodeWithText("نام کاربری").performTextInput(username)
        composeRule.onNodeWithText("رمز عبور").performTextInput(password)
        composeRule.onNodeWithText("ورود").performClick()
    }

    @Test
    fun rightLoginOpensMainActivityWithBothTokensStored() {
        // The stub's first user is a right pair, and the stored tokens carry the prefixes the stub
        // gives them.
        val (username, password) = server.users.entries.first()
        logIn(username, password)
        composeRule.waitForStarted(MainActivity::class.java)
        assertTrue(app.prefs().getString("access_token", null)!!.startsWith("access-"))
        assertTrue(app.prefs().getString("refresh_token", null)!!.startsWith("refresh-"))
    }

    @Test
    fun wrongPasswordShowsTheServersRefusal() {
        logIn(server.users.keys.first(), "wrong-password")
        // The stub refuses with 401, which the screen shows as api_error plus the code, and no
        // access token is stored.
        composeRule.waitForText(app.getString(R.string.api_error) + ": 401")
        assertNull(app.prefs().getString("access_token", null))
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheCallSucceeds() {
        signInWhereTheAppReads()
        // The interceptor's context may be an earlier test's Application, and that is where the
        // refreshed token lands.
        val prefs = interceptorContext().prefs()
        val expired = prefs.getString("access_token", null)
        // The server stops accepting its current access tokens, so the screen's first call gets a
        // 401 and must go through the refresh endpoint.
        server.expireAccessTokens()
        server.requests.clear()

        launch(DailyCurrencyActivity::class.java)
        composeRule.waitForText("1403/05/09")
        // Exactly one refresh call, so the retried request must not trigger another.
        assertEquals(1, server.requests.count { it.first == "/auth/api/v1/token/refresh" })
        assertNotEquals(expired, prefs.getString("access_token", null))
        assertTrue(prefs.getString("access_token", null)!!.startsWith("access-"))
    }

    @Test
    fun servicesMenuOpensEachScreen() {
        launch(MainActivity::class.java)
        listOf(
            R.string.menu_anbar to AnbarActivity::class.java,
            R.string.menu_qc to QCActivity::class.java,
            R.string.menu_tolid to TolidActivity::class.java,
            R.string.menu_faravari to FaravariActivity::class.java,
            R.string.menu_currency to DailyCurrencyActivity::class.java,
            R.string.menu_hozur_ghiab to HozurGhiabActivity::class.java
        ).forEach { (title, activity) ->
            composeRule.onNodeWithText(app.getString(title)).performScrollTo().performClick()
            // nextStartedActivity pops the intent, so each round sees only the one its own click
            // started.
            assertEquals(activity.name, shadowOf(app).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun notificationsTabShowsItsEmptyState() {
        launch(MainActivity::class.java)
        composeRule.onNodeWithText("اعلانات").performClick()
        composeRule.onNodeWithText("اعلانی وجود ندارد.").assertExists()
    }

    @Test
    fun backFromAnyTabReturnsToServicesOnceAndHighlightsIt() {
        val hub = launch(MainActivity::class.java)
        // Four taps hop between tabs; the back press below must go straight to services, not walk
        // back through them.
        listOf("اعلانات", "بیشتر", "اعلانات", "اعلانات").forEach { composeRule.onNodeWithText(it).performClick() }
        hub.get().onBackPressedDispatcher.onBackPressed()
        composeRule.onNodeWithText(app.getString(R.string.menu_anbar)).assertExists()
        composeRule.onNodeWithText("خدمات").assertIsSelected()
        // The second back press, now on services, finishes the hub.
        hub.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(hub.get().isFinishing)
    }

    @Test
    fun logoutClearsTheTokensAndOpensLoginOnAFreshTask() {
        // Signs in through this test's Application, which is where the assertions below look after
        // logout.
        TestServer.signIn(app)
        launch(MainActivity::class.java)
        composeRule.onNodeWithText("بیشتر").performClick()
        composeRule.onNodeWithText("خروج").performClick()
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertEquals(NEW_TASK_FLAGS, login.flags and NEW_TASK_FLAGS)
        assertNull(app.prefs().getString("access_token", null))
        assertNull(app.prefs().getString("refresh_token", null))
    }

    /** The installed versionCode is set to the stub's newest (2), so the server offers nothing newer. */
    @Test
    fun updateCheckWithNothingNewerSaysSo() {
        signInWhereTheAppReads()
        // The shadow package manager reports versionCode 2 as installed, and the update check
        // sends it as current_version.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2
        launch(MainActivity::class.java)
        composeRule.onNodeWithText("بیشتر").performClick()
        composeRule.onNodeWithText("بروزرسانی").performClick()
        composeRule.waitForText("نسخه جدید یافت نشد.")
        // The last check-update call must carry the installed code, 2, as read from the package
        // manager.
        assertEquals("2", server.requests.last { it.first == "/auth/api/v1/check-update" }.second["current_version"])
    }

    /**
     * The manifest's versionCode 1 against the stub's 2: the dialog, yes enqueues the download, and its
     * completion broadcast hands the APK to the installer once, also after the hub paused and resumed.
     */
    @Test
    fun newerVersionIsDownloadedAndHandedToTheInstallerOnce() {
        signInWhereTheAppReads()
        val hub = launch(MainActivity::class.java)
        composeRule.onNodeWithText("بیشتر").performClick()
        composeRule.onNodeWithText("بروزرسانی").performClick()
        composeRule.waitForText("نسخه جدید موجود است - نسخه 1.1")
        // The update label appears both in the More tab and on the dialog's button; only the node
        // under a dialog is tapped.
        composeRule.onAllNodesWithText("بروزرسانی").filterToOne(hasAnyAncestor(isDialog())).performClick()
        // Lets the click's enqueue reach the shadow DownloadManager before it is inspected.
        composeRule.waitForIdle()

        val downloads = app.getSystemService(DownloadManager::class.java)!!
        assertEquals(1, shadowOf(downloads).requestCount)
        // The one queued download's id, read from the first row of an unfiltered query.
        val id = downloads.query(DownloadManager.Query()).use {
            it.moveToFirst()
            it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
        }
        val request = shadowOf(shadowOf(downloads).getRequest(id))
        // The download URL is the stub's base URL plus the APK path for version 1.1.
        assertEquals("${server.baseUrl}downloads/arianmilan-1.1.apk", request.uri.toString())
        // Marking the request successful lets the completion handler go on to the installer.
        request.status = DownloadManager.STATUS_SUCCESSFUL

        hub.pause().resume()
        // Drains every intent started so far, so only those the broadcast causes are checked.
        while (shadowOf(app).nextStartedActivity != null) Unit
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // Runs the main looper so the registered receiver gets the broadcast.
        shadowOf(Looper.getMainLooper()).idle()

        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The queue must then be empty: one install intent for one broadcast.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
