/*
 * Lays out the "more" tab as a padded, centred column with two entries. The update-check
 * composable receives the caller's view model, snackbar host and callback unchanged. The logout
 * button removes the stored tokens through SharedPref, then starts the login activity in a fresh
 * task. This screen keeps no state of its own, so the caller owns the view model and the snackbar
 * state.
 */
package com.dallenix.arianmilanapp

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.appVersion.AppVersionViewModel
import com.dallenix.arianmilanapp.appVersion.ui.CheckUpdateButton
import com.dallenix.arianmilanapp.login.LoginActivity
import unnamed.SharedPref

/**
 * The "more" tab: the update check, whose confirmed download URL goes to onUpdateClick, and
 * logout.
 */
@Composable
fun MoreScreen(
    viewModel: AppVersionViewModel,
    snackbarHostState: SnackbarHostState,
    onUpdateClick: (String) -> Unit
) {
    // The context is read here, in composition, because the button's onClick lambda runs outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // All three parameters pass through untouched, so any message or URL handling lives inside
        // CheckUpdateButton and not here.
        CheckUpdateButton(viewModel, snackbarHostState, onUpdateClick)

        // Logout drops both tokens and clears the back stack, so Back cannot return to the hub.
        Button(
            onClick = {
                SharedPref.clearTokens(context)
                context.startActivity(Intent(context, LoginActivity::class.java).apply {
                    // CLEAR_TASK only takes effect together with NEW_TASK; with both flags, the
                    // task's existing activities are finished and the login activity becomes the
                    // task's root.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                })
            },
            content = ComposableSingletons.MainActivityLambdas.logoutButtonContent
        )
    }
}
