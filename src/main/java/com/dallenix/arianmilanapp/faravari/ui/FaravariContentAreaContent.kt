/*
 * Renders the Faravari list screen as one lazily scrolled column: a header and filters bound to
 * the shared scode and title fields, a total count, one info card per loaded entry, then a paging
 * footer. All data arrives as Compose State objects owned by the caller, so reading their values
 * inside the list content rebuilds the column whenever the view model changes them. The footer
 * shows a loading row during a fetch, or a button passing the current filters to loadMore.
 * contentAreaBody builds the class and invokes it in one step.
 */
package com.dallenix.arianmilanapp.faravari.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.data.model.faravari.FaravariListDto
import com.dallenix.arianmilanapp.faravari.FaravariViewModel
import com.dallenix.arianmilanapp.ui.base.BaseButton

/**
 * Holds every state the list reads; scode and title are mutable because the header, filters and
 * load-more button all share them.
 */
internal class FaravariContentAreaContent(
    private val listState: LazyListState,
    private val scode: MutableState<String>,
    private val title: MutableState<String>,
    private val viewModel: FaravariViewModel,
    private val activity: FaravariActivity,
    private val totalItems: State<Int>,
    private val faravariList: State<List<FaravariListDto>>,
    private val isLoading: State<Boolean>,
    private val hasNextPage: State<Boolean>
){
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Surface (modifier = Modifier.fillMaxSize(), color = Color.Transparent){
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ){
                item {
                    FaravariHeader(scode, title)
                }
                item {
                    FaravariFilters(viewModel, scode, title)
                }
                item {
                    TotalItemsHeader(activity, totalItems)
                }

                // Without a key, rows are tracked by position, so inserting or removing an entry
                // above others makes later cards take over the remembered state of whichever row
                // held that index.
                items(
                    faravariList.value,
                    contentType = {
                        null
                    },
                    key = null
                ){
                    activity.InfoCard(it, viewModel)
                }
                // The loading row and the load-more button never show together: while isLoading is
                // true the button's condition fails, so no second fetch can start from here.
                if (isLoading.value){
                    item {
                        FaravariLoadingItem()
                    }
                }

                // When hasNextPage is false and nothing is loading, the list simply ends after the
                // last card.
                if (!isLoading.value && hasNextPage.value) {
                    item {
                        BaseButton(
                            text = activity.getString(R.string.load_more),
                            onClick = { loadMore(viewModel, scode, title) },
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * The Faravari screen's body: the list drawn by FaravariContentAreaContent from the activity's
 * filter fields, list state and view-model states.
 */
@Composable
internal fun FaravariActivity.contentAreaBody(
    scodeText: MutableState<String>,
    titleText: MutableState<String>,
    listState: LazyListState,
    model: FaravariViewModel,
    totalItemsState: State<Int>,
    faravariListState: State<List<FaravariListDto>>,
    isLoadingState: State<Boolean>,
    hasNextPageState: State<Boolean>,
) = FaravariContentAreaContent(
    listState, scodeText, titleText, model, this,
    totalItemsState, faravariListState, isLoadingState, hasNextPageState
)(PaddingValues(0.dp))
