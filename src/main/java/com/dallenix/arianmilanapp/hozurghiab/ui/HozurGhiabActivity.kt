/*
 * Supplies the Compose body of a BaseActivity screen that lists HozurGhiabDTO records from a view
 * model, split into two tabs. ContentArea builds one view model per composition and routes its
 * error flow to a snackbar through a nullable state. ResultScreen keeps the selected tab and an
 * isPresent flag in step, and passes the flag to HozurGhiabScreen. HozurGhiabScreen collects the
 * view model's list, loading, next-page and total flows and hands them, with four filter text
 * states, to a lazy-list builder. InfoCard wraps one record and shows a full-screen image dialog
 * while its flag is true.
 */
package com.dallenix.arianmilanapp.hozurghiab.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dallenix.arianmilanapp.DefaultResourceProvider
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.data.model.HozurGhiabDTO
import com.dallenix.arianmilanapp.hozurghiab.HozurGhiabViewModel
import com.dallenix.arianmilanapp.ui.base.BaseActivity
import com.dallenix.arianmilanapp.ui.base.BaseInfoCard
import com.dallenix.arianmilanapp.ui.base.FullDialogImageViewer
import kotlinx.coroutines.flow.collectLatest
import unnamed.CapsuleTabsWithInnerShadow

class HozurGhiabActivity : BaseActivity() {

    /**
     * Lazy, because getString needs the activity's resources, which are not ready while the object
     * is still being constructed.
     */
    override val screenTitle: String by lazy { getString(R.string.menu_hozur_ghiab) }

    override val showBackButton: Boolean = true

    @Composable
    override fun ContentArea(modifier: Modifier) {
        val context = LocalContext.current
        // remember keeps one instance across recompositions, but nothing here ties it to a
        // ViewModelStore, so a recreated activity builds a fresh one.
        val hozurGhiabViewModel = remember { HozurGhiabViewModel(DefaultResourceProvider(context)) }
        val snackbarHostState = remember { SnackbarHostState() }

        // Buffers the latest error so that the keyed effect below restarts whenever it changes.
        val errorMessage = remember { mutableStateOf<String?>(null) }

        LaunchedEffect(Unit) {
            hozurGhiabViewModel.errorFlow.collectLatest { error ->
                errorMessage.value = error // Update errorMessage when an error is emitted
            }
        }

        // showSnackbar suspends until the snackbar is dismissed, and then the message is set back
        // to null. If a different error arrives while one is showing, the key changes and the
        // running effect is cancelled, so the new message replaces the old one.
        LaunchedEffect(errorMessage.value) {
            errorMessage.value?.let { message ->
                snackbarHostState.showSnackbar(message)
                errorMessage.value = null // Clear the error message after showing
            }
        }

        Surface(modifier = modifier
            .fillMaxSize(), color = Color.Transparent) {
            HozurGhiabContentArea(snackbarHostState, this@HozurGhiabActivity, hozurGhiabViewModel)
        }
    }


    @Composable
    fun HozurGhiabScreen(
        isPresent: Boolean,
        viewModel: HozurGhiabViewModel
    ) {
        // collectAsState makes each emission from these flows recompose the list.
        val hozurGhiabLive = viewModel.hozurGhiab.collectAsState()
        val isLoading = viewModel.isLoading.collectAsState()
        val hasNextPage = viewModel.hasNextPage.collectAsState() // To check if there're more pages to load
        val totalItems = viewModel.totalItems.collectAsState()

        // Filter states
        val pwCode = remember { mutableStateOf("") }
        // These are remembered at HozurGhiabScreen's call site, and ResultScreen always calls it
        // from the same place. So the typed filters survive a tab switch, because only the
        // isPresent argument changes.
        val name = remember { mutableStateOf("") }
        val lastName = remember { mutableStateOf("") }
        val dep = remember { mutableStateOf("") }

        // The helper returns a lambda over the list scope, and it is applied to this LazyColumn's
        // receiver through (this).
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            contentPadding = PaddingValues(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Filter fields, total, one card per row, then a loading row or load more
            HozurGhiabScreenLazyListContent(
                pwCode, name, lastName, dep, viewModel, isPresent, totalItems,
                hozurGhiabLive, this@HozurGhiabActivity, isLoading, hasNextPage
            )(this)
        }
    }


    @Composable
    fun InfoCard(hozurGhiab: HozurGhiabDTO) {
        // A tap on a loaded photo sets this to true and opens the full-screen dialog.
        val isDialogVisible = remember { mutableStateOf(false) } // Controls full-screen dialog visibility

        Box(modifier = Modifier.padding(horizontal = 16.dp)) {
            // The card itself
            BaseInfoCard {
                HozurGhiabInfoCardContent(hozurGhiab, isDialogVisible)
            }

            // Full-Screen Dialog
            if (isDialogVisible.value) {
                // Dismissing resets the flag, and the dialog then drops out on the next
                // composition.
                FullDialogImageViewer(
                    imageUrl= hozurGhiab.imagePath,
                    onDismiss = { isDialogVisible.value = false }
                )
            }
        }
    }


    @Composable
    fun ResultScreen(viewModel: HozurGhiabViewModel) {
        val selectedTabIndex = remember { mutableStateOf(0) }
        // Rebuilt on each composition. Index 0 is the tab that isPresent = true stands for.
        val tabs = listOf("حاضرین", "غایبین")
        // Starts true to match tab 0, so the first frame already agrees with the selected tab
        // before the effect runs.
        val isPresent = remember { mutableStateOf(true) }

        // Keyed on the tab index, so this runs once on first composition (index 0, present list,
        // already loaded by the view model) and again on every tab switch, which sets isPresent and
        // reloads from page 1 so the request and the filter callbacks below use the same tab.
        LaunchedEffect(selectedTabIndex.value) {
            hozurGhiabResultTabSync(viewModel, selectedTabIndex, isPresent)
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // Tapping the tab that is already selected writes the same index, so the keyed effect
            // does not restart and nothing reloads.
            CapsuleTabsWithInnerShadow(
                tabs = tabs,
                selectedIndex = selectedTabIndex.value,
                onTabSelected = { index ->
                    selectedTabIndex.value = index
                }
            )

            // isPresent is read here, so this call recomposes when the tab sync updates it.
            HozurGhiabScreen(isPresent = isPresent.value, viewModel = viewModel)
        }
    }


}
