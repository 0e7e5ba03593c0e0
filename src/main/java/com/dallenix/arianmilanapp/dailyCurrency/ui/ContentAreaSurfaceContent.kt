/*
 * Wraps the list in a white Surface that fills the available space. The same twelve values are
 * forwarded to ContentAreaLazyContent, which passes them on to ContentAreaLazyColumn.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.dallenix.arianmilanapp.dailyCurrency.DailyCurrencyViewModel
import com.dallenix.arianmilanapp.data.model.DailyCurrencyListDto

internal class ContentAreaSurfaceContent(
    private val listState: LazyListState,
    private val day: MutableState<String>,
    private val month: MutableState<String>,
    private val minYear: Int,
    private val maxYear: Int,
    private val year: MutableState<String>,
    private val viewModel: DailyCurrencyViewModel,
    private val activity: DailyCurrencyActivity,
    private val totalItems: State<Int>,
    private val dailyCurrencyList: State<List<DailyCurrencyListDto>>,
    private val isLoading: State<Boolean>,
    private val hasNextPage: State<Boolean>,
) {

    /**
     * The constructor values travel unchanged through three levels, so a new parameter must be
     * added to this class, to ContentAreaLazyContent and to ContentAreaLazyColumn.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The Surface sits behind the list, so the 16dp padding that ContentAreaLazyContent
        // applies also shows as white.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.White
        ) {
            ContentAreaLazyContent(
                listState,
                day,
                month,
                minYear,
                maxYear,
                year,
                viewModel,
                activity,
                totalItems,
                dailyCurrencyList,
                isLoading,
                hasNextPage
            )()
        }
    }
}
