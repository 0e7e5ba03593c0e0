package com.dallenix.arianmilanapp

import android.app.Application

/**
 * The application class. It keeps itself in a static field so code without a Context of its own
 * (RetrofitInstance) can reach the app context.
 */
class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before any activity exists. Calling getInstance earlier throws
        // UninitializedPropertyAccessException.
        instance = this
    }

    companion object {
        private lateinit var instance: MyApp

        // Valid once onCreate has run, which is before any activity starts.
        fun getInstance(): MyApp = instance
    }
}
