package com.dallenix.arianmilanapp.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// The app always uses the light scheme with its own colours, whatever the system theme is.
private val LightColorScheme = lightColorScheme(
    primary = PrimaryColor,
    onPrimary = Color.White,
    secondary = SecondaryColor,
    onSecondary = Color.Black
)

/**
 * Wraps content in MaterialTheme with the fixed light scheme; typography and shapes stay at the
 * Material defaults.
 */
@Composable
fun DalleNixAppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = LightColorScheme,
        content = content
    )
}
