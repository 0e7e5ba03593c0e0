/*
 * Outcome of a version check: an update with its notes, link and name, no update, or an error
 * message.
 */
package com.dallenix.arianmilanapp.appVersion

sealed class VersionCheckResult {
    data class Success(val description: String, val downloadUrl: String, val versionName: String) : VersionCheckResult()
    object NoNewVersion : VersionCheckResult()
    data class Error(val message: String) : VersionCheckResult()
}
