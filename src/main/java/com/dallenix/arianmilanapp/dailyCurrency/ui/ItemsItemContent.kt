/*
 * Renders the entry at a given index by handing it to the activity's InfoCard.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dallenix.arianmilanapp.data.model.DailyCurrencyListDto

internal class ItemsItemContent(
    private val items: List<DailyCurrencyListDto>,
    private val activity: DailyCurrencyActivity,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The items list must be the one whose size was passed as the count; otherwise indexing
        // past its end throws.
        activity.InfoCard(items[index])
    }
}
