package com.dallenix.arianmilanapp.ui.base

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The search and clear-filter pair under a filter form. It makes its own Row, so it can sit
 * directly in a LazyColumn item; search comes first (at the start edge). onClearClick is last, so
 * it can be passed as a trailing lambda.
 */
@Composable
fun FilterActionButtons(
    onSearchClick: () -> Unit,
    modifier: Modifier = Modifier,
    onClearClick: () -> Unit
) {
    // The caller's modifier comes before fillMaxWidth, so a width it sets still bounds the row.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Both buttons take weight 1f, so each gets half of the row after the 8dp gap. For a 300dp
        // row that is (300 - 8) / 2 = 146dp each.
        BaseButton(text = "جستجو", onClick = onSearchClick, modifier = Modifier.weight(1f))
        BaseButton(text = "حذف فیلتر", onClick = onClearClick, modifier = Modifier.weight(1f))
    }
}
