package com.dallenix.arianmilanapp.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Height of the current screen in dp; it follows configuration changes such as rotation.
 */
@Composable
fun screenHeightDp(): Dp = LocalConfiguration.current.screenHeightDp.dp
