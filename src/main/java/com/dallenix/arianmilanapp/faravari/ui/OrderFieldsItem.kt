/*
 * Shows the two filter inputs side by side. Each field displays its MutableState and writes every
 * edit straight back to it, so the state holds the filter text that the search and page-loading
 * code later read. With equal 0.5 weights, the two fields split whatever width is left after the
 * 8dp gap evenly.
 */
package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.ui.base.RoundedInputField

class OrderFieldsItem(
    private val scodeState: MutableState<String>,
    private val titleState: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Typing replaces the whole state value with the new text, so the field only ever
            // shows what the state holds.
            RoundedInputField(
                value = scodeState.value,
                onValueChange = { scodeState.value = it },
                label = "کد سفارش",
                modifier = Modifier.weight(0.5f)
            )

            RoundedInputField(
                value = titleState.value,
                onValueChange = { titleState.value = it },
                label = "عنوان سفارش",
                modifier = Modifier.weight(0.5f)
            )

        }
    }
}

// The list's header item: the code and title fields of OrderFieldsItem.
@Composable
fun LazyItemScope.FaravariHeader(scodeState: MutableState<String>, titleState: MutableState<String>) =
    with(OrderFieldsItem(scodeState, titleState)) { invoke() }
