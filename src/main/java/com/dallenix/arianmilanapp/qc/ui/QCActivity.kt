/*
 * Hosts a two-tab quality-control screen inside the base activity's content area. ContentArea
 * reads an "rcode" string and an "openTab1" flag from the launching intent, and keeps the selected
 * tab, a pending error message and one scroll state per tab. Errors from the view model's flow
 * become a snackbar. Changing tabs saves the index on the model and loads data when the list is
 * empty. ResultScreen draws the tabs and the chosen tab body.
 */
package com.dallenix.arianmilanapp.qc.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.DefaultResourceProvider
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.qc.QCViewModel
import com.dallenix.arianmilanapp.ui.base.BaseActivity
import com.dallenix.arianmilanapp.ui.base.ScrollToTopFab
import kotlinx.coroutines.flow.collectLatest
import unnamed.CapsuleTabsWithInnerShadow

class QCActivity : BaseActivity() {

    /**
     * Lazy, so getString runs on first use, after the activity has its resources, rather than
     * during construction.
     */
    override val screenTitle: String by lazy { getString(R.string.menu_qc) }
    override val showBackButton: Boolean = true

    @Composable
    override fun ContentArea(modifier: Modifier) {
        val context = LocalContext.current
        // Remembered, so recompositions reuse one model; a new composition builds a fresh one.
        val model = remember { QCViewModel(DefaultResourceProvider(context)) }
        // Assumes ContentArea is only composed inside a QCActivity; any other context makes this
        // cast throw.
        val activity = context as QCActivity
        val initialRCode = activity.intent.getStringExtra("rcode")
        val openTab1 = activity.intent.getBooleanExtra("openTab1",false)

        // Captured once, so back-button behaviour stays fixed even if the intent's flag is later
        // read differently.
        val openedWithTab1 = remember { openTab1 }
        // The flag overrides the saved index. Without it and with savedTabIndex 1, the screen
        // opens on the second tab.
        val savedTabIndexValue = if (openTab1) 0 else model.savedTabIndex
        val selectedTabIndex = remember { mutableStateOf(savedTabIndexValue) }
        val snackbarHostState = remember { SnackbarHostState() }
        val error = remember { mutableStateOf<String?>(null) }
        val tab1ListState = rememberLazyListState()
        val tab2ListState = rememberLazyListState()


        // Back first returns to the home tab, then finishes. The home tab is 0 when opened with
        // the flag, else 1.
        BackHandler(true) {
            if (openedWithTab1) {
                if (selectedTabIndex.value == 1) {
                    selectedTabIndex.value = 0
                } else {
                    activity.finish()
                }
            } else {
                if (selectedTabIndex.value == 0) {
                    selectedTabIndex.value = 1
                } else {
                    activity.finish()
                }
            }
        }
        // Keyed on Unit, so collection runs once for the composition's lifetime and feeds each
        // message into error.
        LaunchedEffect(Unit) {
            model.errorFlow.collectLatest { message -> error.value = message }
        }

         // showSnackbar suspends until dismissed; clearing afterwards lets an identical later
         // message retrigger this effect. A new message arriving meanwhile restarts the effect.
         LaunchedEffect(error.value) {
            error.value?.let {
                snackbarHostState.showSnackbar(it)
                error.value = null
            }
        }

        // Runs on every tab change. Both branches test the same qcTestList, so a load happens only
        // while that list is empty, e.g. on first entry.
        LaunchedEffect(selectedTabIndex.value) {
            model.savedTabIndex = selectedTabIndex.value
            when (selectedTabIndex.value) {
                0 -> if (model.qcTestList.value.isEmpty()) {
                    model.clearStateAndLoad(QCViewModel.TabType.TAB1)
                }
                1 -> if (model.qcTestList.value.isEmpty()) {
                    model.clearStateAndLoad(QCViewModel.TabType.TAB2)
                }
            }
        }
        Scaffold(modifier = modifier.fillMaxSize(),
            snackbarHost = {
            SnackbarHost(hostState = snackbarHostState, modifier = Modifier.fillMaxWidth().padding(16.dp),
                snackbar = { data -> Snackbar(data) })
        },
            floatingActionButton = {
                if (selectedTabIndex.value == 1) {
                    // The scroll-to-top button appears only on the second tab and drives that
                    // tab's list state.
                    ScrollToTopFab(tab2ListState)
                }
            }) { inner ->
            Surface(modifier = Modifier
                .fillMaxSize(), color = Color.Transparent) {
                // The scaffold's inner padding is applied once, inside ResultScreen's Column.
                ResultScreen(model, selectedTabIndex.value,
                    onTabSelected = { index -> selectedTabIndex.value = index },
                    tab1ListState = tab1ListState,
                    tab2ListState = tab2ListState,
                    initialRCode = initialRCode, innerPadding = inner)
            }

        }
    }

    /**
     * Receives the tab index and callbacks from ContentArea, so tab state is owned there, not
     * here.
     */
    @Composable
    fun ResultScreen(viewModel: QCViewModel,
                                      selectedTabIndex: Int,
                                      onTabSelected: (Int) -> Unit,
                                      tab1ListState: LazyListState,
                                      tab2ListState: LazyListState,
                                      initialRCode: String? = "",
                                      innerPadding: PaddingValues) {
        // Titles are read from activity resources on each recomposition, in the order of tab
        // indexes 0 and 1.
        val tabsTitle = listOf(getString(R.string.qc_tab_1), getString(R.string.qc_tab_2))
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)) {
            //  Custom tabs
            CapsuleTabsWithInnerShadow(
                tabs = tabsTitle,
                selectedIndex = selectedTabIndex,
                onTabSelected = onTabSelected
            )
            // Any index other than 0 or 1 shows only the tab bar.
            when (selectedTabIndex) {
                0 -> Tab1Screen(viewModel, tab1ListState, initialRCode)
                // Choosing an item on the second tab stores it on the model, then switches to tab
                // 0. This re-runs the tab-change effect above.
                1 -> Tab2Screen(viewModel, tab2ListState, onItemClick = { test -> viewModel.setSelectedQCTestItem(test)
                    onTabSelected(0)})
            }
        }
    }

}
