/*
 * Shows a screen of daily currency entries. The Compose content builds a view model, collects its
 * list, loading, paging and total-count flows as state, and hands them with year, month and day
 * text state to a surface composable that draws the list. Messages from the view model's error
 * flow appear as long snackbars. A small button scrolls the list back to the top once the user has
 * moved past the fourth item.
 */
package com.dallenix.arianmilanapp.dailyCurrency.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.DefaultResourceProvider
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.dailyCurrency.DailyCurrencyViewModel
import com.dallenix.arianmilanapp.ui.base.BaseActivity
import com.dallenix.arianmilanapp.ui.base.BaseInfoCard
import com.dallenix.arianmilanapp.ui.theme.PrimaryColor
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DailyCurrencyActivity : BaseActivity() {

    /**
     * Lazy, so the string resource is read only on first access rather than while the activity is
     * being constructed.
     */
    override val screenTitle by lazy {
        getString(R.string.menu_currency)
    }

    override val showBackButton: Boolean = true


    @SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
    @Composable
    override fun ContentArea(modifier: Modifier) {
        val context = LocalContext.current

        // remember keeps one view model while this composable stays in composition; a recreated
        // activity builds a new one.
        val model = remember { DailyCurrencyViewModel(DefaultResourceProvider(context)) }
        val snackbarHostState = remember { SnackbarHostState() }

        // Keyed on Unit, so collection starts once and runs as long as the composable does;
        // collectLatest cancels a snackbar still showing when a newer message arrives, so only the
        // latest error stays visible.
        LaunchedEffect(key1 = Unit) {
            model.errorFlow.collectLatest { message ->
                snackbarHostState.showSnackbar(
                    message = message,
                    duration = SnackbarDuration.Long
                )
            }
        }

        // This list state is shared: the surface content receives it, and the button reads its
        // firstVisibleItemIndex.
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()

        val uiState = model
            .dailyCurrencyList
            .collectAsState()

        val isLoading = model
            .isLoading.collectAsState()

        val hasNextPage = model
            .hasNextPage.collectAsState()

        val totalItems = model
            .totalItems.collectAsState()

        // These start empty and are passed down as mutable state, so their values live here across
        // recompositions.
        val yearText = remember { mutableStateOf("") }
        val monthText = remember { mutableStateOf("") }
        val dayText = remember { mutableStateOf("") }

        Scaffold(
            modifier = modifier,
            snackbarHost = {
                SnackbarHost(
                    hostState = snackbarHostState,
                    snackbar = { Snackbar(snackbarData = it) }
                )
            },
            floatingActionButton = {
                if (listState.firstVisibleItemIndex > 3) {
                    // Appears only when the first visible index is 4 or more; at index 3 there is
                    // no button.
                    FloatingActionButton(
                        onClick = {
                            coroutineScope.launch {
                                // scrollToItem suspends, so it runs in the composable's coroutine
                                // scope and jumps straight to the first item without animation.
                                listState.scrollToItem(0)
                            }
                        },
                        modifier = Modifier.size(30.dp),
                        containerColor = PrimaryColor,
                        contentColor = Color.White,
                    ) {
                        ComposableSingletonsDailyCurrencyActivity.scrollToTopIcon()
                    }
                }
            }
        ) {
            // The call returns a composable function, which is then applied to the scaffold's
            // inner padding passed in as it.
            ContentAreaSurfaceContent(
                listState,
                dayText,
                monthText,
                1402,
                1405,
                yearText,
                model,
                this@DailyCurrencyActivity,
                totalItems,
                uiState,
                isLoading,
                hasNextPage
            )(it)
        }

    }

    /**
     * Draws one entry by running the Content of DailyCurrencyInfoCardContent inside BaseInfoCard,
     * wrapped in a Box.
     */
    @Composable
    fun InfoCard(
        item: com.dallenix.arianmilanapp.data.model.DailyCurrencyListDto
    ) {
        Box {
            BaseInfoCard(
                content = { with(DailyCurrencyInfoCardContent(item)) { Content() } }
            )
        }
    }

}
