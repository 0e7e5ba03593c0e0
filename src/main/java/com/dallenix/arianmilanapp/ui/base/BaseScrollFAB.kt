/*
 * Shows a small floating button once a lazy list has scrolled past a threshold, and tapping it
 * jumps the list straight back to its first item.
 */
package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.ui.theme.PrimaryColor
import kotlinx.coroutines.launch

@Composable
fun ScrollToTopFab(
    listState: LazyListState,
    modifier: Modifier = Modifier,
    threshold: Int = 3,
    containerColor: Color = PrimaryColor,
    contentColor: Color = Color.White
) {
    // The comparison is strict, so with the default threshold of 3 the button appears only once
    // index 4 or later is first visible, and it leaves composition when scrolled back.
    if (listState.firstVisibleItemIndex > threshold) {
        val scope = rememberCoroutineScope()
        FloatingActionButton(
            onClick = {
                scope.launch {
                    listState.scrollToItem(0) // بدون انیمیشن
                }
            },
            modifier.size(30.dp),
            containerColor = containerColor,
            contentColor = contentColor
        ) { ComposableSingletonsBaseScrollFABKt.scrollToTopIcon() }
    }
}
