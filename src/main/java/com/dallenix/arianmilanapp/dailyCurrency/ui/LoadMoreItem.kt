/*
 * Draws the load-more button with a localized label and 16dp horizontal padding. A click runs
 * LoadMoreAction, which calls the view model's loadMore.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.dailyCurrency.DailyCurrencyViewModel
import com.dallenix.arianmilanapp.ui.base.BaseButton

internal class LoadMoreItem(
    private val activity: DailyCurrencyActivity,
    private val viewModel: DailyCurrencyViewModel,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        BaseButton(
            text = activity.getString(R.string.load_more),
            onClick = LoadMoreAction(viewModel),
            modifier = Modifier.padding(
                horizontal = 16.dp
            )
        )
    }
}
