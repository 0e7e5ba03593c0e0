package com.dallenix.arianmilanapp.errors

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.dailyCurrency.ui.DailyCurrencyActivity
import com.dallenix.arianmilanapp.data.api.RetrofitInstance
import com.dallenix.arianmilanapp.hozurghiab.ui.HozurGhiabActivity
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.dallenix.arianmilanapp.testing.signInWhereTheAppReads
import com.dallenix.arianmilanapp.testing.waitForText
import com.dallenix.arianmilanapp.testing.closeLaunched
import com.dallenix.arianmilanapp.testing.launch

/** A non-2xx answer: the ViewModel reports the api_error text with the HTTP code. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class ApiErrorTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @After
    fun close() = closeLaunched()

    @Test
    fun nonSuccessAnswerShowsTheApiErrorWithItsCode() {
        val server = signInWhereTheAppReads()
        launch(DailyCurrencyActivity::class.java)
        composeRule.waitForText("1403/05/09")
        // Set once the screen (and its error collector) is up: an error emitted before that is dropped.
        server.failNextWith = 500
        // The search makes a new call, and that call meets the 500.
        composeRule.onNodeWithText("جستجو").performClick()
        composeRule.waitForText(RuntimeEnvironment.getApplication().getString(R.string.api_error) + ": 500")
    }
}

/**
 * A refused connection, for real. RetrofitInstance reads api.base.url once per sandbox, so this class
 * gets a sandbox of its own (the extra instrumented package, which holds no class, only changes
 * Robolectric's sandbox key) and creates its RetrofitInstance while the property points at a local
 * port that was just opened and closed; the JVM-wide property is put back at once for the others.
 * The stub server is never touched here, so no token is needed: the connection fails first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp", instrumentedPackages = ["com.dallenix.arianmilanapp.errors.refused"])
class RefusedConnectionTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @After
    fun close() = closeLaunched()

    @Test
    fun refusedConnectionShowsTheIoError() {
        // Binding port 0 gets a free port, and closing it at once leaves a port nothing listens
        // on, so the connect is refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val previous = System.getProperty("api.base.url")
        System.setProperty("api.base.url", "http://127.0.0.1:$closedPort/")
        try {
            // Touching api makes RetrofitInstance read the property now, while it still points at
            // the closed port.
            RetrofitInstance.api
        } finally {
            // Restored even if creation throws, so other test classes in the same JVM see the
            // original base URL.
            if (previous == null) System.clearProperty("api.base.url") else System.setProperty("api.base.url", previous)
        }
        launch(HozurGhiabActivity::class.java)
        // The first load may fail before the error collector starts; a search asks again once it has.
        composeRule.onNodeWithText("جستجو").performClick()
        // The shown text has the exception message appended, so only the io_error part is matched.
        composeRule.waitForText(RuntimeEnvironment.getApplication().getString(R.string.io_error), substring = true)
    }
}
