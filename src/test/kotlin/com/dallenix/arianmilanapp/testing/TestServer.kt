package com.dallenix.arianmilanapp.testing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.dallenix.arianmilanapp.data.api.AuthInterceptor
import com.dallenix.arianmilanapp.data.api.RetrofitInstance
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import okhttp3.OkHttpClient
import org.junit.rules.ExternalResource
import org.junit.rules.TestRule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.StubServer

/**
 * The stub server the app's tests talk to. Robolectric gives each sandbox its own class loader, so
 * each sandbox starts one server; api.base.url points at it before RetrofitInstance is first
 * touched, as long as a test touches TestServer first.
 */
object TestServer {

    /**
     * Set while the object initialises; RetrofitInstance reads api.base.url only when first built,
     * so TestServer must be touched before it.
     */
    val server: StubServer = StubServer().start().also { System.setProperty("api.base.url", it.baseUrl) }

    /** Logs in against the stub as the data's first user and stores both tokens where the app reads them. */
    fun signIn(context: Context) {
        val (username, password) = server.users.entries.first()
        val request = JsonObject().apply { addProperty("username", username); addProperty("password", password) }
        val connection = URL(server.baseUrl + "auth/api/v1/token").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        connection.outputStream.use { it.write(request.toString().toByteArray(Charsets.UTF_8)) }
        // Fails here with the status, not later as a missing-token error.
        check(connection.responseCode == 200) { "Sign-in against the stub failed: ${connection.responseCode}" }
        val tokens = connection.inputStream.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
        // commit writes before it returns, so the next request already finds both tokens.
        context.prefs().edit()
            .putString("access_token", tokens.get("access").asString)
            .putString("refresh_token", tokens.get("refresh").asString)
            .commit()
    }
}

/**
 * The context AuthInterceptor reads its tokens from: RetrofitInstance is built once per sandbox,
 * with the Application of the first test that touched it, not this test's.
 */
fun interceptorContext(): Context {
    TestServer.server // first, so api.base.url points at the stub before RetrofitInstance is built
    // single: the client must hold exactly one AuthInterceptor.
    val interceptor = appClient().interceptors.filterIsInstance<AuthInterceptor>().single()
    return AuthInterceptor::class.java.getDeclaredField("context").apply { isAccessible = true }.get(interceptor) as Context
}

/** The app's own HTTP client, which RetrofitInstance keeps private. */
private fun appClient(): OkHttpClient = RetrofitInstance::class.java.getDeclaredField("client")
    .apply { isAccessible = true }.get(RetrofitInstance) as OkHttpClient

/**
 * Must be the file name the app stores its tokens under.
 */
fun Context.prefs(): SharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE)

/** Signs in where the app reads its tokens, and returns the stub server. */
fun signInWhereTheAppReads(): StubServer = TestServer.server.also { TestServer.signIn(interceptorContext()) }

/** Waits for a condition, idling the main looper, where viewModelScope resumes, between checks. */
fun ComposeTestRule.waitFor(condition: () -> Boolean) =
    waitUntil(timeoutMillis = 10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

/**
 * Waits, without running the main looper, until every call the app sent has been answered, so what
 * each answer resumes is queued there and the next waitFor runs them all.
 */
fun awaitCallsAnswered() {
    val client = appClient()
    val until = System.currentTimeMillis() + 10_000
    // Polls every 10 ms and returns after 10 s even if calls are still running, leaving the
    // following waitFor to fail.
    while (client.dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < until) Thread.sleep(10)
}

/** Taps load more twice while the next page fails with a 500, then once more after the failure. */
fun ComposeTestRule.loadMoreTwiceOnAFailingPageThenAgain(loadMore: () -> Unit, isLoading: () -> Boolean) {
    TestServer.server.failNextWith = 500
    loadMore()
    // The second tap must not send a second request for the same page.
    loadMore() // a second tap while the page is loading
    awaitCallsAnswered()
    waitFor { !isLoading() }
    loadMore()
    awaitCallsAnswered()
    waitFor { !isLoading() }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/**
 * Per sandbox: each class loader gets its own lists.
 */
private val launched = mutableListOf<ActivityController<*>>()
private val scenarios = mutableListOf<ActivityScenario<*>>()

/** Starts an activity as the system would; closeLaunched() destroys it, so it keeps no later test busy. */
fun <T : Activity> launch(type: Class<T>): ActivityController<T> = Robolectric.buildActivity(type).setup().also { launched += it }

/** Starts an activity from an intent through ActivityScenario; closeLaunched() closes it. */
fun <A : Activity> launch(intent: Intent): ActivityScenario<A> = ActivityScenario.launch<A>(intent).also { scenarios += it }

/**
 * Closes the activities the launch functions started, then runs what their teardown posted to the main looper:
 * Robolectric drops pending messages between tests, and a dropped Compose dispatch (AndroidUiDispatcher
 * is static) would stop the global snapshot's apply notifications in every later test of the sandbox.
 */
fun closeLaunched() {
    scenarios.forEach { it.close() }
    scenarios.clear()
    // runCatching lets every controller be torn down and the list cleared even when one teardown
    // throws.
    launched.forEach { runCatching { it.pause().stop().destroy() } }
    launched.clear()
    // Runs what the teardown posted before Robolectric drops pending messages.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * The outer rule of a class whose compose rule starts the activity: tokens are stored before the
 * activity loads its first page, and once the compose rule has closed it, closeLaunched() runs what
 * that closing posted to the main looper.
 */
fun signedInAroundActivity(): TestRule = object : ExternalResource() {
    override fun before() { signInWhereTheAppReads() }
    override fun after() = closeLaunched()
}
