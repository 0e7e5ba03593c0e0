/*
 * Keeps the loaded results in line with the selected tab. Index 0 means present and any other
 * index means not present.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.runtime.MutableState
import com.dallenix.arianmilanapp.hozurghiab.HozurGhiabViewModel

internal fun hozurGhiabResultTabSync(
    viewModel: HozurGhiabViewModel,
    selectedTabIndex: MutableState<Int>,
    currentIsPresent: MutableState<Boolean>
) {
    val desiredIsPresent = selectedTabIndex.value == 0
    // Nothing happens when the tab has not changed. On a switch, the flag is stored first and then
    // the view model clears its state and reloads.
    if (currentIsPresent.value != desiredIsPresent) {
        currentIsPresent.value = desiredIsPresent
        viewModel.clearStateAndLoad(desiredIsPresent)
    }
}
