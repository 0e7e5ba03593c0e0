/*
 * Supplies a snackbar body for a Material3 SnackbarHost: a gray Snackbar with 8dp rounded corners
 * and white message text centered across its full width.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal object BaseSnackbarContent {
    /**
     * Only the message from snackbarData.visuals is drawn, so any action label or dismiss action
     * in the data is not shown.
     */
    internal val grayCenteredSnackbar: @Composable (SnackbarData) -> Unit = { snackbarData ->
        Snackbar(
            shape = RoundedCornerShape(8.dp),
            containerColor = Color.Gray,
            contentColor = Color.White
        ) {
            // TextAlign.Center only centers lines within the Text's own width, so this full-width
            // Box is what centers the text in the snackbar.
            Box(Modifier.fillMaxWidth(1f), contentAlignment = Alignment.Center) {
                Text(
                    text = snackbarData.visuals.message,
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
