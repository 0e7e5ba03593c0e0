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

    override val screenTitle: String by lazy { getString(R.string.menu_hozur_ghiab) }

    override val showBackButton: Boolean = true

    @Composable
    override fun ContentArea(modifier: Modifier) {
        val context = LocalContext.current
        // remember keeps one view model per composition, so it is recreated when the activity is
        // recreated, such as on rotation, and in-flight data is not kept.
        val hozurGhiabViewModel = remember { HozurGhiabViewModel(DefaultResourceProvider(context)) }
        val snackbarHostState = remember { SnackbarHostState() }

        val errorMessage = remember { mutableStateOf<String?>(null) }

        LaunchedEffect(Unit) {
            // collectLatest with a Unit key keeps one collector for the lifetime of this
            // composition. A newer error cancels handling of the previous one, but only the state
            // write happens here.
            hozurGhiabViewModel.errorFlow.collectLatest { error ->
                errorMessage.value = error // Update errorMessage when an error is emitted
            }
        }

        // Keyed on the message itself, so showSnackbar suspends until the snackbar is dismissed.
        // Clearing the value afterwards lets the same text trigger this effect again if it is
        // emitted a second time.
        LaunchedEffect(errorMessage.value) {
            errorMessage.value?.let { message ->
                snackbarHostState.showSnackbar(message)
                errorMessage.value = null // Clear the error message after showing
            }
        }

        Surface(modifier = modifier
            .fillMaxSize(), color = Color.Transparent) {
            ResultScreen(viewModel = hozurGhiabViewModel)
        }
    }


    @Composable
    fun HozurGhiabScreen(
        isPresent: Boolean,
        viewModel: HozurGhiabViewModel
    ) {
        val hozurGhiabLive by viewModel.hozurGhiab.collectAsState()
        val isLoading by viewModel.isLoading.collectAsState()
        val hasNextPage by viewModel.hasNextPage.collectAsState() // To check if there're more pages to load
        val totalItems by viewModel.totalItems.collectAsState()

        // Filter states
        val semester = remember { mutableStateOf("") }
        val session = remember { mutableStateOf("") }
        val startDate = remember { mutableStateOf("") }
        val endDate = remember { mutableStateOf("") }

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            contentPadding = PaddingValues(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Filter Section
            item {
                FilterSectionWithAnimation(
                    semester = semester.value,
                    session = session.value,
                    startDate = startDate.value,
                    endDate = endDate.value,
                    onSemesterChange = { semester.value = it },
                    onSessionChange = { session.value = it },
                    onStartDateChange = { startDate.value = it },
                    onEndDateChange = { endDate.value = it },
                    onApplyClick = {
                        viewModel.fetchHozurGhiab(isPresent, reset = true)
                    },
                    onResetClick = {
                        semester.value = ""
                        session.value = ""
                        startDate.value = ""
                        endDate.value = ""
                        viewModel.fetchHozurGhiab(isPresent, reset = true)
                    },
                    resourceProvider = DefaultResourceProvider(this@HozurGhiabActivity) // Use actual context
                )
            }
            // This summary card sits directly above the list items and is always shown, even when
            // the list is empty.
            item{
                InfoCard(totalItems)
            }
            // List of Hozur Ghiab items
            items(hozurGhiabLive) { hozurGhiab ->
                InfoCard(hozurGhiab)
            }

            // Show loading indicator
            if (isLoading) {
                // The spinner is added as the last list item, so it appears below whatever has
                // already loaded while isLoading is true.
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
            }
        }
    }


    @Composable
    fun InfoCard(hozurGhiab: HozurGhiabDTO) {
        // Nothing in this card sets this to true, so the dialog stays closed unless the state is
        // changed elsewhere.
        val isDialogVisible = remember { mutableStateOf(false) } // Controls full-screen dialog visibility

        Box(modifier = Modifier.padding(horizontal = 16.dp)) {
            // The card itself
            BaseInfoCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Title (Userdata - DisplayText)
                    Text(
                        text = hozurGhiab.displayText ?: stringResource(R.string.unknown_student),
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))

                // Content (ClassName, CourseName, Date, etc.)
                Text(
                    text = stringResource(
                        R.string.class_name_label,
                        hozurGhiab.className ?: stringResource(R.string.not_available)
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(
                    text = stringResource(
                        R.string.course_name_label,
                        hozurGhiab.courseName ?: stringResource(R.string.not_available)
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(
                    text = stringResource(
                        R.string.datetime_label,
                        hozurGhiab.belmTime ?: stringResource(R.string.not_available)
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(
                    text = hozurGhiab.descriptionTitle ?: stringResource(R.string.description_not_available),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // Full-Screen Dialog
            if (isDialogVisible.value) {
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
        // The tab order matters: index 0 is the present list and index 1 the absent list, matching
        // the isPresent check above.
        val tabs = listOf("حاضرین", "غایبین")
        val isPresent = remember { mutableStateOf(true) }

        // Keyed on the tab index, so this runs once on first composition (index 0, present list)
        // and again on every tab switch. It sets isPresent before fetching so the request and the
        // filter callbacks below use the same tab.
        LaunchedEffect(selectedTabIndex.value) {
            // When tab changes, update the isPresent status and reset to page 1
            isPresent.value = selectedTabIndex.value == 0
            // Pagination is cleared before the fetch so the new tab starts at its first page
            // rather than continuing the previous tab's page count.
            viewModel.resetPagination()
            viewModel.fetchHozurGhiab(isPresent.value,reset = true)
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            CapsuleTabsWithInnerShadow(
                titles = tabs,
                activeIndex = selectedTabIndex.value,
                onClick = { index ->
                    selectedTabIndex.value = index
                }
            )

            // isPresent is passed down so both the apply and reset actions refetch the tab that is
            // currently selected.
            HozurGhiabScreen(isPresent = isPresent.value, viewModel = viewModel)
        }
    }


}
