package com.dallenix.arianmilanapp.dailyCurrency.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.dallenix.arianmilanapp.dailyCurrency.DailyCurrencyViewModel
import com.dallenix.arianmilanapp.ui.base.FilterActionButtons

/**
 * Composable for the filter and clear action buttons.
 *
 * @param viewModel The ViewModel for the screen.
 * @param year Mutable state string for the year.
 * @param month Mutable state string for the month.
 * @param day Mutable state string for the day.
 */
class FilterButtonsItem(
    private val viewModel: DailyCurrencyViewModel,
    private val year: MutableState<String>,
    private val month: MutableState<String>,
    private val day: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The buttons are laid out left-to-right whatever the app's layout direction, so their
        // order stays fixed on right-to-left screens.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The filter string is always year/month/day and is passed even when fields are
                // empty. For example, if only year is 1400, "1400//" is sent. Clearing resets all
                // three fields before loading with "", so the inputs and the query never disagree.
                FilterActionButtons(
                    onSearchClick = {
                        viewModel.clearStateAndLoad("${year.value}/${month.value}/${day.value}")
                    },
                    onClearClick = {
                        year.value = ""
                        month.value = ""
                        day.value = ""
                        viewModel.clearStateAndLoad("")
                    }
                )
            }
        }
    }
}
