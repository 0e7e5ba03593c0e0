/*
 * Builds one shared OkHttp client and a lazily created Retrofit ApiService for network calls. Each
 * request passes through AuthInterceptor and has 30-second connect, read and write timeouts.
 * MyApp.getInstance() runs when this object is first touched, before api is ever read.
 */
package com.dallenix.arianmilanapp.data.api

import com.dallenix.arianmilanapp.MyApp
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {

    private val client: OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(MyApp.getInstance()))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

    /**
     * Retrofit and the ApiService proxy are built on the first read of api and cached. The base
     * URL property is read only then, so changing it later has no effect.
     */
    val api: ApiService by lazy {
        Retrofit.Builder()
            // The JVM system property "api.base.url" points the app at another server, e.g. a local stub.
            .baseUrl(System.getProperty("api.base.url", "https://core.rates-service.example/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
