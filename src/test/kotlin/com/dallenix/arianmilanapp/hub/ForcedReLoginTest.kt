package com.dallenix.arianmilanapp.hub

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.dailyCurrency.ui.DailyCurrencyActivity
import com.dallenix.arianmilanapp.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.dallenix.arianmilanapp.testing.waitForText
import com.dallenix.arianmilanapp.testing.interceptorContext
import com.dallenix.arianmilanapp.testing.prefs
import com.dallenix.arianmilanapp.testing.closeLaunched
import com.dallenix.arianmilanapp.testing.launch

/**
 * A refused refresh. AuthInterceptor starts LoginActivity from the Application it holds, and
 * Robolectric records that start only when it is this test's Application: so this class gets a
 * sandbox of its own (the extra instrumented package holds no class, it only changes Robolectric's
 * sandbox key), where this one test is the first to build RetrofitInstance. Keep it the only test here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp", instrumentedPackages = ["com.dallenix.arianmilanapp.hub.relogin"])
class ForcedReLoginTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @After
    fun close() = closeLaunched()

    @Test
    fun refusedRefreshClearsTheTokensAndOpensLogin() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = interceptorContext().prefs()
        // Tokens the stub never issued, so the call is refused with 401 and so is the refresh;
        // they are stored where AuthInterceptor reads them.
        prefs.edit().putString("access_token", "access-unknown").putString("refresh_token", "refresh-unknown").commit()

        launch(DailyCurrencyActivity::class.java)
        val login = composeRule.waitForStarted(LoginActivity::class.java)
        // Both flags must be set: login opens on a fresh task that replaces the one it was started
        // from.
        assertEquals(NEW_TASK_FLAGS, login.flags and NEW_TASK_FLAGS)
        // The refused refresh removes both tokens, not only the access token.
        assertNull(prefs.getString("access_token", null))
        assertNull(prefs.getString("refresh_token", null))
        // The 401 reaches the screen as the api_error text, without crashing the app.
        composeRule.waitForText(app.getString(R.string.api_error) + ": 401")
    }
}
