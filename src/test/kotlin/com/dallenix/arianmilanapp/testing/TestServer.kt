package com.dallenix.arianmilanapp.testing

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import stubs.StubServer

/**
 * The stub server the app's tests talk to. Robolectric gives each sandbox its own class loader, so
 * each sandbox starts one server; api.base.url points at it before RetrofitInstance is first
 * touched, as long as a test touches TestServer first.
 */
object TestServer {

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
        check(connection.responseCode == 200) { "Sign-in against the stub failed: ${connection.responseCode}" }
        val tokens = connection.inputStream.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putString("access_token", tokens.get("access").asString)
            .putString("refresh_token", tokens.get("refresh").asString)
            .commit()
    }
}
