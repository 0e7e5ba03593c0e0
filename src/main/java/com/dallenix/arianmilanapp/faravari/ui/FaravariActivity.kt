/*
 * Shows a screen listing faravari records, with a card for each record and several detail dialogs
 * per card. ContentArea gets a FaravariViewModel and shows its errorFlow messages as snackbars. It
 * collects the model's list, loading, next-page and total-count flows as Compose State and passes
 * them to contentAreaBody, together with two saveable text states and the list scroll state.
 * InfoCard keeps five per-card dialog flags and passes them to infoCardBody. Each flag that is
 * true shows a dialog for the item's scode, and dismissing that dialog sets the flag back to
 * false.
 */
package com.dallenix.arianmilanapp.faravari.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dallenix.arianmilanapp.DefaultResourceProvider
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.data.model.faravari.FaravariListDto
import com.dallenix.arianmilanapp.faravari.FaravariViewModel
import com.dallenix.arianmilanapp.ui.base.BaseActivity
import com.dallenix.arianmilanapp.ui.base.BaseInfoCard
import com.dallenix.arianmilanapp.ui.base.InfoDialog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class FaravariActivity : BaseActivity() {

    /**
     * Lazy because getString needs the activity's resources, which are not attached while fields
     * are first initialised.
     */
    override val screenTitle by lazy { getString(R.string.menu_faravari) }

    override val showBackButton: Boolean = true

    @SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
    @Composable
    override fun ContentArea(modifier: Modifier) {
        val context = LocalContext.current
        // The model is kept by the activity's ViewModelStore, so loaded pages outlive a
        // configuration change such as rotation; it holds the application context.
        val model = viewModel {
            FaravariViewModel(DefaultResourceProvider(context.applicationContext))
        }

        val snackbarHostState = remember { SnackbarHostState() }

        // Keyed on Unit, so it starts one collector when the screen enters composition.
        // collectLatest cancels the still-suspended showSnackbar when a newer message arrives, so
        // the old snackbar is dismissed and the newest one replaces it instead of queueing.
        LaunchedEffect(Unit) {
            model.errorFlow.collectLatest { message ->
                snackbarHostState.showSnackbar(
                    message = message,
                    duration = SnackbarDuration.Long
                )
            }
        }

        // rememberSaveable keeps these texts across rotation and saved-state restore; both start
        // empty.
        val scodeText = rememberSaveable { mutableStateOf("") }
        val titleText = rememberSaveable { mutableStateOf("") }
        // The same list state is read by contentAreaBody and scrolled by the floating button, so
        // both act on one scroll position.
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()

        // Each collectAsState subscribes for as long as ContentArea is composed, and reading a
        // State's value recomposes its reader when the model emits.
        val faravariListState = model.faravariList.collectAsState()
        val isLoadingState = model.isLoading.collectAsState()
        val hasNextPageState = model.hasNextPage.collectAsState()
        val totalItemsState = model.totalItems.collectAsState()

        Scaffold(
            modifier = modifier,

            snackbarHost = {
                SnackbarHost(
                    hostState = snackbarHostState,
                    snackbar = { data ->
                        with(SnackbarVariants) {
                            // Every message on this host comes from the model's errorFlow, so
                            // each snackbar is drawn with ErrorSnackbar.
                            when (SnackbarAppearance.ERROR) {
                                SnackbarAppearance.ERROR -> ErrorSnackbar(data)
                                SnackbarAppearance.SUCCESS -> SuccessSnackbar(data)
                            }
                        }
                    }
                )
            },
            floatingActionButton = {
                FloatingActionButton(
                    onClick = {
                        // Scroll the list back to the first item
                        coroutineScope.launch {
                            // animateScrollToItem suspends while it animates, so it runs in the
                            // composition-bound scope and is cancelled if the screen leaves
                            // composition.
                            listState.animateScrollToItem(0)
                        }
                    }
                ) {
                    Icon(Icons.Filled.KeyboardArrowUp, contentDescription = null)
                }
            }
        ) {
            // The State holders, not their current values, are passed, so only the parts of the
            // body that read them recompose on change.
            contentAreaBody(
                scodeText = scodeText,
                titleText = titleText,
                listState = listState,
                model = model,
                totalItemsState = totalItemsState,
                faravariListState = faravariListState,
                isLoadingState = isLoadingState,
                hasNextPageState = hasNextPageState,
            )
        }
    }


    /**
     * Draws one record's card and holds the visibility of its dialogs. Every dialog receives the
     * item's scode and the shared view model to load its own data.
     */
    @Composable
    fun InfoCard(
        item: FaravariListDto,
        viewModel: FaravariViewModel
    ) {
        // Plain remember, not rememberSaveable, so an open dialog closes after a configuration
        // change, and each card instance has its own flags.
        val showInfoDialog = remember { mutableStateOf(false) }

        val showPdTableDialog = remember { mutableStateOf(false) }

        val showRCodeTableDialog = remember { mutableStateOf(false) }

        val showRCodeOutTableDialog = remember { mutableStateOf(false) }

        val showPdfTableDialog = remember { mutableStateOf(false) }

        // Info Card here
        BaseInfoCard {

            infoCardBody(
                item,
                showRCodeTableDialog,
                showRCodeOutTableDialog,
                showPdTableDialog,
                showInfoDialog,
                showPdfTableDialog
            )

        }

        // Dialogs are shown based on their flags

        if (showInfoDialog.value) {
            // scode may be null; the title then falls back to an empty suffix, leaving only the
            // fixed Persian text.
            val orderId = item.scode

            // Keyed on the flag object, so the same dismiss lambda is reused across recompositions
            // instead of being recreated each time.
            val onDismiss = remember(showInfoDialog) { { showInfoDialog.value = false } }

            InfoDialog(
                scode = orderId,
                onDismiss = onDismiss,
                title = "توضیحات سفارش ${orderId ?: ""}",
                fetchDescription =
                    descriptionFetch(viewModel)
            )
        }


        // More than one flag can be true at once, and each such dialog is composed independently
        // in this order.
        if (showPdTableDialog.value) {

            val serial = item.scode

            val onDismiss = remember(showPdTableDialog) { { showPdTableDialog.value = false } }

            PDTableDialog(
                scode = serial,
                viewModel = viewModel,
                onDismiss = onDismiss,
            )

        }

        if (showRCodeTableDialog.value) {
            val serial = item.scode

            val onDismiss = remember(showRCodeTableDialog) {
                { showRCodeTableDialog.value = false }
            }


            RCodeINTableDialogV1(
                scode = serial,
                viewModel = viewModel,
                onDismiss = onDismiss
            )
        }

        if (showRCodeOutTableDialog.value) {
            val serial = item.scode

            val onDismiss = remember(showRCodeOutTableDialog) {
                { showRCodeOutTableDialog.value = false }
            }

            RCodeOUTTableDialogV1(
                scode = serial,
                viewModel = viewModel,
                onDismiss = onDismiss,
            )
        }

        // Follows the same pattern as the other dialogs: shown while the flag is true and closed
        // by its dismiss callback resetting the flag.
        if (showPdfTableDialog.value) {
            val serial = item.scode

            val onDismiss = remember(showPdfTableDialog) {
                { showPdfTableDialog.value = false }
            }

            PDFTableDialog(
                scode = serial,
                viewModel = viewModel,
                onDismiss = onDismiss,
            )
        }

    }
}
