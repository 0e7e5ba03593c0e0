/*
 * Holds one app-version record that Gson fills from snake_case JSON keys.
 */
package com.dallenix.arianmilanapp.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin generates a no-argument constructor and absent keys keep
 * these values. For example, isMandatory stays false.
 */
data class AppVersionDTO(
    @SerializedName("platform") val platform: String = "",
    @SerializedName("version_code") val versionCode: Int = 0,
    @SerializedName("version_name") val versionName: String = "",
    @SerializedName("release_notes") val releaseNotes: String = "",
    @SerializedName("download_url") val downloadUrl: String = "",
    @SerializedName("is_mandatory") val isMandatory: Boolean = false
)
