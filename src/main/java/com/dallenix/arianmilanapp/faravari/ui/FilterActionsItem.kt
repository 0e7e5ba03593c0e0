/*
 * Puts the list's search and clear buttons in one row whose layout direction is forced to
 * left-to-right. The search action reloads the view model with the code and title held in the
 * caller's two MutableStates. The clear action first empties both states and then reloads with an
 * empty code. Because the states belong to the caller, anything else reading them sees the cleared
 * values at once.
 */
package com.dallenix.arianmilanapp.faravari.ui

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
import com.dallenix.arianmilanapp.faravari.FaravariViewModel
import com.dallenix.arianmilanapp.ui.base.FilterActionButtons

class FilterActionsItem(
    private val viewModel: FaravariViewModel,
    private val scodeState: MutableState<String>,
    private val titleState: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Overriding LocalLayoutDirection keeps the buttons in the same left-to-right order even
        // when the surrounding screen lays out right-to-left.
        CompositionLocalProvider(
            LocalLayoutDirection provides
                    LayoutDirection.Ltr
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The first lambda reads both states when it is clicked, not when it is composed,
                // so it searches with whatever was typed last.
                FilterActionButtons(
                    { viewModel.clearStateAndLoad(scode = scodeState.value, title = titleState.value) }
                ) {
                    // The states are emptied before the reload, so the bound fields show blank and
                    // later page loads that read these states also use no filter.
                    scodeState.value = ""
                    titleState.value = ""
                    // Title is not passed here, so clearStateAndLoad falls back to its own default
                    // for that parameter.
                    viewModel.clearStateAndLoad(scode = "")
                }
            }
        }
    }
}

// The list's filter item: the search and clear buttons of FilterActionsItem.
@Composable
fun LazyItemScope.FaravariFilters(viewModel: FaravariViewModel, scodeState: MutableState<String>, titleState: MutableState<String>) =
    with(FilterActionsItem(viewModel, scodeState, titleState)) { invoke() }
