/*
 * Centers the shared circular progress indicator in a Box that fills the space the caller's
 * modifier allows, as a loading state for a whole area.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun LoadingIndicator(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        BaseCircularProgressIndicator()
    }
}
