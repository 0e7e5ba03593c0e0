/*
 * Builds the row of search and clear buttons for a filter list item and wires them to the view
 * model. The four filter fields are MutableState holders owned by the caller: this class reads
 * them when a button is clicked and, on clear, writes blanks back into them.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.hozurghiab.HozurGhiabViewModel
import com.dallenix.arianmilanapp.ui.base.FilterActionButtons

internal class HozurGhiabItemContent(
    private val viewModel: HozurGhiabViewModel,
    private val isPresent: Boolean,
    private val pwCode: MutableState<String>,
    private val name: MutableState<String>,
    private val lastName: MutableState<String>,
    private val dep: MutableState<String>
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Forces left-to-right layout for this row only, so the button order does not flip under a
        // right-to-left locale.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Search clears state and reloads with the field values current at click time.
                // Clear blanks the fields before reloading with only isPresent, so the inputs and
                // the list reset together.
                FilterActionButtons(
                    onSearchClick = {
                        viewModel.clearStateAndLoad(
                            isPresent = isPresent,
                            pwCode = pwCode.value,
                            name = name.value,
                            lastName = lastName.value,
                            dep = dep.value
                        )
                    },
                    onClearClick = {
                        pwCode.value = ""
                        name.value = ""
                        lastName.value = ""
                        dep.value = ""
                        viewModel.clearStateAndLoad(isPresent = isPresent)
                    }
                )
            }
        }
    }
}
