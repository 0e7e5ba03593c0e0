/*
 * Asks the version-check endpoint whether a newer Android build exists for the caller's version
 * string and maps the reply to a VersionCheckResult. Failures are both returned and emitted on
 * errorFlow as localized messages. isLoading is cleared when each check ends, whatever the
 * outcome.
 */
package com.dallenix.arianmilanapp.appVersion

import androidx.lifecycle.ViewModel
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ResourceProvider
import com.dallenix.arianmilanapp.data.api.RetrofitInstance
import com.dallenix.arianmilanapp.data.model.AppVersionDTO
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import retrofit2.HttpException
import java.io.IOException

class AppVersionViewModel(private val resourceProvider: ResourceProvider) : ViewModel() {

    private val _appVersionList = MutableStateFlow<List<AppVersionDTO>>(emptyList())
    val appVersionList: StateFlow<List<AppVersionDTO>> = _appVersionList

    private val _totalItems = MutableStateFlow(0)
    val totalItems: StateFlow<Int> = _totalItems

    /**
     * Has no replay or buffer, so an error emitted while nothing collects is dropped, and
     * collectors see only messages sent after they subscribe.
     */
    private val _errorFlow = MutableSharedFlow<String>()
    val errorFlow: SharedFlow<String> = _errorFlow

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading


    private val _hasNextPage = MutableStateFlow(false)
    val hasNextPage: StateFlow<Boolean> = _hasNextPage

    private var currentPage = 1
    private val PAGE_SIZE = 50

    suspend fun checkAppVersion( appVersion: String): VersionCheckResult {
        return try {
            // Requests one item on page 1, so only the first result the server returns is
            // considered.
            val response = RetrofitInstance.api.checkUpdate(page =  1, pageSize =  1, currentVersion =  appVersion, platform = "android")
            if (response.isSuccessful) {
                val versionList = response.body()?.results ?: emptyList()
                if (versionList.isNotEmpty()) {
                    val newVersion = versionList.first()
                    // A result with an empty download URL counts as no update rather than a
                    // Success.
                    if (newVersion.downloadUrl.isNotEmpty()) {
                        VersionCheckResult.Success(
                            description = newVersion.releaseNotes,
                            downloadUrl = newVersion.downloadUrl,
                            versionName = newVersion.versionName
                        )
                    } else {
                        VersionCheckResult.NoNewVersion
                    }
                } else {
                    VersionCheckResult.NoNewVersion
                }
            } else {
                // A non-2xx reply such as HTTP 500 yields the localized API error text followed by
                // ": 500".
                val errorMessage = resourceProvider.getString(R.string.api_error) + ": ${response.code()}"
                _errorFlow.emit(errorMessage)
                VersionCheckResult.Error(errorMessage)
            }
        } catch (e: HttpException) {
            val errorMessage = resourceProvider.getString(R.string.network_error) + ": ${e.message}"
            _errorFlow.emit(errorMessage)
            VersionCheckResult.Error(errorMessage)
        } catch (e: IOException) {
            val errorMessage = resourceProvider.getString(R.string.io_error) + ": ${e.message}"
            _errorFlow.emit(errorMessage)
            VersionCheckResult.Error(errorMessage)
        } finally {
            // Runs on success, on error and on uncaught exceptions alike, so isLoading is false
            // after every call.
            _isLoading.value = false
        }
    }
}
