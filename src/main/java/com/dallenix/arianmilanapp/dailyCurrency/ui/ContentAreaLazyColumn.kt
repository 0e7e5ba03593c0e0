/*
 * Builds the body of the daily currency list inside a LazyListScope. It adds three fixed items
 * (date row, filter buttons, total count), then one card for each entry of the current list, and
 * then at most one trailing item. That trailing item is a progress indicator while loading, or a
 * load-more button when not loading and another page exists. Each State's value is read when
 * invoke runs.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.dallenix.arianmilanapp.dailyCurrency.DailyCurrencyViewModel
import com.dallenix.arianmilanapp.data.model.DailyCurrencyListDto

internal class ContentAreaLazyColumn(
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
) : (LazyListScope)
-> Unit {

    override fun invoke(scope: LazyListScope) {
        scope.item { DateRowItem(day, month, minYear, maxYear, year)(this) }
        scope.item { FilterButtonsItem(viewModel, year, month, day)(this) }
        scope.item { ContentAreaTotalItemsHeader(activity, totalItems)(this) }
        // Read the list once so that the item count, the content-type lookup and the item content
        // all index the same list; for example, 5 entries give items at indexes 0 to 4.
        val dailyCurrencyList = this.dailyCurrencyList.value
        val contentType: (Int) -> Any? =
            ItemsContentTypeLookup(ItemsContentTypeDefault, dailyCurrencyList)
        val itemContent =
            ItemsItemContent(dailyCurrencyList, activity)

        // With key set to null, items are identified by their position rather than by an entry
        // key.
        scope.items(count = dailyCurrencyList.size, key = null, contentType = contentType) { index ->
            itemContent(this, index)
        }
        // This condition and the next one exclude each other: while loading, only the spinner
        // shows; when not loading and hasNextPage is false, neither item appears.
        if (isLoading.value) {
            scope.item { CircularProgressIndicator() }

        }
        if (!isLoading.value && hasNextPage.value) {
            scope.item { LoadMoreItem(activity, viewModel)(this) }
        }
    }
}
