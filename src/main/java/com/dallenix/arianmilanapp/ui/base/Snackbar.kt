package com.dallenix.arianmilanapp.ui.base

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * SnackbarHost that draws every message with the app's gray, centred snackbar.
 */
@Composable
fun BaseSnackbarHost(hostState: SnackbarHostState, modifier: Modifier = Modifier) {
    // Every snackbar shown through this host uses grayCenteredSnackbar, so any action label passed
    // to showSnackbar is never displayed.
    SnackbarHost(
        hostState = hostState,
        modifier = modifier,
        snackbar = BaseSnackbarContent.grayCenteredSnackbar
    )
}
