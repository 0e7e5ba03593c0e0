package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.runtime.MutableState

/**
 * Selects the active result tab.
 *
 * @property selectedTabIndex The Compose state storing the tab index; zero shows present staff.
 */
internal class HozurGhiabTabSelectionAction(private val selectedTabIndex: MutableState<Int>) : (Int) -> Unit {
    /**
     * Any index is stored as given; only 0 is read as the present tab, every other value as
     * absent.
     */
    override fun invoke(index: Int) {
        selectedTabIndex.value = index
    }
}
