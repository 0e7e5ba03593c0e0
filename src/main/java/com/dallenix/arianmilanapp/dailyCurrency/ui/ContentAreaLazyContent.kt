/*
 * Puts the list body into a full-size LazyColumn that has 16dp padding and 12dp spacing between
 * items. Every constructor value is passed unchanged to ContentAreaLazyColumn, which adds the
 * actual items.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dallenix.arianmilanapp.dailyCurrency.DailyCurrencyViewModel
import com.dallenix.arianmilanapp.data.model.DailyCurrencyListDto

internal class ContentAreaLazyContent(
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

    @Composable
    operator fun invoke() {
        // The caller's listState holds the scroll position, so whoever created it can observe the
        // list or scroll it from outside this class.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A new ContentAreaLazyColumn is created each time this content lambda runs, and its
            // invoke fills this LazyListScope. The items therefore always come from the same State
            // holders that were passed in here.
            ContentAreaLazyColumn(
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
            ).invoke(this)
        }
    }
}
