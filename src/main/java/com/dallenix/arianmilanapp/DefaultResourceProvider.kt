package com.dallenix.arianmilanapp

import android.content.Context

/**
 * Reads strings from the given context's resources, so the current locale's values are returned.
 */
class DefaultResourceProvider(private val context: Context) : ResourceProvider {
    /**
     * Throws Resources.NotFoundException when no string resource has this id.
     */
    override fun getString(id: Int): String = context.getString(id)

    /**
     * Throws Resources.NotFoundException when no string array has this id.
     */
    override fun getStringArray(id: Int): Array<String> = context.resources.getStringArray(id)
}
