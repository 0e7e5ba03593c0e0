package com.dallenix.arianmilanapp.appVersion.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Update
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Passed as a RowScope lambda so a button can place it in its own content row; text and icon tint
 * are fixed black.
 */
private val updateButtonContent: @Composable RowScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            imageVector = Icons.Default.Update,
            contentDescription = "بروزرسانی",
            tint = Color.Black
        )
        // Keeps an 8dp gap between the update icon and its label.
        Spacer(modifier = Modifier.size(8.dp))
        Text("بروزرسانی", color = Color.Black)
    }
}
