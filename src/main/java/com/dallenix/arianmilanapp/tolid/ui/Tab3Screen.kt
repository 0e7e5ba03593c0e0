/*
 * Shows a filterable, paged list of undone PP items from TolidViewModel's tab-three state, with
 * three text filters, search and clear buttons, a totals row and one card per item. The filter
 * text lives only in local remembered state and reaches the view model only when search is
 * pressed, through clearStateAndLoad with TabType.TAB3. loadMore is called with just the tab type.
 * Each card owns three flags, and each flag opens a dialog for that card's scode: a description
 * dialog, an RCode table or a PDF table. Data flows one way: the view model's flows are collected
 * as state, and each emission recomposes the list.
 */
package com.dallenix.arianmilanapp.tolid.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dallenix.arianmilanapp.data.model.TolidIUndonePPListDto
import com.dallenix.arianmilanapp.tolid.TolidViewModel
import com.dallenix.arianmilanapp.ui.base.BaseInfoCard
import com.dallenix.arianmilanapp.ui.base.FilterActionButtons
import com.dallenix.arianmilanapp.ui.base.InfoDialog
import com.dallenix.arianmilanapp.ui.base.InfoRow
import com.dallenix.arianmilanapp.ui.base.LoadMoreButton
import com.dallenix.arianmilanapp.ui.base.RoundedInputField

@Composable
fun Tab3Screen(viewModel: TolidViewModel) {
    // Each collectAsState subscribes to a view model flow, so a new emission recomposes this
    // screen. The list, the loading and next-page flags and both totals are only read here, never
    // written.
    val undoneList by viewModel.undonePPList.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val hasNextPage by viewModel.hasNextPage.collectAsState()
    val totalItems by viewModel.tab3TotalItems.collectAsState()
    val totalWeight by viewModel.tab3TotalWeights.collectAsState()
    val textDarkColor = Color(0xFF5C6353)

    // The filter drafts live in remember, not rememberSaveable, so they survive recomposition but
    // not a configuration change. Typing updates only these values, and nothing is sent to the
    // view model until search is pressed.
    var scode by remember { mutableStateOf("") }
    var title by remember { mutableStateOf("") }
    var weight by remember { mutableStateOf("") }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentPadding = PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Input row
        item {
            // Each field has weight(1f), so the three share the row equally after the two 8 dp
            // gaps are taken out.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                RoundedInputField(
                    value = scode,
                    onValueChange = { scode = it },
                    label = "کد سفارش",
                    modifier = Modifier.weight(1f)
                )
                RoundedInputField(
                    value = title,
                    onValueChange = { title = it },
                    label = "عنوان",
                    modifier = Modifier.weight(1f)
                )
                RoundedInputField(
                    value = weight,
                    onValueChange = { weight = it },
                    label = "وزن ورودی",
                    modifier = Modifier.weight(1f)
                )
            }
        }

        // Buttons
        item {
            // Search passes the strings exactly as typed, empty ones included, and weight stays a
            // String here rather than being parsed. Clear empties the local fields first and then
            // reloads with no filter arguments, so the inputs and the reloaded list agree.
            FilterActionButtons(
                onSearchClick = { viewModel.clearStateAndLoad(TolidViewModel.TabType.TAB3, scode = scode, title = title, weight = weight) },
                onClearClick = {
                    scode = ""
                    title = ""
                    weight = ""
                    viewModel.clearStateAndLoad(TolidViewModel.TabType.TAB3)
                }
            )
        }

        // Summary
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Both totals are shown exactly as the view model emits them, with no formatting
                // applied here.
                Text(
                    text = "تعداد کل: $totalItems",
                    color = textDarkColor,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "وزن کل:  $totalWeight",
                    color = textDarkColor,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Undone items
        items(undoneList) { undone ->
            UndoneCard(undone, viewModel)
        }

        // While a load is in flight, the spinner is added as the last list item, below the cards
        // already loaded.
        if (isLoading) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
        }
        // The button shows only when no load is running and another page exists. The spinner and
        // the button therefore never appear together, and this screen cannot start a second load
        // while one is running.
        if (!isLoading && hasNextPage) {
            item {
                LoadMoreButton(
                    onClick = { viewModel.loadMore(TolidViewModel.TabType.TAB3) }
                )
            }
        }
    }
}

@Composable
fun UndoneCard(item: TolidIUndonePPListDto, viewModel: TolidViewModel) {
    // Each flag is remembered per card and controls one dialog independently of the other two.
    var showDialog by remember { mutableStateOf(false) }
    var showRCodeDialog by remember { mutableStateOf(false) }
    var showPdfTableDialog by remember { mutableStateOf(false) }

    BaseInfoCard {
        // The header row is 24 dp tall and shifted up 20 dp. Weights of 0.4, 0.2 and 0.4 put the
        // RCode button on one side, a gap in the middle and the info and PDF buttons on the other
        // side.
        Row(
            modifier = Modifier.fillMaxWidth().height(24.dp).offset(y = (-20).dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(0.4f),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = { showRCodeDialog = true },
                    modifier = Modifier.width(64.dp).weight(1f).padding(2.dp)
                ) { tab3RcodeInIcon() }
            }
            Spacer(modifier = Modifier.weight(0.2f))

            Row(
                modifier = Modifier.weight(0.4f).padding(start = 8.dp)
            ) {
                IconButton(
                    onClick = { showDialog = true },
                    modifier = Modifier.width(24.dp).weight(0.3f)
                ) { tab3InfoIcon() }
                IconButton(
                    onClick = { showPdfTableDialog = true },
                    modifier = Modifier.width(24.dp).weight(0.3f)
                ) { tab3PdfDocIcon() }
            }
        }

        // A null field shows "N/A", so all three rows always render.
        InfoRow("کد سفارش:", item.scode ?: "N/A")
        InfoRow("عنوان:", item.title ?: "N/A")
        InfoRow("وزن ورودی:", item.weight ?: "N/A")
    }

    if (showDialog) {
        // The title falls back to an empty suffix when scode is null, but the raw, possibly null
        // scode is still passed to the dialog. Fetching the description is delegated to the view
        // model.
        InfoDialog(
            scode = item.scode,
            onDismiss = { showDialog = false },
            title = "توضیحات سفارش ${item.scode ?: ""}",
            fetchDescription = { scode -> viewModel.fetchTolidDescription(scode) }
        )
    }

    // Each dialog is in the composition only while its flag is true. Its onDismiss clears the
    // flag, which removes the dialog again.
    if (showRCodeDialog) {
        RCodeTableDialogV2(
            scode = item.scode,
            viewModel = viewModel,
            onDismiss = { showRCodeDialog = false }
        )
    }

    if (showPdfTableDialog) {
        // This call passes the fixed tabIndex 2 along with the item's scode and the shared view
        // model.
        PDFTableDialog(
            tabIndex = 2,
            scode = item.scode,
            viewModel = viewModel,
            onDismiss = { showPdfTableDialog = false }
        )
    }
}
