/*
 * Hosts the login screen as a BaseActivity with no top bar or back button, passing field edits and
 * the login click to LoginViewModel and drawing its uiState through LoginPage. Error messages from
 * uiState appear once in a snackbar and are then cleared in the view model. When loginSuccess
 * becomes true, the access and refresh tokens are stored with SharedPref, then MainActivity is
 * started and this activity finishes.
 */
package com.dallenix.arianmilanapp.login

import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.MainActivity
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ui.base.BaseActivity
import com.dallenix.arianmilanapp.ui.base.BaseSnackbarHost
import com.dallenix.arianmilanapp.viewmodel.LoginViewModel
import unnamed.SharedPref
import unnamed.SharedPref.Companion.saveRefreshToken

class LoginActivity : BaseActivity() {

    override val screenTitle: String by lazy { "" }
    override val showTopBar = false
    override val showBackButton = false

    private val viewModel: LoginViewModel by viewModels()

    @Composable
    override fun ContentArea(modifier: Modifier) {
        val snackbarHostState = remember { SnackbarHostState() }
        val uiState by viewModel.uiState.collectAsState()
        val loginSuccess by viewModel.loginSuccess.collectAsState()

        // Keyed on the message, so each new message restarts the effect; showSnackbar suspends
        // until the snackbar is dismissed, and only then is the message cleared to null, letting
        // the same text show again later.
        LaunchedEffect(uiState.errorMessage) {
            uiState.errorMessage?.let {
                snackbarHostState.showSnackbar(it)
                viewModel.clearErrorMessage()
            }
        }

        // Runs again whenever loginSuccess changes; both tokens are stored before MainActivity is
        // started, and finish removes the login screen from the back stack.
        LaunchedEffect(loginSuccess) {
            if (loginSuccess) {
                // A null token is stored as an empty string rather than skipped; the refresh token
                // below is handled the same way.
                SharedPref.saveAccessToken(this@LoginActivity , viewModel.accessToken.value ?: "")

                saveRefreshToken(context = this@LoginActivity, token = viewModel.refreshToken.value ?: "")
                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                finish()
            }
        }

        // imePadding shrinks the box while the keyboard is open, so the form stays above it.
        Box(
            modifier = modifier
                .fillMaxSize()
                .imePadding()
                .background(colorResource(id = R.color.base_background), RectangleShape)
        ) {
            LoginPage(
                username = uiState.username,
                password = uiState.password,
                onUsernameChange = { viewModel.onUsernameChanged(it) },
                onPasswordChange = { viewModel.onPasswordChanged(it) },
                isLoading = uiState.loading,
                onLoginClick = viewModel::login,
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center)
                    .padding(16.dp)
            )

            // Declared after LoginPage inside the Box, so the snackbar is drawn on top of the form
            // at the bottom centre.
            BaseSnackbarHost(
                snackbarHostState,
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 16.dp)
                    .fillMaxSize(0.9f)
            )
        }
    }
}
