/*
 * Shows the total item count as one line of text in a full-width row. The text is built from a
 * localized label, a colon and the current value of totalItems.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dallenix.arianmilanapp.R

internal class ContentAreaTotalItemsHeader(
    private val activity: DailyCurrencyActivity,
    private val totalItems: State<Int>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // There is only one child, so SpaceBetween leaves the Text at the row's start.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label is looked up through the activity's string resources on each composition.
            // If total_items resolves to L and totalItems is 42, the text reads "L:42", with no
            // space after the colon.
            Text(
                text = activity.getString(R.string.total_items) + ":" + totalItems.value,
                fontWeight = FontWeight.Medium,
                color = Color(0xFF5C6353)
            )
        }
    }
}
