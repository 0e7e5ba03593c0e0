package com.dallenix.arianmilanapp.errors

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.dallenix.arianmilanapp.data.api.AuthInterceptor
import com.dallenix.arianmilanapp.data.api.RetrofitInstance
import com.dallenix.arianmilanapp.testing.TestServer
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/**
 * Signs in where the app reads its tokens: RetrofitInstance lives once per sandbox, so its
 * AuthInterceptor holds the Application of the sandbox's first test, not this test's.
 */
internal fun signInWhereTheAppReads(): StubServer {
    val server = TestServer.server // first, so api.base.url points at the stub before RetrofitInstance
    val client = RetrofitInstance::class.java.getDeclaredField("client").apply { isAccessible = true }
        .get(RetrofitInstance) as OkHttpClient
    val interceptor = client.interceptors.filterIsInstance<AuthInterceptor>().single()
    TestServer.signIn(AuthInterceptor::class.java.getDeclaredField("context").apply { isAccessible = true }
        .get(interceptor) as Context)
    return server
}

internal fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Waits for a model's state: idles the main looper, where viewModelScope resumes, between checks. */
internal fun ComposeTestRule.waitFor(condition: () -> Boolean) =
    waitUntil(timeoutMillis = 10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
