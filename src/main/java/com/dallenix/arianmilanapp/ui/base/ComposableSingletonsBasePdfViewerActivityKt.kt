/*
 * Renders the given SnackbarData with the standard Material3 Snackbar, recoloured dark gray with
 * white content.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsBasePdfViewerActivityKt {
    /**
     * Because the data is passed in whole, Snackbar draws its message and any action itself.
     */
    internal val snackbarContent: @Composable (SnackbarData) -> Unit = { data ->
        Snackbar(
            snackbarData = data,
            containerColor = Color.DarkGray,
            contentColor = Color.White
        )
    }
}
