/*
 * Holds a composable snackbar lambda that draws whatever SnackbarData it receives on a red
 * container with yellow message text.
 */
package com.dallenix.arianmilanapp.tolid.ui

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable

val tolidSnackbar: @Composable() ((snackbarData: SnackbarData) -> Unit) = { snackbarData ->

    Snackbar(
        snackbarData = snackbarData,
        containerColor = androidx.compose.ui.graphics.Color.Red,
        contentColor = androidx.compose.ui.graphics.Color.Yellow
    )
}
