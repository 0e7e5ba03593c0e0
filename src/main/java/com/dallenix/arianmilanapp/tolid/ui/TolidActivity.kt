/*
 * Hosts a three-tab result screen in the base activity's content area and shows errors from the
 * view model in a snackbar. ContentArea creates the TolidViewModel and a SnackbarHostState, copies
 * each message from the view model's error flow into a local state, and a second effect shows that
 * message and then clears it. ResultScreen keeps the selected tab index, asks the view model to
 * clear and reload the matching TabType whenever the index changes, and draws that tab's screen
 * below the capsule tab row. Tab labels, TabType values and tab screens are matched only by their
 * position.
 */
package com.dallenix.arianmilanapp.tolid.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Surface
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.dallenix.arianmilanapp.DefaultResourceProvider
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.tolid.TolidViewModel
import com.dallenix.arianmilanapp.tolid.TolidViewModel.TabType
import com.dallenix.arianmilanapp.ui.base.BaseActivity

import kotlinx.coroutines.flow.collectLatest

import unnamed.CapsuleTabsWithInnerShadow

class TolidActivity : BaseActivity() {
    override val screenTitle: String by lazy {
        getString(R.string.menu_tolid)
    }

    override val showBackButton: Boolean = true

    @Composable
    override fun ContentArea(modifier: Modifier) {
        val context = LocalContext.current
        // Held by remember, so the view model and its state last only as long as this composition
        // and are created anew when the composition is rebuilt.
        val viewModel: TolidViewModel = remember { TolidViewModel(DefaultResourceProvider(context)) }
        val snackbarHostState = remember { SnackbarHostState() }
        var errorMessage by remember { mutableStateOf<String?>(null) }

        // Collect error flow from ViewModel
        LaunchedEffect(Unit) {
            // Runs once for the life of the composition; each emitted message replaces the pending
            // one, which restarts the effect keyed on errorMessage below.
            viewModel.errorFlow.collectLatest { msg ->
                errorMessage = msg
            }
        }
        // Show Snackbar when errorMessage changes
        LaunchedEffect(errorMessage) {
            // showSnackbar suspends until the snackbar is dismissed, so the reset below happens
            // only after dismissal. If a new message arrives first, this effect is cancelled and
            // restarted with the new key.
            errorMessage?.let { msg ->
                snackbarHostState.showSnackbar(msg)
                // Resetting to null lets a later message with the same text change the key again,
                // so it is shown again rather than ignored.
                errorMessage = null
            }
        }

        Surface(modifier = modifier.fillMaxSize(), color = Color.White) {
            Box(modifier = Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    ResultScreen(viewModel = viewModel)
                }
                // Placed in the Box after the Column, so the snackbar is drawn over the tab
                // content and anchored to the bottom edge.
                SnackbarHost(
                    hostState = snackbarHostState,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(16.dp)
                        .fillMaxWidth(),
                    snackbar = { data ->
                        Snackbar(
                            containerColor = MaterialTheme.colorScheme.errorContainer,
                            contentColor = MaterialTheme.colorScheme.onErrorContainer,
                            actionOnNewLine = false,
                            snackbarData = data
                        )
                    }
                )
            }
        }
    }

    // Tabbed result content; reloads the data whenever the selected tab changes
    @Composable
    fun ResultScreen(viewModel: TolidViewModel) {
        // Starts at 0, so the first tab is selected and loaded as soon as the screen first
        // appears.
        var selectedTabIndex by remember { mutableStateOf(0) }
        // The order of this list sets each label's index and must match the index cases in both
        // when blocks below.
        val tabs = listOf(
            getString(R.string.tolid_tab_1),
            getString(R.string.tolid_tab_2),
            getString(R.string.tolid_tab_3)
        )

        // Keyed on the index, so it runs on first composition and again on every tab change. An
        // index outside 0 to 2 loads nothing.
        LaunchedEffect(selectedTabIndex) {
            when (selectedTabIndex) {
                0 -> viewModel.clearStateAndLoad(TabType.TAB1)
                1 -> viewModel.clearStateAndLoad(TabType.TAB2)
                2 -> viewModel.clearStateAndLoad(TabType.TAB3)
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
                CapsuleTabsWithInnerShadow(
                    tabs = tabs,
                    selectedIndex = selectedTabIndex,
                    onTabSelected = { index ->
                        selectedTabIndex = index
                    }
                )
                // For an index outside 0 to 2, only the tab row is shown.
                when (selectedTabIndex) {
                    0 -> {
                        Tab1Screen(viewModel = viewModel)
                    }
                    1 -> {
                        Tab2Screen(viewModel = viewModel)
                    }
                    2 -> {
                        Tab3Screen(viewModel = viewModel)
                    }
                }
        }
    }
}
