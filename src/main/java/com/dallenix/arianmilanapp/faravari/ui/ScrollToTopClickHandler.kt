package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handler of the scroll-to-top button: jumps the list back to its first item, without
 * animation, in the given scope.
 */
internal class ScrollToTopClickHandler(
    private val scope: CoroutineScope,
    private val listState: LazyListState
) : () -> Unit {
    override fun invoke() {
        // scrollToItem is a suspend call, so each click launches it in the given scope. If that
        // scope is cancelled, a pending scroll is dropped.
        scope.launch {
            listState.scrollToItem(0)
        }
    }
}
