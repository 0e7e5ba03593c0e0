/*
 * Shows one list row with a total count label. The text joins a string resource taken from the
 * activity with a colon and the current value of totalItemsState. Reading that State during
 * composition makes the label redraw whenever the count changes.
 */
package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.R

class TotalItemsLabel(
    private val activity: FaravariActivity,
    private val totalItemsState: State<Int>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(4.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // There is no space after the colon: a resource of "Total" with a count of 12 shows
            // "Total:12".
            Text(
                text = activity.getString(R.string.total_items) +
                        ":${totalItemsState.value}",
                color = Color(0xFF5C6353),
                fontWeight = FontWeight.Medium
            )

        }
    }
}

// The list's total item: the count label of TotalItemsLabel.
@Composable
fun LazyItemScope.TotalItemsHeader(activity: FaravariActivity, totalItemsState: State<Int>) =
    with(TotalItemsLabel(activity, totalItemsState)) { invoke() }
