/*
 * Shows a small floating button once the list has scrolled past its first few rows. The click goes
 * to ScrollToTopClickHandler, which gets the same list state and coroutine scope. The check reads
 * listState.firstVisibleItemIndex during composition, so scrolling makes the button appear or
 * disappear.
 */
package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.ui.theme.PrimaryColor
import kotlinx.coroutines.CoroutineScope

//scroll to top Floating Action Button
class ScrollToTopFabContent(
    private val listState: LazyListState,
    private val coroutineScope: CoroutineScope
) {
    // Compose the floating action button UI
    @Composable
    operator fun invoke() {
        // Show the button only when scrolled beyond 3 items
        if (listState.firstVisibleItemIndex > 3) {
            // This is reached only from index 4 upward: at index 3 the button stays hidden, and at
            // 4 it appears. With empty content and an unspecified content colour, only the 30dp
            // container in PrimaryColor is drawn.
            FloatingActionButton(
                onClick = ScrollToTopClickHandler(coroutineScope, listState),
                modifier = Modifier.size(30.dp),
                containerColor = PrimaryColor,
                contentColor = Color.Unspecified,
                content = {}
            )
        }
    }
}
