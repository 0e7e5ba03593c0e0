/*
 * Builds the screen's lazy list as a reusable function object. The list has two field items built
 * from the four text states, an item driven by the view model and those states, and a total-count
 * item. These are followed by one info card per loaded record and, at the end, either a loading
 * indicator or a load-more item. Each State is captured at construction but read only when the
 * object is invoked, so every rebuild reflects the current list, loading and paging values.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dallenix.arianmilanapp.data.model.HozurGhiabDTO
import com.dallenix.arianmilanapp.hozurghiab.HozurGhiabViewModel

internal class HozurGhiabScreenLazyListContent(
    private val pwCodeState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val lastNameState: MutableState<String>,
    private val depState: MutableState<String>,
    private val viewModel: HozurGhiabViewModel,
    private val isPresent: Boolean,
    private val totalItemsState: State<Int>,
    private val hozurListState: State<List<HozurGhiabDTO>>,
    private val activity: HozurGhiabActivity,
    private val isLoadingState: State<Boolean>,
    private val hasNextPageState: State<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        val content: LazyListScope.() -> Unit = {
            item { HozurGhiabCredentialFields(pwCodeState, nameState) }
            item { HozurGhiabDetailFields(lastNameState, depState) }
            item {
                // The returned function object is invoked at once with this item scope.
                HozurGhiabItemContent(viewModel, isPresent, pwCodeState, nameState, lastNameState, depState)(this)
            }
            item { HozurGhiabTotalCountItem(totalItemsState)(this) }
            items(hozurListState.value) { hozurGhiab ->
                activity.InfoCard(hozurGhiab)
            }
            if (isLoadingState.value) {
                // The last item is either the loading indicator or the load-more item, never both.
                // While loading, only the indicator is shown. Otherwise the load-more item appears
                // only when hasNextPageState is true, and nothing is shown when it is false.
                item(content = ComposableSingletonsHozurGhiabActivityKt.loadingIndicatorItem)
            }
            // Offer the next page only when nothing is loading
            if (!isLoadingState.value && hasNextPageState.value) {
                item { HozurGhiabLoadMoreItem(viewModel)(this) }
            }
        }
        content.invoke(listScope)
    }
}
