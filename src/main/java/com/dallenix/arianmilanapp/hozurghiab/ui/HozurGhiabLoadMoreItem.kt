/*
 * Shows a full-width button with 16 dp padding that calls the view model's loadMore on each click.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.hozurghiab.HozurGhiabViewModel

internal class HozurGhiabLoadMoreItem(
    private val viewModel: HozurGhiabViewModel
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The label is drawn by loadMoreLabel, called with the button's RowScope so it can lay
        // itself out in that row.
        Button(
            onClick = { viewModel.loadMore() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) { ComposableSingletonsHozurGhiabActivityKt.loadMoreLabel(this) }
    }
}
