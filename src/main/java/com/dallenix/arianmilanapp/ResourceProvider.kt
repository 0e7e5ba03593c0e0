package com.dallenix.arianmilanapp

import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

/**
 * Gives view models the app's strings without holding a Context, so they can be built and tested
 * apart from any activity.
 */
interface ResourceProvider {
    fun getString(@StringRes id: Int): String
    /**
     * Returns the array's items in their declared order, taken from the current locale's
     * resources.
     */
    fun getStringArray(@ArrayRes id: Int): Array<String>
}
