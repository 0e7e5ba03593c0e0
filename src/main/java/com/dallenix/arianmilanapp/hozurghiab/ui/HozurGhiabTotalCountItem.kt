/*
 * Shows the total item count as bold text with vertical padding, for use as a lazy list item.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds the State rather than an Int, so reading its value during composition makes this Text
 * update whenever the count changes.
 */
internal class HozurGhiabTotalCountItem(
    private val totalItems: State<Int>
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Text(
            text = "تعداد کل: ${totalItems.value}",
            modifier = Modifier.padding(vertical = 4.dp),
            color = Color(0xFF5C6353),
            fontWeight = FontWeight.Bold
        )
    }
}
