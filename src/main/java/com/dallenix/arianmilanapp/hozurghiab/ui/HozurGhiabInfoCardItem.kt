/*
 * Renders one lazy list row as an info card by handing the entry at that index to the activity's
 * InfoCard.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dallenix.arianmilanapp.data.model.HozurGhiabDTO

class HozurGhiabInfoCardItem(
    private val items: List<Any>,
    private val activity: HozurGhiabActivity
) {

    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // An entry that is not a HozurGhiabDTO throws ClassCastException here.
        val item = items[index] as HozurGhiabDTO
        activity.InfoCard(hozurGhiab = item)
    }
}
