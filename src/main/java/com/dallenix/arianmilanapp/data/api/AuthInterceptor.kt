package com.dallenix.arianmilanapp.data.api

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.dallenix.arianmilanapp.data.model.RefreshTokenRequest
import com.dallenix.arianmilanapp.login.LoginActivity

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.ResponseBody.Companion.toResponseBody

import unnamed.SharedPref

class AuthInterceptor(private val context: Context) : Interceptor {

    private fun navigateToLogin(context: Context) {
        // CLEAR_TASK with NEW_TASK drops the back stack, so Back cannot return to authenticated
        // screens.
        val intent = Intent(context, LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
        if (context is Activity) {
            context.finishAffinity()
        }
    }

    /**
     * Adds the bearer token to each request; on a 401 it refreshes once and retries, or clears the
     * session and opens login.
     */
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val originalRequest = chain.request()
        val originalPath = originalRequest.url.encodedPath

        // Requests to the public storage host go through without auth.
        if (originalRequest.url.host == "public-bucket.storage.example") {
            return chain.proceed(originalRequest)
        }

        // Let token requests go through without interception.
        if (originalPath.endsWith("/token") || originalPath.endsWith("/token/refresh")) {
            return chain.proceed(originalRequest)
        }

        // Get the access token from shared preferences.
        val sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        // If no token is stored this is null, and the header becomes "Bearer null".
        val accessToken = sharedPreferences.getString("access_token", null)

        // Add the access token to the request header.
        val newRequest = originalRequest.newBuilder()
            .addHeader("Authorization", "Bearer $accessToken")
            .build()

        val response = chain.proceed(newRequest)

        // Access token rejected: try refreshing it once.
        if (response.code == 401) {
            // The body must be closed before the chain is proceeded again, or the connection
            // leaks.
            response.close() // Close the rejected response

            // Serialises refreshes so parallel 401s do not each spend the refresh token at once.
            synchronized(this) {
                // A token another thread renewed while this one waited is used as it is; otherwise
                // runBlocking refreshes, because intercept runs synchronously on an OkHttp thread.
                val storedToken = sharedPreferences.getString("access_token", null)
                val newAccessToken = if (storedToken != null && storedToken != accessToken) storedToken
                    else runBlocking { refreshAccessToken() }

                if (newAccessToken != null) {
                    // Token was successfully refreshed. Save it.
                    SharedPref.saveAccessToken(context, newAccessToken)

                    // Retry the original request with the new token.
                    val newRequestWithRefreshedToken = originalRequest.newBuilder()
                        .addHeader("Authorization", "Bearer $newAccessToken")
                        .build()

                    // The retry is returned whatever its code, so a second 401 is not refreshed
                    // again.
                    return chain.proceed(newRequestWithRefreshedToken)
                } else {
                    // Refresh failed. Clear the stored session and go to login.
                    SharedPref.clearTokens(context)
                    // The interceptor context is usually not an Activity, hence
                    // FLAG_ACTIVITY_NEW_TASK in navigateToLogin.
                    navigateToLogin(context)

                    // Hand the 401 back to the caller with an empty body, as the rejected one is
                    // closed and reading it would throw.
                    return response.newBuilder().body("".toResponseBody(null)).build()
                }
            }
        }

        // Not a 401: return the response as is.
        return response
    }

    /**
     * Returns null on any failure, so the caller treats network errors like an expired refresh
     * token.
     */
    private suspend fun refreshAccessToken(): String? {
        val sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        val refreshToken = sharedPreferences.getString("refresh_token", null)
        return try {
            // A missing refresh token becomes the string "null" and is still sent.
            val response = RetrofitInstance.api.refreshToken(RefreshTokenRequest(refreshToken.toString()))

            if (response.isSuccessful) {
                response.body()?.access
            } else {
                // The refresh request failed.
                null
            }
        } catch (e: Exception) {
            // Catch any exceptions during the refresh call (e.g., network errors).
            null
        }
    }
}
