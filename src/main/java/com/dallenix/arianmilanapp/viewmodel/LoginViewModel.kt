package com.dallenix.arianmilanapp.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dallenix.arianmilanapp.DefaultResourceProvider
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.data.api.RetrofitInstance
import com.dallenix.arianmilanapp.data.model.TokenRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * What the login form shows; errorMessage stays set until the screen calls clearErrorMessage.
 */
data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val loading: Boolean = false,
    val errorMessage: String? = null
)

/**
 * AndroidViewModel, so `by viewModels()` can build it with the application alone.
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {

    private val resourceProvider = DefaultResourceProvider(application)

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState

    /**
     * Within this class loginSuccess only ever goes from false to true; nothing here resets it.
     */
    private val _loginSuccess = MutableStateFlow(false)
    val loginSuccess: StateFlow<Boolean> = _loginSuccess

    private val _accessToken = MutableStateFlow<String?>(null)
    val accessToken: StateFlow<String?> = _accessToken

    private val _refreshToken = MutableStateFlow<String?>(null)
    val refreshToken: StateFlow<String?> = _refreshToken

    fun onUsernameChanged(username: String) {
        _uiState.update { it.copy(username = username) }
    }

    fun onPasswordChanged(password: String) {
        _uiState.update { it.copy(password = password) }
    }

    fun clearErrorMessage() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    /**
     * Asks for a token pair with the typed credentials. Both tokens are set before loginSuccess
     * turns true; a refusal or a failure sets errorMessage instead.
     */
    fun login() {
        // Credentials are read before the launch, so edits typed while the call runs do not change
        // what is sent.
        val state = _uiState.value
        viewModelScope.launch {
            // loading is set on entry and cleared in finally, so it also drops after a failure or
            // a cancellation.
            _uiState.update { it.copy(loading = true) }
            try {
                val response = RetrofitInstance.api.getToken(TokenRequest(state.username, state.password))
                val tokens = response.body()
                // A 2xx answer with an empty body is treated as a refusal and shows the status
                // code.
                if (response.isSuccessful && tokens != null) {
                    _accessToken.value = tokens.access
                    _refreshToken.value = tokens.refresh
                    _loginSuccess.value = true
                } else {
                    // A refused login (e.g. 401) does not throw, so the status code is appended here.
                    showError(resourceProvider.getString(R.string.api_error) + ": ${response.code()}")
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                showError(resourceProvider.getString(R.string.network_error) + ": ${e.message}")
            } catch (e: IOException) {
                e.printStackTrace()
                showError(resourceProvider.getString(R.string.io_error) + ": ${e.message}")
            } finally {
                _uiState.update { it.copy(loading = false) }
            }
        }
    }

    private fun showError(message: String) {
        _uiState.update { it.copy(errorMessage = message) }
    }
}
