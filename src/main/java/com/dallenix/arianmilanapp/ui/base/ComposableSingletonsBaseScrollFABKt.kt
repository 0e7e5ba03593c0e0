/*
 * Holds the up-arrow icon content for a scroll-to-top button, labelled "Scroll to Top" for screen
 * readers.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsBaseScrollFABKt {
    internal val scrollToTopIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Scroll to Top")
    }
}
