package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable

/**
 * Which look a snackbar message gets on the Faravari screen.
 */
enum class SnackbarAppearance { ERROR, SUCCESS }

/**
 * The two snackbar looks of the Faravari screen, picked by SnackbarAppearance.
 */
object SnackbarVariants {

    // Error look: the theme's error container colours, as on the Tolid screen.
    @Composable
    fun ErrorSnackbar(data: SnackbarData) {
        // Only the colours are overridden. The message and action text still come from data, drawn
        // by Snackbar itself.
        Snackbar(
            snackbarData = data,
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer
        )
    }

    // Plain look: the screen's black and white snackbar.
    @Composable
    fun SuccessSnackbar(data: SnackbarData) {
        // Delegating here gives both looks the same (SnackbarData) signature.
        ComposableSingletonsFaravariActivity.snackbarContent(data)
    }
}
