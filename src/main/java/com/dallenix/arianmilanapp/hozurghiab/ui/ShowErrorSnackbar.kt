/*
 * Shows the pending error message as a snackbar, then clears it after dismissal, so it shows once.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

internal suspend fun showErrorSnackbar(
    errorMessage: MutableState<String?>,
    snackbarHostState: SnackbarHostState
) {
    errorMessage.value?.let { message ->
        snackbarHostState.showSnackbar(message)
        errorMessage.value = null
    }
}
