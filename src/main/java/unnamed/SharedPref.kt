/*
 * Stores and clears the access and refresh tokens in the private "prefs" SharedPreferences file,
 * using one static helper per operation. The helpers need only a Context and hold no state of
 * their own.
 */
package unnamed

import android.content.Context
import androidx.core.content.edit

class SharedPref {
    companion object {
        fun saveAccessToken(context: Context, token: String?) {
            val sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
            // A null token removes the key, because putString with a null value acts like remove.
            sharedPreferences.edit {
                putString("access_token", token)
            }
        }

        fun saveRefreshToken(context: Context, token: String?) {
            val sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
            // Same file and key that AuthInterceptor reads when it refreshes the access token.
            sharedPreferences.edit { putString("refresh_token", token) }
        }

        fun clearTokens(context: Context) {
            val sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
            // Each edit block applies on its own, so the two removals are two separate writes
            // rather than one atomic change.
            sharedPreferences.edit { remove("access_token") }
            sharedPreferences.edit { remove("refresh_token") }
        }
    }
}
